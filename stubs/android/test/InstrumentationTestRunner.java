// Stand-in for android.test.InstrumentationTestRunner (the old test runner of android.test, absent
// from android-all): an Instrumentation whose onCreate, getContext and getTargetContext are the
// framework's own.
package android.test;

import android.app.Instrumentation;

public class InstrumentationTestRunner extends Instrumentation {
}
