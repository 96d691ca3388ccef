/*
 * Holds one int constant, copied into the classes that read it at compile time.
 */
package com.telsarix.v3mobilesecurity;

public final class GtmConfig {
    public static final int gtm_analytics = 2131165184;

    public GtmConfig() {
    }
}
