package com.melralin.libfuncview.effect;

import static com.melralin.libfuncview.effect.onlinestore.EffectStoreFromHomeTest.holder;
import static com.melralin.libfuncview.effect.onlinestore.EffectStoreFromHomeTest.waitFor;
import static com.mirino.collagemaker.activity.SingleEditJobTest.idleUntil;
import static com.mirino.collagemaker.activity.SingleEditJobTest.writePicture;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.libfuncview.R;
import com.melralin.libfuncview.effect.onlinestore.OLSEffectActivity;
import com.melralin.snappic.activity.SnapPicMain2Activity;
import com.mirino.collagemaker.activity.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

/**
 * The single editor's effect tool: its bar opens the store, the store's applied effect comes back
 * through the editor and is blended over the picture; confirm makes it the editor's picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectBarStoreJobTest {

    @Test
    public void storeLinkOpensTheStoreAndTheAppliedEffectIsBlendedOverThePicture() throws Exception {
        SnapPicMain2Activity.currentBitmap = null;
        Intent open = new Intent().putExtra("uri", Uri.fromFile(writePicture()));
        SingleActivity single = Robolectric.buildActivity(SingleActivity.class, open).setup().get();
        idleUntil(() -> SnapPicMain2Activity.currentBitmap != null);

        // the effect tool (third in the bottom bar); nothing downloaded yet: only the store link
        RecyclerView tools = single.findViewById(com.melralin.stylesnappic.R.id.recycler_view);
        holder(tools, 2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        RecyclerView groups = single.findViewById(R.id.effect_recyclerview);
        View bar = groups;
        while (!(bar instanceof EffectBar)) {
            bar = (View) bar.getParent();
        }
        assertEquals(1, groups.getAdapter().getItemCount());
        holder(groups, 0).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(single).getNextStartedActivityForResult();
        assertEquals(EffectBar.REQUEST_CODE, started.requestCode);
        assertEquals(OLSEffectActivity.class.getName(), started.intent.getComponent().getClassName());

        // the store: Glow (a screen blend), copied from assets, then applied
        OLSEffectActivity store = Robolectric.buildActivity(OLSEffectActivity.class, started.intent).setup().get();
        holder((RecyclerView) store.findViewById(R.id.store_list), 2).itemView.performClick();
        final TextView button = store.findViewById(R.id.btn_download);
        button.performClick();
        waitFor(() -> "Apply".equals(button.getText().toString()));
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());

        // back in the editor: Glow's group unfolds and its first effect is shown over the grey
        // half of the picture, screen(128, (255, 128, 64)) = (255, 192, 160)
        shadowOf(single).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, groups.getAdapter().getItemCount());
        ImageView shown = bar.findViewById(R.id.img_effect);
        int pixel = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5);
        assertEquals(255, Color.red(pixel), 1);
        assertEquals(192, Color.green(pixel), 1);
        assertEquals(160, Color.blue(pixel), 1);

        // confirm: the blended picture becomes the editor's picture
        bar.findViewById(R.id.ly_confirm).performClick();
        assertEquals(pixel, SnapPicMain2Activity.currentBitmap.getPixel(5, 5));
    }
}
