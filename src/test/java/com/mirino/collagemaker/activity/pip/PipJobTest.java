package com.mirino.collagemaker.activity.pip;

import static org.junit.Assert.assertEquals;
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
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.branefen.core.PipMaterialManager;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.resource.widget.BMWBHorizontalListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The PIP job: frame gallery (or frame preview) to the picker, then the editor on a picture made
 * here, a back filter and the blur, and the save that opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipJobTest {

    private static final int LEFT = Color.rgb(250, 200, 0);
    private static final int RIGHT = Color.rgb(0, 180, 255);
    // the ring of frame pip2 (assets pip/pip2/overlay.png)
    private static final int FRAME = Color.rgb(40, 80, 220);

    @Test
    public void frameFromGalleryIsEditedSavedAsPngAndShared() throws Exception {
        PipMaterialLibActivity lib = Robolectric.buildActivity(PipMaterialLibActivity.class, new Intent()).setup().get();
        RecyclerView grid = lib.findViewById(R.id.mag_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = shadowOf(lib).getNextStartedActivity();
        assertEquals(SinglePhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(5, pick.getIntExtra("function", 0));
        assertEquals(1, pick.getIntExtra("index", -1));

        // what the picker sends for function 5: a media uri; the picture is read once the screen
        // is laid out, as a photo's decode is slower than the first frame on a device
        final File picture = makePicture();
        final CountDownLatch laidOut = new CountDownLatch(1);
        Uri uri = Uri.parse("content://media/external/images/media/12");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                laidOut.await(10, TimeUnit.SECONDS);
                return new FileInputStream(picture);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Intent edit = new Intent(lib, PIPMainActivity.class)
                .putExtra("uri", uri)
                .putExtra("index", pick.getIntExtra("index", 0));
        PIPMainActivity main = Robolectric.buildActivity(PIPMainActivity.class, edit).setup().get();
        final EffectPIPView effect = main.findViewById(R.id.effect_pip);
        assertTrue(effect.getWidth() > 0);
        laidOut.countDown();
        waitFor(() -> effect.getFrontOri_bitmap() != null);
        int w = effect.getWidth();
        Bitmap shown = effect.renderToBitmap();
        // inside the frame's window the picture, on the ring the frame, around it the background
        assertColor(LEFT, shown.getPixel(w * 30 / 100, w / 2));
        assertColor(RIGHT, shown.getPixel(w * 70 / 100, w / 2));
        assertColor(FRAME, shown.getPixel(w * 7 / 51, w / 2));
        assertColor(LEFT, shown.getPixel(w / 20, w / 20));
        // sharp in the window, blurred around it: near the middle line only the background mixes
        assertColor(LEFT, shown.getPixel(w / 2 - 3, w / 2));
        assertTrue(Color.blue(shown.getPixel(w / 2 - 3, w / 20)) > 40);

        // back filter: Filter tab, background mode, B&W group, its first filter
        main.findViewById(R.id.pip_filter_tab_container).performClick();
        main.findViewById(R.id.pip_back_g_iv).performClick();
        ViewGroup filters = main.findViewById(R.id.filter_container);
        ((ViewGroup) filters.findViewById(R.id.filter_group_bw)).getChildAt(0).performClick();
        BMWBHorizontalListView bw = filters.findViewById(R.id.hrzlvFilter7);
        bw.performItemClick(null, 0, 0);
        shown = effect.renderToBitmap();
        int back = shown.getPixel(w / 20, w / 20);
        assertTrue("grey background " + Integer.toHexString(back),
                Math.abs(Color.red(back) - Color.blue(back)) < 8 && Math.abs(Color.red(back) - Color.green(back)) < 8);
        assertColor(LEFT, shown.getPixel(w * 30 / 100, w / 2));

        // blur: more blur mixes more of the right half into a point near the middle line
        main.findViewById(R.id.pip_module_iv).performClick();
        SeekBar blur = main.findViewById(R.id.pip_blur_seek_bar);
        int nearEdgeX = w / 2 - w / 40;
        int weak = blurredGrey(blur, effect, 0, nearEdgeX);
        int strong = blurredGrey(blur, effect, 100, nearEdgeX);
        assertTrue("weak " + weak + " strong " + strong, weak - strong > 5);

        // save: no ad fills, so the PNG is written and the share screen opens
        main.findViewById(R.id.square_share).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent share = started[0];
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("SHARE_PIP", share.getStringExtra("SHARE_FROM"));
        String path = share.getStringExtra("share_uri");
        assertTrue(path, path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(w, saved.getWidth());
        assertColor(LEFT, saved.getPixel(w * 30 / 100, w / 2));
        assertColor(FRAME, saved.getPixel(w * 7 / 51, w / 2));
        assertColor(back, saved.getPixel(w / 20, w / 20));
    }

    @Test
    public void framePreviewOpensThePickerWithTheFramesIndex() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PIPDetailActivity.class)
                .putExtra("PIPRes", PipMaterialManager.getInstance().getMaterials().get(2));
        PIPDetailActivity detail = Robolectric.buildActivity(PIPDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.watch_ad_free_text).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(SinglePhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(5, pick.getIntExtra("function", 0));
        assertEquals(2, pick.getIntExtra("index", -1));
    }

    @Test
    public void editorWithoutAPictureSaysSoAndCloses() {
        PIPMainActivity main = Robolectric.buildActivity(PIPMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PIPMainActivity.class)).setup().get();
        assertTrue(main.isFinishing());
        assertEquals("data error", ShadowToast.getTextOfLatestToast());
    }

    /** The background's grey at (x, w/20) after the blur seek bar is let go at the progress. */
    private static int blurredGrey(SeekBar bar, EffectPIPView effect, int progress, int x) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return Color.red(effect.renderToBitmap().getPixel(x, effect.getWidth() / 20));
    }

    /** 200x200, left half LEFT and right half RIGHT, in Pictures/ as the pickers find it. */
    private static File makePicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RIGHT);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 100; x++) {
                picture.setPixel(x, y, LEFT);
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "pip_source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.call();
        }
        assertTrue("timed out", met);
    }

    private static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
