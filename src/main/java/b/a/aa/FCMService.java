/*
 * Relays Firebase Cloud Messaging callbacks to the listener stored in FCMLib.mFCMListener, after
 * each superclass handler has run. Each callback checks that field for null first, so events that
 * arrive before FCMLib.initFCM has stored a listener are dropped. Several callbacks go to listener
 * methods with different names: a new token goes to onMessage, deleted messages to onStart, and a
 * sent message id to onCancel.
 */
package b.a.aa;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.branefen.core.PushMessage;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (FCMLib.mFCMListener != null) {
            // The received message is wrapped in a PushMessage before it is handed to onResult.
            FCMLib.mFCMListener.onResult(new PushMessage(remoteMessage));
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (FCMLib.mFCMListener != null) {
            FCMLib.mFCMListener.onMessage(token);
        }
    }


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        if (FCMLib.mFCMListener != null) {
            FCMLib.mFCMListener.onStart();
        }
    }

    @Override
    public void onSendError(String msgID, Exception exception) {
        super.onSendError(msgID, exception);
        if (FCMLib.mFCMListener != null) {
            // The message id and the exception are passed on unchanged.
            FCMLib.mFCMListener.onError(msgID, exception);
        }
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        if (FCMLib.mFCMListener != null) {
            FCMLib.mFCMListener.onCancel(s);
        }
    }


}
