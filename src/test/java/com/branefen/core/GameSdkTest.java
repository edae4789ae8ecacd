package com.branefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.cmcm.cmgame.activity.H5GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

    @Test
    public void launchByIdStartsTheGameScreenWithThatGame() {
        // the Application's start-up ran GameSdk.init; a game banner or strip launches by id
        assertTrue(GameSdk.INSTANCE.hasGame("TiaoWuDeXian"));
        GameSdk.INSTANCE.launchGameById("TiaoWuDeXian");

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), intent.getComponent().getClassName());
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("TiaoWuDeXian", intent.getStringExtra("game_id"));
        assertEquals("Dance Line", intent.getStringExtra("game_name"));
        assertEquals("1", intent.getStringExtra("game_version"));
        assertEquals("https://h5game.sdk-vendor.example/TiaoWuDeXian/index.html?region=oversea"
                + "&platform=ov_sdk&appid=collagemaker", intent.getStringExtra("game_url"));
    }

    @Test
    public void anUnknownIdIsNotLaunched() {
        assertFalse(GameSdk.INSTANCE.hasGame("NoSuchGame"));
        try {
            GameSdk.INSTANCE.launchGameById("NoSuchGame");
            fail();
        } catch (IllegalStateException expected) {
        }
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
    }
}
