/*
 * Two-constant enum with no fields or methods, so callers compare or switch on the constants
 * themselves.
 */
package com.telsarix.v3mobilesecurity.main;

public enum TrackerType
{
  APP_TRACKER,
  GLOBAL_TRACKER
}
