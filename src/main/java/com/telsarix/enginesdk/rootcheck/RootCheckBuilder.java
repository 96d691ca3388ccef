package com.telsarix.enginesdk.rootcheck;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import junit.framework.Assert;

/**
 * This class generates {@link RootCheckElement}.
 */
public class RootCheckBuilder {
    Context context;
    /**
     * Stays 0 unless setInterval is called; once set, the interval is never below 5.
     */
    int interval = 0;
    int options = 0;

    public RootCheckBuilder(@NonNull Context context) {
        this.context = context;
    }

    /**
     * @return {@link RootCheckElement} object
     */
    public RootCheckElement build() {
        // A null context fails here with an AssertionFailedError, at build time rather than when
        // the element is used.
        Assert.assertNotNull(context);
        return new RootCheckElement(this);
    }

    /**
     * Adds check option flags.
     *
     * @param opt option flags to add
     */
    public RootCheckBuilder addOptions(@IntRange(from = 0L) int opt) {
        // Flags accumulate by OR and cannot be cleared; adding 3 and then 4 gives 7.
        this.options = this.options | opt;
        return this;
    }

    /**
     * Set interval to call RootCheck API.
     *
     * @param interval of RootCheck calling, clamped to the range 5 ~ 600
     */
    public RootCheckBuilder setInterval(@IntRange(from = 5L, to = 600L) int interval) {
        // Out-of-range values are clamped, not rejected: 2 becomes 5 and 900 becomes 600.
        if (interval < 5) {
            this.interval = 5;
        } else if (interval > 600) {
            this.interval = 600;
        } else {
            this.interval = interval;
        }
        return this;
    }
}
