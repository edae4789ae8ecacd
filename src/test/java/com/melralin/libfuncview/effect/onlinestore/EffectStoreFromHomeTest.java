package com.melralin.libfuncview.effect.onlinestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.core.BaseStickerItem;
import com.branefen.core.EffectLockManager;
import com.melralin.libfuncview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EffectStoreFromHomeTest {

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder;
    }

    @Test
    public void homeFilterEntryCopiesAnEffectAndReturnsItAfterTheInterstitial() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OLSEffectActivity.class);
        intent.putExtra("effect_home_more", "true");
        OLSEffectActivity activity = Robolectric.buildActivity(OLSEffectActivity.class, intent).setup().get();

        // the catalogue: banner, the group's title, Glow, Dusk
        RecyclerView list = activity.findViewById(R.id.store_list);
        assertEquals(4, list.getAdapter().getItemCount());
        holder(list, 2).itemView.performClick();

        View detail = ((ViewGroup) activity.findViewById(R.id.ly_detail_container)).getChildAt(0);
        assertTrue(detail instanceof OLSEffectD2View);
        // banner, title and Glow's three effect previews
        RecyclerView previews = detail.findViewById(R.id.recyclerview);
        assertEquals(5, previews.getAdapter().getItemCount());
        // a free item has no buy button
        assertEquals(View.GONE, detail.findViewById(R.id.btn_buy).getVisibility());

        final TextView button = detail.findViewById(R.id.btn_download);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        waitFor(() -> "Apply".equals(button.getText().toString()));

        // the asset folder was copied into the item's content path
        BaseStickerItem glow = EffectLockManager.getInstance().findById("effect_glow");
        assertTrue(glow.isContentExist());
        for (int i = 1; i <= 3; i++) {
            Bitmap effect = BitmapFactory.decodeFile(new File(glow.getContentFilePath(), i + ".png").getPath());
            assertNotNull(effect);
        }

        // apply: no interstitial fills, so the result comes at once
        button.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(113, shadow.getResultCode());
        BaseStickerItem selected = (BaseStickerItem) shadow.getResultIntent().getSerializableExtra("effect_home_select");
        assertEquals("effect_glow", selected.getUniqid());
        assertTrue(activity.isFinishing());
    }
}
