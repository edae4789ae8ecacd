package com.prirevan.ad.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core.AdPlacementIds;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.PayUtil;
import com.branefen.core.BillingStandIns;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.prirevan.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Home's VIP entry, the Prime subscription screen it opens with the billing server's plans, and
 * TRY NOW on the store stand-in, which ends unpaid; the gift entry an editor sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobTest {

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

    /** The texts on screen under view. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void homeVipOpensPrimeWithBothPlansFromTheBillingServerAndTryNowEndsUnpaid() throws Exception {
        BillingStandIns.point();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_subs).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), opened.getComponent().getClassName());

        SubscriptionActivity prime = Robolectric.buildActivity(SubscriptionActivity.class, opened).setup().get();
        assertFalse(prime.isFinishing());
        TextView title = prime.findViewById(R.id.titleTv);
        assertEquals("Prime", title.getText().toString());
        // the month and year plans, with the store's prices
        String shown = texts(prime.findViewById(R.id.container));
        assertTrue(shown, shown.contains("[$3.99/mo][1 Month]") && shown.contains("[12 Month]"));
        assertTrue(shown, shown.contains("Yearly Subscription will be $29.99/year"));
        TextView tryNow = prime.findViewById(R.id.payBtn);
        assertEquals("TRY NOW", tryNow.getText().toString());

        tryNow.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the store ended the purchase cancelled: the screen only logs it and stays open for another try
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
