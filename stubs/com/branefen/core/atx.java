// Stand-in for Firebase Remote Config's settings (under the short name the code uses): whether
// developer mode is on, made by the builder atx.a.
package com.branefen.core;

public class atx {
    private final boolean developerMode;

    private atx(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** isDeveloperModeEnabled() */
    public boolean a() {
        return developerMode;
    }

    /** The settings builder. */
    public static class a {
        private boolean developerMode;

        /** setDeveloperModeEnabled(enabled) */
        public a a(boolean enabled) {
            this.developerMode = enabled;
            return this;
        }

        /** build() */
        public atx a() {
            return new atx(developerMode);
        }
    }
}
