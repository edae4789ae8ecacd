package com.branefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gm.commonlib.gpvm;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.point();
        // the account lives for the process: start each test signed out, with no refresh done
        for (String name : new String[]{"userInfo", "loginInfo"}) {
            Field field = AccountManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field done = AccountManager.class.getDeclaredField("tokenRefreshDone");
        done.setAccessible(true);
        done.set(null, false);
    }

    @Test
    public void touristLoginPostsSignedRequestAndStoresTheReturnedToken() throws Exception {
        AccountManager.INSTANCE.loginAsTourist();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/xyx_sdk/user/tourist_login", request.getPath());
        String body = request.getBody().readUtf8();
        JSONObject common = new JSONObject(body).getJSONObject("common");
        assertEquals("collagemaker", common.getString("app_id"));
        assertEquals("", common.getString("token"));
        assertEquals(gpvm.stringFromJNI(body, body.length()), request.getHeader("X-Md5-Secret"));
        assertEquals("collagemaker:" + CommonParams.accessKey, request.getHeader("X-Access-Key"));

        GameServer.waitFor(() -> AccountManager.INSTANCE.isLoggedIn());
        assertEquals("tok-1", PreferencesUtils.getString("key_biz_token_cache", ""));
        assertEquals(42L, PreferencesUtils.getLong("key_user_id_cache", 0));
        assertTrue(AccountManager.INSTANCE.isTourist());
    }

    @Test
    public void refreshReplacesTheTokenOnceAndLaterCallsSendNothing() throws Exception {
        AccountManager.INSTANCE.loginAsTourist();
        GameServer.waitFor(() -> AccountManager.INSTANCE.isLoggedIn());
        server.takeRequest(10, TimeUnit.SECONDS);

        AccountManager.INSTANCE.refreshToken();
        RecordedRequest refresh = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/xyx_sdk/user/refresh_token", refresh.getPath());
        // the refresh is signed in with the current token
        assertEquals("tok-1", new JSONObject(refresh.getBody().readUtf8()).getJSONObject("common").getString("token"));
        GameServer.waitFor(() -> "tok-2".equals(AccountManager.INSTANCE.getBizToken()));
        GameServer.idleFor(200);
        assertEquals("tok-2", PreferencesUtils.getString("key_biz_token_cache", ""));

        AccountManager.INSTANCE.refreshToken();
        AccountManager.INSTANCE.loginAsTourist();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void changingTheRegionSignsOut() throws Exception {
        AccountManager.INSTANCE.loginAsTourist();
        GameServer.waitFor(() -> AccountManager.INSTANCE.isLoggedIn());

        GameSdk.INSTANCE.setRegion(GameSdk.REGION_OVERSEA);
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        assertEquals("", AccountManager.INSTANCE.getBizToken());
    }

    @Test
    public void refusedLoginStoresNothing() throws Exception {
        GameServer.answer("{\"resp_common\":{\"ret\":5002,\"msg\":\"refused\"}}", GameServer.REFRESH_OK);

        AccountManager.INSTANCE.loginAsTourist();
        server.takeRequest(10, TimeUnit.SECONDS);
        // the reply is handled on the main thread: let it run
        GameServer.idleFor(300);

        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        assertEquals("", PreferencesUtils.getString("key_biz_token_cache", ""));
    }
}
