package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.ResourceReader;
import com.branefen.core.SktFilter;
import com.mirino.collagemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The sketch: the picker (function 8) opens SktActivity on a picture, which is sketched with
 * SktFilter, saved as a PNG and handed to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchJobTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void sketchesThePictureSavesItAndOpensTheShareScreen() throws Exception {
        // red on the left, blue on the right: one edge down the middle
        Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                source.setPixel(x, y, Color.BLUE);
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File picture = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // as the picker sends it for function 8
        Intent opener = new Intent(RuntimeEnvironment.getApplication(), SktActivity.class);
        opener.putExtra("uri", Uri.fromFile(picture));
        opener.putExtra("SKETCHTYPE", "color");
        SktActivity sketch = Robolectric.buildActivity(SktActivity.class, opener).setup().get();
        final ImageView result = sketch.findViewById(R.id.iv_imageview);
        waitFor(() -> result.getDrawable() != null);

        sketch.findViewById(R.id.sketch_save).performClick();
        waitFor(() -> shadowOf(sketch).peekNextStartedActivity() != null);
        Intent share = shadowOf(sketch).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("share_uri");
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(60, saved.getWidth());
        assertEquals(40, saved.getHeight());

        // what SktFilter makes of the picture, in colour mode, with the shipped paper textures
        Bitmap expected = BitmapFilterSaver.applyFilter(source, new SktFilter(
                ResourceReader.readAsset(sketch.getResources(), "skt/skt_te.data"),
                ResourceReader.readAsset(sketch.getResources(), "skt/skt_te_b.data"),
                false, sketch));
        for (int[] p : new int[][]{{5, 20}, {29, 20}, {30, 20}, {55, 20}}) {
            assertEquals(expected.getPixel(p[0], p[1]), saved.getPixel(p[0], p[1]));
            assertNotEquals(source.getPixel(p[0], p[1]), saved.getPixel(p[0], p[1]));
        }
    }
}
