package com.branefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BitmapSaverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String[] saved = new String[1];
    private final Exception[] failed = new Exception[1];
    private int lastProgress = -1;

    private void saveAndWait(Bitmap bitmap, String path) throws Exception {
        BitmapSaver saver = BitmapSaver.getInstance();
        saver.configure(RuntimeEnvironment.getApplication(), bitmap, path, Bitmap.CompressFormat.PNG);
        saver.setCallback(new BitmapSaver.SaveCallback() {
            @Override public void onProgress(int progress) { lastProgress = progress; }
            @Override public void onError(Exception exception) { failed[0] = exception; }
            @Override public void onSuccess(String outputPath, Uri thumbUri) { saved[0] = outputPath; }
        });
        saver.saveAsync();
        long end = System.currentTimeMillis() + 10000;
        while (saved[0] == null && failed[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void savesAPngThatDecodesToTheSamePixels() throws Exception {
        // the Application's start-up made the saver
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixel(5, 7, Color.BLUE);
        String path = new File(tmp.getRoot(), "out.png").getPath();

        saveAndWait(bitmap, path);

        assertNull(failed[0]);
        assertEquals(path, saved[0]);
        assertEquals(100, lastProgress);
        Bitmap back = BitmapFactory.decodeFile(path);
        assertNotNull(back);
        assertEquals(40, back.getWidth());
        assertEquals(Color.BLUE, back.getPixel(5, 7));
        assertEquals(Color.RED, back.getPixel(0, 0));
    }

    @Test
    public void aFolderThatCannotBeWrittenReportsAnError() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String path = new File(tmp.getRoot(), "missing/dir/out.png").getPath();

        saveAndWait(bitmap, path);

        assertNotNull(failed[0]);
        assertNull(saved[0]);
    }
}
