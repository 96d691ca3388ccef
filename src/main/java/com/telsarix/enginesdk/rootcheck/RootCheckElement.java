/*
 * Immutable snapshot of a RootCheckBuilder's context, option flags and interval, taken when build
 * calls the package-private constructor, so later builder changes do not reach an element already
 * built.
 */
package com.telsarix.enginesdk.rootcheck;

import android.content.Context;

/**
 * Container class of parameters for root check.
 */
public class RootCheckElement {
    private final int interval;
    private final int options;
    private final Context context;

    RootCheckElement(RootCheckBuilder builder) {
        context = builder.context;
        options = builder.options;
        interval = builder.interval;
    }

    public Context getContext() {
        return context;
    }

    public int getInterval() {
        return interval;
    }

    public int getOptions() {
        return options;
    }

}
