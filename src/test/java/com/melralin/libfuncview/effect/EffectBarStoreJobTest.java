package com.melralin.libfuncview.effect;

import static com.melralin.libfuncview.effect.onlinestore.EffectStoreFromHomeTest.holder;
import static com.melralin.libfuncview.effect.onlinestore.EffectStoreFromHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core.BarControlListener;
import com.melralin.libfuncview.R;
import com.melralin.libfuncview.effect.onlinestore.OLSEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The effect bar as the single editor makes it (picture, buy view) and hands it the store's
 * result. The editor itself (SingleActivity) does not compile yet, so a bare activity hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectBarStoreJobTest {

    @Test
    public void storeLinkOpensTheStoreAndTheAppliedEffectIsBlendedOverThePicture() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(128, 128, 128));
        TextView buyView = new TextView(editor);
        EffectBar bar = new EffectBar(editor, picture, buyView);
        final Bitmap[] confirmed = new Bitmap[1];
        bar.setBarViewControlListener(new BarControlListener() {
            @Override
            public void onConfirm(Bitmap bitmap) {
                confirmed[0] = bitmap;
            }

            @Override
            public void onCancel() {
            }
        });
        editor.setContentView(bar);

        // nothing downloaded yet: the bar holds only the store link, which opens the store
        RecyclerView groups = bar.findViewById(R.id.effect_recyclerview);
        assertEquals(1, groups.getAdapter().getItemCount());
        holder(groups, 0).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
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

        // the editor hands the result to the bar: Glow's group unfolds and its first effect is
        // shown over the picture, screen(128, (255, 128, 64)) = (255, 192, 160)
        bar.onActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        assertEquals(5, groups.getAdapter().getItemCount());
        ImageView shown = bar.findViewById(R.id.img_effect);
        int pixel = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5);
        assertEquals(255, Color.red(pixel), 1);
        assertEquals(192, Color.green(pixel), 1);
        assertEquals(160, Color.blue(pixel), 1);

        // confirm hands the blended picture to the editor
        bar.findViewById(R.id.ly_confirm).performClick();
        assertNotNull(confirmed[0]);
        assertEquals(pixel, confirmed[0].getPixel(20, 20));
    }
}
