package com.telsarix.v3mobilesecurity.privacycleaner;

/**
 * Order matters, because ordinals travel in progress updates and are mapped back with values().
 */
public enum CleanType {
    BROWSER_HISTORY, CLIPBOARD, EXTERNAL_CACHE_HEAD, EXTERNAL_CACHE_CONTENT
}
