package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.mirino.collagemaker.R;
import com.mirino.libbecommoncollage.view.CommonCollageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.photoart.lib.service.BMImageMediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageJobTest {

    /** A picture of one colour in the public Pictures folder, dated so the picker's order is known. */
    static File picture(String name, int color, long modified) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.call());
    }

    /** Taps, in the picker's first album, the pictures with the given paths, then "next". */
    private static Intent pick(String task, File... files) {
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyPhotoSelectActivity.class);
        start.putExtra("EXTRA_TASK", task);
        MyPhotoSelectActivity picker = Robolectric.buildActivity(MyPhotoSelectActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = picker.findViewById(R.id.bm_album_pager);
        GridView grid = (GridView) pager.getChildAt(0);
        for (File file : files) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (file.getPath().equals(((BMImageMediaItem) grid.getAdapter().getItem(i)).getPath())) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        picker.findViewById(R.id.bm_select_done).performClick();
        return shadowOf(picker).getNextStartedActivity();
    }

    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    @Test
    public void twoPicturesBecomeACollageThatIsSavedAndShared() throws Exception {
        File red = picture("red.png", Color.RED, 1_000_000L);
        File blue = picture("blue.png", Color.BLUE, 2_000_000L);

        Intent editor = pick("collage", red, blue);
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        ArrayList<String> uris = editor.getStringArrayListExtra("uris");
        assertEquals(2, uris.size());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, editor).setup();
        MainActivity main = controller.get();
        final CommonCollageView collage = main.findViewById(R.id.templateView);
        waitFor(() -> collage.imageBitmaps != null && collage.imageBitmaps.size() == 2);
        assertEquals(2, collage.currentTemplate.getPhotoAreas().size());

        main.findViewById(R.id.top_bar_save).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("SHARE_COLLAGE", share.getStringExtra("SHARE_FROM"));
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("share_uri"));
        assertNotNull(saved);
        int y = saved.getHeight() / 2;
        // the first template puts the pictures side by side, in pick order
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, y), Color.RED));
        assertTrue(near(saved.getPixel(saved.getWidth() * 3 / 4, y), Color.BLUE));
        controller.pause().stop().destroy();
    }

    @Test
    public void theScrapbookPickGoesToTheSameEditorAndAnEmptyPickStays() throws Exception {
        File green = picture("green.png", Color.GREEN, 3_000_000L);

        Intent editor = pick("scrapbook", green);
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getStringArrayListExtra("uris").size());

        assertNull(pick("collage"));
    }
}
