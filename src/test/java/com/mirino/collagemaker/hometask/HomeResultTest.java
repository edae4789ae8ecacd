package com.mirino.collagemaker.hometask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;
import com.cmcm.cmgame.activity.H5GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Home's entries and hot-card game banners each open their screen; a pending item's screen that comes back without a pick leaves no spinner. */
@RunWith(RobolectricTestRunner.class)
public class HomeResultTest {

    @Test
    public void returningWithoutAPickHidesTheSpinner() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView banners = home.findViewById(R.id.home_banners);
        banners.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banners.layout(0, 0, 1080, 400);
        // the body-shape banner opens the single picker for a result
        ShadowActivity.IntentForResult picker = null;
        for (int i = 0; picker == null || !SinglePhotoSelectorActivity.class.getName()
                .equals(picker.intent.getComponent().getClassName()); i++) {
            banners.findViewHolderForAdapterPosition(i).itemView.performClick();
            picker = shadowOf(home).getNextStartedActivityForResult();
        }

        controller.pause().stop();
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Object[][] entries = {
                {R.id.home_collage, "com.mirino.collagemaker.activity.MyPhotoSelectActivity"},
                {R.id.home_single, "com.mirino.collagemaker.activity.SinglePhotoSelectorActivity"},
                {R.id.home_scrapbook, "com.mirino.collagemaker.activity.MyPhotoSelectActivity"},
                {R.id.home_makeup, "com.mirino.collagemaker.activity.SinglePhotoSelectorActivity"},
                {R.id.home_pip, "com.mirino.collagemaker.activity.pip.PipMaterialLibActivity"},
                {R.id.home_template, "com.mirino.collagemaker.material.ui.MagMaterialLib"},
                {R.id.home_sticker, "com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity"},
                {R.id.home_filter, "com.melralin.libfuncview.effect.onlinestore.OLSEffectActivity"},
                {R.id.home_camera, "com.mirino.collagemaker.activity.kira.KiraCameraActivity"},
                {R.id.home_sketch, "com.mirino.collagemaker.activity.SinglePhotoSelectorActivity"},
                {R.id.home_games, "com.mirino.collagemaker.activity.GameMainActivity"},
                {R.id.home_privacy, "com.mirino.collagemaker.activity.WebViewActivity"}};
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            assertEquals(entry[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aHotCardGameBannerLaunchesItsGame() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup hot = home.findViewById(R.id.home_hot_container);
        // the hot groups load on the repository's thread
        for (int i = 0; i < 300 && hot.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hot.getChildCount() > 0);
        hot.getChildAt(0).findViewById(R.id.game2).performClick();
        android.content.Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("GangQinKuai2", game.getStringExtra("game_id"));
    }
}
