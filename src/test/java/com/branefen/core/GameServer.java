package com.branefen.core;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The game service's account API on 127.0.0.1, for the tests. One server serves every test:
 * ApiUrls fixes the base URL at its first use in the process, so each test that reaches the
 * account calls point() before anything else touches it.
 */
public final class GameServer {
    static final String LOGIN_OK = "{\"resp_common\":{\"ret\":0,\"msg\":\"ok\"},"
            + "\"user_info\":{\"uid\":42,\"token\":\"tok-1\",\"username\":\"guest42\",\"is_tourist\":0},"
            + "\"user_attrs\":{\"coin\":0}}";
    static final String REFRESH_OK = "{\"resp_common\":{\"ret\":0},\"refresh_token\":\"tok-2\"}";

    private static MockWebServer server;

    private GameServer() {
    }

    /** Starts the server once, answers logins and refreshes, and points the game SDK at it. */
    public static synchronized MockWebServer point() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        }
        answer(LOGIN_OK, REFRESH_OK);
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        GameSdk.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new AppInfo("collagemaker", "http://127.0.0.1:" + server.getPort()),
                new GlideImageLoader(), false);
        return server;
    }

    /** Answers the login and the token refresh with these bodies. */
    public static void answer(final String loginBody, final String refreshBody) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("/xyx_sdk/user/tourist_login")) {
                    return new MockResponse().setBody(loginBody);
                }
                if (path.endsWith("/xyx_sdk/user/refresh_token")) {
                    return new MockResponse().setBody(refreshBody);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /** Runs the main looper for this long, for replies that change nothing to wait on. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds or 10 s pass. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
