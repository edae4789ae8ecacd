/*
 * Installs multidex support for the instrumentation and target contexts before the standard
 * instrumentation test runner starts.
 */
package com.branefen.core;

import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.test.InstrumentationTestRunner;

public class MultiDexTestRunner extends InstrumentationTestRunner {
    @Override
    public void onCreate(Bundle arguments) {
        // This must come before super.onCreate so that classes in secondary dex files can load
        // when the runner starts.
        MultiDex.installInstrumentation(getContext(), getTargetContext());
        super.onCreate(arguments);
    }
}
