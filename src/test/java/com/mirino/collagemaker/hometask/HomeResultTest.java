package com.mirino.collagemaker.hometask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A pending home item's screen comes back without a pick: Home is usable again, no spinner. */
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
}
