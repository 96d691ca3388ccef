/*
 * Receives CacheScanTask results on the UI thread: per-category outcomes and single found items.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

interface CleanCallback {
    public void onProgress(CleanType category, boolean success, Object o);
    
    public void onItemFound(Object data);
}
