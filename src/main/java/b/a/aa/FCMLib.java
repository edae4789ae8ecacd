package b.a.aa;

import com.branefen.core.LoadListener;
import com.branefen.core.FcmInitializer;

/**
 * Holds the push listener that FCMService reports to.
 */
public class FCMLib {
    public static LoadListener mFCMListener;

    // Stores the listener that FCMService reports to, then starts the FCM setup.
    public static void initFCM(final LoadListener listener) {
        // Assigned first, so the listener is in place before setup starts.
        mFCMListener = listener;
        new FcmInitializer().start();
    }
}
