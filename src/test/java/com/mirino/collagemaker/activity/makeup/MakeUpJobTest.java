package com.mirino.collagemaker.activity.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.activity.SingleEditJobTest;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Pick a picture for makeup, apply the Romance preset, share it as a JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeUpJobTest {

    @Test
    public void appliesTheRomancePresetThenSavesAndSharesIt() throws Exception {
        SingleEditJobTest.writePicture();
        SinglePhotoSelectorActivity picker = Robolectric.buildActivity(SinglePhotoSelectorActivity.class,
                new Intent().putExtra("function", 6)).setup().get();
        SingleEditJobTest.pickFirstPicture(picker);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(MakeUpActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(opened.getParcelableExtra("uri"), (Uri) opened.getParcelableExtra("uri2"));

        MakeUpActivity makeup = Robolectric.buildActivity(MakeUpActivity.class, opened).setup().get();
        final SizeViewRename picture = makeup.findViewById(R.id.squareImageView);
        SingleEditJobTest.idleUntil(() -> picture.getDrawable() != null);
        assertEquals(SingleEditJobTest.GREY, shown(picture).getPixel(10, 20));

        // Romance (6romance.acv) maps grey 128 to (111, 114, 90) and keeps pure red
        makeup.findViewById(R.id.square_beauty_container).performClick();
        makeup.findViewById(R.id.level2).performClick();
        assertEquals(Color.rgb(111, 114, 90), shown(picture).getPixel(10, 20));
        makeup.findViewById(R.id.fl_sure).performClick();

        makeup.findViewById(R.id.square_share).performClick();
        SingleEditJobTest.idleUntil(() -> shadowOf(makeup).peekNextStartedActivity() != null);
        assertEquals(ShareActivity.class.getName(), shadowOf(makeup).getNextStartedActivity().getComponent().getClassName());
        // the for-result record also holds the picker's start of this screen
        ShadowActivity.IntentForResult share;
        do {
            share = shadowOf(makeup).getNextStartedActivityForResult();
        } while (!ShareActivity.class.getName().equals(share.intent.getComponent().getClassName()));
        assertEquals(272, share.requestCode);
        String path = share.intent.getStringExtra("share_uri");
        assertTrue(path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(60, saved.getWidth());
        assertEquals(40, saved.getHeight());
        int grey = saved.getPixel(10, 20);
        assertEquals(111, Color.red(grey), 3);
        assertEquals(114, Color.green(grey), 3);
        assertEquals(90, Color.blue(grey), 3);
        assertEquals(255, Color.red(saved.getPixel(50, 20)), 3);

        // a second share saves and shares again
        makeup.findViewById(R.id.square_share).performClick();
        SingleEditJobTest.idleUntil(() -> shadowOf(makeup).peekNextStartedActivity() != null);
        assertEquals(ShareActivity.class.getName(), shadowOf(makeup).getNextStartedActivity().getComponent().getClassName());
    }

    private static Bitmap shown(SizeViewRename view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
