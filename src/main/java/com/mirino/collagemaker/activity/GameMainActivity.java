/*
 * Hosts the game screen: it shows the game layout, hands this activity to the GameView, refreshes
 * the shared GameSdk session and sets a callback that ignores both of its arguments. It also wires
 * the back icon to close the screen and logs one analytics event on each creation.
 */
package com.mirino.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cmcm.cmgame.GameView;
import com.mirino.collagemaker.R;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.GameSdk;
import com.branefen.core.AppCallback;

import org.photoart.lib.activity.BMFragmentActivityTemplate;

public class GameMainActivity extends BMFragmentActivityTemplate {

    /**
     * Adds no intent flags, so callers should pass an Activity context; starting from a
     * non-activity context normally needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GameMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamemain);
        GameView gameView = findViewById(R.id.gameView);
        gameView.a(this);
        GameSdk.INSTANCE.refreshSession();
        GameSdk.INSTANCE.setAppCallback(new AppCallback() {
            @Override
            public void accept(String s, String s1) {

            }
        });
        bindBackButton();
        AnalyticsTracker.getInstance().logEvent("gameadbutton");
    }


    /**
     * Protected so a subclass can replace the back wiring; here the back icon only finishes this
     * activity.
     */
    protected void bindBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }
}
