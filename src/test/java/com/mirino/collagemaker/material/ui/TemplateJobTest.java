package com.mirino.collagemaker.material.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.branefen.core.ResourceItem;
import com.miribex.squaremaker.mag.view.MagView;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.activity.theme.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.service.BMImageMediaItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The template job: the template gallery opens the bundled template in the editor, two pictures
 * picked from the photo panel fill its two pieces, and the save writes a PNG and opens the share
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateJobTest {

    private static final int TOP = Color.rgb(250, 200, 0);
    private static final int BOTTOM = Color.rgb(0, 180, 255);
    // the template mag/ori3yh: page 600 x 800, white, a title bar (200,30,60) over the top piece
    private static final int TITLE = Color.rgb(200, 30, 60);

    @Test
    public void bundledTemplateIsFilledWithTwoPicturesSavedAsPngAndShared() throws Exception {
        File top = picture("top.png", TOP, 0);
        File bottom = picture("bottom.png", BOTTOM, 1000);

        MagMaterialLib lib = Robolectric.buildActivity(MagMaterialLib.class, new Intent()).setup().get();
        RecyclerView grid = lib.findViewById(R.id.mag_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        holder(grid, 0).itemView.performClick();
        Intent open = shadowOf(lib).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("mag/ori3yh/", ((ResourceItem) open.getSerializableExtra("magres")).getResAddr());

        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, open).setup().get();
        final GridView photos = theme.findViewById(R.id.gridView);
        waitFor(() -> photos != null && photos.getChildCount() >= 2);
        pick(photos, top);
        pick(photos, bottom);

        // the page has been on screen for a while: the pieces' first blinking frames are over
        MagView mag = theme.findViewById(R.id.mag_view);
        for (int i = 0; i < 6; i++) {
            mag.draw(new Canvas(Bitmap.createBitmap(mag.getWidth(), mag.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }

        theme.findViewById(R.id.vShare).performClick();
        waitFor(() -> shadowOf(theme).peekNextStartedActivity() != null);
        Intent share = shadowOf(theme).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("SHARE_TEM", share.getStringExtra("SHARE_FROM"));
        String path = share.getStringExtra("share_uri");
        assertTrue(path, path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(600f / 800f, saved.getWidth() / (float) saved.getHeight(), 0.01f);
        float s = saved.getWidth() / 600f;
        assertColor(TOP, saved.getPixel(px(300, s), px(205, s)));
        assertColor(BOTTOM, saved.getPixel(px(300, s), px(595, s)));
        assertColor(TITLE, saved.getPixel(px(300, s), px(50, s)));
        assertColor(Color.WHITE, saved.getPixel(px(8, s), px(400, s)));
        // the lower piece is cut to an ellipse: its corner shows the page
        assertColor(Color.WHITE, saved.getPixel(px(25, s), px(415, s)));
    }

    /** Taps the picture's cell in the photo panel and waits until the page shows it. */
    private static void pick(GridView photos, File file) throws Exception {
        for (int i = 0; i < photos.getAdapter().getCount(); i++) {
            BMImageMediaItem item = (BMImageMediaItem) photos.getAdapter().getItem(i);
            if (file.getAbsolutePath().equals(item.getPath())) {
                View cell = photos.getChildAt(i - photos.getFirstVisiblePosition());
                photos.performItemClick(cell, i, i);
                // the panel's progress dialog goes away when the picture is on the page
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                return;
            }
        }
        throw new AssertionError("not in the photo panel: " + file);
    }

    private static int px(int templateUnits, float scale) {
        return Math.round(templateUnits * scale);
    }

    private static File picture(String name, int colour, long age) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "template_job");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(System.currentTimeMillis() - 60000 + age);
        return file;
    }

    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder;
    }

    /** Runs the main looper (its clock 10 ms a round) while background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(msg, Color.red(expected), Color.red(actual), 6);
        assertEquals(msg, Color.green(expected), Color.green(actual), 6);
        assertEquals(msg, Color.blue(expected), Color.blue(actual), 6);
    }
}
