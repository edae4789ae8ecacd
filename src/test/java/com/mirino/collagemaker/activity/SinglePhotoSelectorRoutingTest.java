package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.branefen.core.BitmapHolder;
import com.mirino.collagemaker.activity.kira.StarLighPicVideoActivity;
import com.mirino.collagemaker.activity.makeup.MakeUpActivity;
import com.mirino.collagemaker.activity.pip.PIPMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The picker hands the picked picture on by the "function" extra. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SinglePhotoSelectorRoutingTest {

    private SinglePhotoSelectorActivity pick(Intent start) {
        SinglePhotoSelectorActivity picker = Robolectric.buildActivity(SinglePhotoSelectorActivity.class, start).setup().get();
        SingleEditJobTest.pickFirstPicture(picker);
        return picker;
    }

    private Intent opened(Intent start, Class<?> screen) {
        SinglePhotoSelectorActivity picker = pick(start);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        return next;
    }

    @Test
    public void routesThePickedPictureByFunction() throws Exception {
        Uri picture = Uri.fromFile(SingleEditJobTest.writePicture());

        Intent single = opened(new Intent().putExtra("EXTRA_FILTER", true), SingleActivity.class);
        assertEquals(picture, single.getParcelableExtra("uri"));
        assertTrue(single.getBooleanExtra("EXTRA_FILTER", false));

        SinglePhotoSelectorActivity forResult = pick(new Intent().putExtra("function", 2));
        assertEquals(2, shadowOf(forResult).getResultCode());
        assertEquals(picture, shadowOf(forResult).getResultIntent().getParcelableExtra("uri"));

        Intent pip = opened(new Intent().putExtra("function", 5).putExtra("index", 3), PIPMainActivity.class);
        assertEquals(picture, pip.getParcelableExtra("uri"));
        assertEquals(3, pip.getIntExtra("index", 0));

        Intent makeup = opened(new Intent().putExtra("function", 6), MakeUpActivity.class);
        assertEquals(picture, makeup.getParcelableExtra("uri2"));

        // the video screen gets the decoded picture and its height over width
        Intent video = opened(new Intent().putExtra("function", 7), StarLighPicVideoActivity.class);
        assertEquals(40 / 60f, video.getFloatExtra("pic_ratio", 0), 0.001f);
        assertEquals(60, BitmapHolder.secondBitmap.getWidth());

        Intent sketch = opened(new Intent().putExtra("function", 8).putExtra("SKETCHTYPE", "pencil"), SktActivity.class);
        assertEquals(picture, sketch.getParcelableExtra("uri"));
        assertEquals("pencil", sketch.getStringExtra("SKETCHTYPE"));
    }
}
