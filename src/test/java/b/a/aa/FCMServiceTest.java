package b.a.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.branefen.core.LoadListener;
import com.branefen.core.LoadResult;
import com.branefen.core.PushMessage;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    private final List<String> calls = new ArrayList<>();
    private LoadResult result;

    private final LoadListener listener = new LoadListener() {
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResult(LoadResult loadResult) { result = loadResult; calls.add("result"); }
        @Override public void onMessage(String msg) { calls.add("message " + msg); }
        @Override public void onError(String msg, Exception e) { calls.add("error " + msg + " " + e.getMessage()); }
        @Override public void onFinished(boolean finished) { calls.add("finished"); }
        @Override public void onComplete() { calls.add("complete"); }
        @Override public void onCancel(String network) { calls.add("cancel " + network); }
    };

    @After
    public void tearDown() {
        FCMLib.mFCMListener = null;
    }

    @Test
    public void aPushMessageReachesTheRegisteredListenerWithItsData() {
        FCMLib.initFCM(listener);
        FCMService service = Robolectric.setupService(FCMService.class);
        Bundle data = new Bundle();
        data.putString("title", "New stickers");
        data.putString("url", "collage://stickers");

        service.onMessageReceived(new RemoteMessage(data));

        assertEquals("[result]", calls.toString());
        assertTrue(result instanceof PushMessage);
        assertEquals("New stickers", ((PushMessage) result).getData().get("title"));
        assertEquals("collage://stickers", ((PushMessage) result).getData().get("url"));
    }

    @Test
    public void theOtherServiceEventsMapToTheListenersCallbacks() {
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onNewToken("dropped: no listener yet");

        FCMLib.initFCM(listener);
        service.onNewToken("token-1");
        service.onDeletedMessages();
        service.onMessageSent("m1");
        service.onSendError("m2", new Exception("too big"));

        assertEquals("[message token-1, start, cancel m1, error m2 too big]", calls.toString());
    }
}
