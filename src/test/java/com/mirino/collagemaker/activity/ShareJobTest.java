package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branefen.core.PrefsUtil;
import com.branefen.core.RateDialog;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.mirino.collagemaker.widget.share.ShareToView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The share screen an editor opens after saving: the picture, its share intents, the first-visit
 * rate prompt, and back/home through the share interstitial (which never fills).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest {

    private static File savedPicture() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // as on a device, Pictures lies inside the external storage that the file provider serves
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
        // the file provider keeps the roots it read first; an earlier test's storage folder is gone
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        dir.mkdirs();
        File file = new File(dir, "saved.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** As an editor opens it after saving. */
    private static Intent opener(File picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("share_uri", picture.getPath());
        intent.putExtra("SHARE_FROM", "SHARE_COLLAGE");
        return intent;
    }

    @Test
    public void showsThePictureItsSharesTheRatePromptOnceAndGoesHome() throws Exception {
        File picture = savedPicture();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opener(picture)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView preview = share.findViewById(R.id.iv_share_bmp_preview);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(10, 10));
        // no native ad fills: its card stays hidden
        assertEquals(View.GONE, share.findViewById(R.id.native_ad_container).getVisibility());

        // "More": an image share of the picture through the system's picker
        ShareToView targets = (ShareToView) ((ViewGroup) share.findViewById(R.id.ly_share)).getChildAt(0);
        targets.getChildAt(targets.getChildCount() - 1).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mirino.collagemaker.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/saved.png"));

        // first visit: the rate prompt, with all five stars lit; its rate button opens the store
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RateDialog);
        assertTrue(prompt.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        View rate = prompt.findViewById(R.id.iv_rate);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.mirino.collagemaker"), store.getData());
        assertFalse(prompt.isShowing());
        assertEquals("100", PrefsUtil.getString(share, "collage_maker_share", "collage_maker_share_into_num"));

        // home: the interstitial does not fill, so home opens at once
        share.findViewById(R.id.share_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("false", home.getStringExtra("from_launchactivity"));

        // a later visit: no prompt; back closes the screen
        ShareActivity again = Robolectric.buildActivity(ShareActivity.class, opener(picture)).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() == prompt);
        again.findViewById(R.id.share_back).performClick();
        assertTrue(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void fewerStarsOfferTheFeedbackShare() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opener(savedPicture())).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        prompt.findViewById(R.id.iv_star_2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, prompt.findViewById(R.id.iv_rate).getVisibility());
        View feedback = prompt.findViewById(R.id.iv_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());

        feedback.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void withoutAPictureTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertTrue(share.isFinishing());
        ImageView preview = share.findViewById(R.id.iv_share_bmp_preview);
        assertNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
    }
}
