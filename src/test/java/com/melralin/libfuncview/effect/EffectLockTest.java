package com.melralin.libfuncview.effect;

import static com.melralin.libfuncview.effect.onlinestore.EffectStoreFromHomeTest.holder;
import static com.melralin.libfuncview.effect.onlinestore.EffectStoreFromHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branefen.core.BarControlListener;
import com.branefen.core.EffectLockManager;
import com.melralin.libfuncview.R;
import com.melralin.libfuncview.effect.onlinestore.OLSEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectLockTest {

    @Test
    public void lockedGroupOffersToBuyEndsUnpaidAndKeepsItsLastThreeEffectsLocked() throws Exception {
        assertTrue(EffectLockManager.getInstance().isGroupLocked(RuntimeEnvironment.getApplication(), "dusk"));
        assertFalse(EffectLockManager.getInstance().isGroupLocked(RuntimeEnvironment.getApplication(), "glow"));

        // the store's detail page of the locked item: a buy button, and buying ends unpaid
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OLSEffectActivity.class);
        intent.putExtra("effect_home_select", EffectLockManager.getInstance().findById("effect_dusk"));
        intent.putExtra("effectbar", "effectbar");
        OLSEffectActivity store = Robolectric.buildActivity(OLSEffectActivity.class, intent).setup().get();
        TextView buy = store.findViewById(R.id.btn_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertTrue(EffectLockManager.getInstance().isGroupLocked(RuntimeEnvironment.getApplication(), "dusk"));

        // download and apply stay open to a locked item
        final TextView button = store.findViewById(R.id.btn_download);
        button.performClick();
        waitFor(() -> "Apply".equals(button.getText().toString()));
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());

        // in the bar: store link, Dusk, then its four effects, of which the last three are locked
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        TextView buyView = new TextView(host);
        EffectBar bar = new EffectBar(host, picture, buyView);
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
        host.setContentView(bar);
        bar.onActivityResult(EffectBar.REQUEST_CODE, Activity.RESULT_OK, shadowOf(store).getResultIntent());

        RecyclerView groups = bar.findViewById(R.id.effect_recyclerview);
        assertEquals(6, groups.getAdapter().getItemCount());
        assertEquals(View.GONE, holder(groups, 2).itemView.findViewById(R.id.hot_lock).getVisibility());
        for (int position = 3; position <= 5; position++) {
            assertEquals(View.VISIBLE, holder(groups, position).itemView.findViewById(R.id.hot_lock).getVisibility());
        }
        assertEquals(View.GONE, buyView.getVisibility());

        // a locked effect is previewed with the buy view, and cannot be confirmed, bought or not
        holder(groups, 3).itemView.performClick();
        assertEquals(View.VISIBLE, buyView.getVisibility());
        buyView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.ly_confirm).performClick();
        assertNull(confirmed[0]);
        assertEquals(View.VISIBLE, buyView.getVisibility());
    }
}
