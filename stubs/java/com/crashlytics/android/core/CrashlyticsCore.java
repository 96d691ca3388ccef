// Stand-in for Crashlytics' core kit (com.crashlytics.android.core, not served): only its Builder
// with disabled(boolean) and build(), as the app configures it. It reports nothing.
package com.crashlytics.android.core;

public final class CrashlyticsCore {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public String toString() {
        return "CrashlyticsCore(stand-in, disabled=" + disabled + ")";
    }

    public static final class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
