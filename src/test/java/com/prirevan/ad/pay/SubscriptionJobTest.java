package com.prirevan.ad.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core.AdPlacementIds;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.PayUtil;
import com.elradex.baseutil.base.util.PrefUtils;
import com.prirevan.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The VIP/gift entry an editor sets up, the Prime subscription screen it opens, and TRY NOW on the
 * billing stand-in, which ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobTest {

    /** A store product as an earlier store query left it in billing's product cache. */
    static void cacheSubscription(String id, String price, long micros, String period) {
        PrefUtils.setSP(RuntimeEnvironment.getApplication(), "moj_pay_sdk_cache", id,
                "{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price
                        + "\",\"price_amount_micros\":" + micros
                        + ",\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"" + period + "\"}");
    }

    private static class Entry {
        final ImageView vip, gift, overlayImage;
        final FrameLayout overlay;

        Entry(Activity editor) {
            vip = new ImageView(editor);
            gift = new ImageView(editor);
            overlay = new FrameLayout(editor);
            overlayImage = new ImageView(editor);
            overlay.addView(overlayImage);
            FrameLayout root = new FrameLayout(editor);
            root.addView(vip);
            root.addView(gift);
            root.addView(overlay);
            editor.setContentView(root);
            // as the editors set up their top bar
            InterstitialAdManager.getInstance().setupGiftEntry(editor, vip, gift, overlay,
                    overlayImage, AdPlacementIds.placementTiggerEditor);
        }
    }

    @Test
    public void vipIconOpensPrimeAndTryNowEndsUnpaid() {
        cacheSubscription(PayUtil.PAY_ID_AD_FREE, "$3.99", 3990000L, "P1M");
        cacheSubscription(PayUtil.PAY_ID_YEAR_AD_FREE, "$29.99", 29990000L, "P1Y");
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Entry entry = new Entry(editor);
        assertEquals(View.VISIBLE, entry.vip.getVisibility());

        entry.vip.performClick();
        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), opened.getComponent().getClassName());

        SubscriptionActivity prime = Robolectric.buildActivity(SubscriptionActivity.class, opened).setup().get();
        assertFalse(prime.isFinishing());
        TextView title = prime.findViewById(R.id.titleTv);
        assertEquals("Prime", title.getText().toString());
        TextView tryNow = prime.findViewById(R.id.payBtn);
        assertEquals("TRY NOW", tryNow.getText().toString());

        tryNow.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the purchase failed: the screen only logs it and stays open for another try
        assertFalse(prime.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(PayUtil.isAdFree());
    }

    @Test
    public void giftIconShowsOverlayUntilItsOwnTimeout() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Entry entry = new Entry(editor);
        assertEquals(View.GONE, entry.overlay.getVisibility());

        entry.gift.performClick();
        assertEquals(View.VISIBLE, entry.overlay.getVisibility());
        assertEquals(View.VISIBLE, entry.overlayImage.getVisibility());

        // no interstitial fills; the entry's own 4.5 s wait ends the overlay
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, entry.overlay.getVisibility());
        assertEquals(View.GONE, entry.overlayImage.getVisibility());
    }
}
