package com.mirino.collagemaker.activity;

import static com.mirino.collagemaker.activity.SingleEditJobTest.GREY;
import static com.mirino.collagemaker.activity.SingleEditJobTest.idleUntil;
import static com.mirino.collagemaker.activity.SingleEditJobTest.item;
import static com.mirino.collagemaker.activity.SingleEditJobTest.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.branefen.core.MosaicPainter;
import com.melralin.libfuncview.bodyshaper.BodyShaperBar;
import com.melralin.libfuncview.bodyshaper.BodyTouchView;
import com.melralin.libfuncview.masicview.MasicBarView;
import com.melralin.libfuncview.view.BodyWarpBar;
import com.melralin.snappic.activity.SnapPicMain2Activity;
import com.melralin.stylesnappic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

/**
 * The single editor's mosaic, text, body shaper, stretch and slim body tools, each from its bottom
 * bar item to its confirmed picture; and redo after undo. The picture is SingleEditJobTest's 60 x 40,
 * grey left of column 30 and red from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleToolsJobTest {

    private static final int MOSAIC = 3, TEXT = 5, STRETCH = 7, SLIM = 8, SHAPER = 9;
    private static final int FUNC_CONFIRM = com.melralin.libfuncview.R.id.ly_confirm;
    private static final int FUNC_STRENGTH = com.melralin.libfuncview.R.id.seekbar_strength;

    private SingleActivity single;

    /** Opens the editor on the picture and taps the tool; returns the picture as loaded. */
    private Bitmap openTool(int tool) throws Exception {
        SnapPicMain2Activity.currentBitmap = null;
        Intent open = new Intent().putExtra("uri", Uri.fromFile(writePicture()));
        single = Robolectric.buildActivity(SingleActivity.class, open).setup().get();
        idleUntil(() -> SnapPicMain2Activity.currentBitmap != null);
        Bitmap before = SnapPicMain2Activity.currentBitmap;
        item((RecyclerView) single.findViewById(R.id.recycler_view), tool).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        return before;
    }

    private <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private <T extends View> T find(Class<T> type) {
        return find(single.getWindow().getDecorView(), type);
    }

    /** A finger down at each point in turn (view coordinates), then up at the last. */
    private static void drag(View view, float... xy) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view point showing picture point (x, y) of a fit-centre preview. */
    private static float[] onPreview(ImageView preview, float x, float y) {
        float[] point = {x, y};
        preview.getImageMatrix().mapPoints(point);
        return point;
    }

    private static Bitmap result() {
        return SnapPicMain2Activity.currentBitmap;
    }

    @Test
    public void mosaicBlursTheStrokeDownTheBorder() throws Exception {
        openTool(MOSAIC);
        MasicBarView bar = find(MasicBarView.class);
        MosaicPainter painter = find(bar, MosaicPainter.class);
        // the widest brush, 60 / 8 = 7 px; the picture is fitted to the painter, centred
        ((SeekBar) bar.findViewById(com.melralin.libfuncview.R.id.seekbar_size)).setProgress(100);
        float scale = Math.min(painter.getWidth() / 60f, painter.getHeight() / 40f);
        float left = (painter.getWidth() - 60 * scale) / 2, top = (painter.getHeight() - 40 * scale) / 2;
        // the frame a screen shows before the finger comes: the painter fits the picture then
        painter.draw(new Canvas(Bitmap.createBitmap(painter.getWidth(), painter.getHeight(), Bitmap.Config.ARGB_8888)));
        drag(painter, left + 30 * scale, top + 10 * scale, left + 30 * scale, top + 30 * scale);
        bar.findViewById(FUNC_CONFIRM).performClick();

        // blur (the first kind): three box blurs of radius 2 across the border, worked out by hand
        assertEquals(Color.rgb(181, 73, 73), result().getPixel(29, 20));
        assertEquals(Color.rgb(200, 53, 53), result().getPixel(30, 20));
        assertEquals(Color.rgb(148, 107, 107), result().getPixel(27, 15));
        // off the stroke the picture is as it was
        assertEquals(Color.RED, result().getPixel(30, 2));
        assertEquals(GREY, result().getPixel(29, 37));
        assertEquals(Color.RED, result().getPixel(40, 20));
    }

    @Test
    public void typedTextIsDrawnIntoTheMiddleOfThePicture() throws Exception {
        Bitmap before = openTool(TEXT);
        int[] original = new int[60 * 40];
        before.getPixels(original, 0, 60, 0, 0, 60, 40);
        View texts = single.findViewById(R.id.instaTextView3);
        ((EditText) texts.findViewById(org.photoart.lib.sysoperation.R.id.bm_edit_text)).setText("MWMW");
        texts.findViewById(org.photoart.lib.sysoperation.R.id.bm_edit_done).performClick();
        single.findViewById(R.id.ly_confirm).performClick();

        // white text (the first colour) in the middle: only lighter pixels, none near the edges
        assertEquals(60, result().getWidth());
        int lighter = 0;
        for (int i = 0; i < original.length; i++) {
            int now = result().getPixel(i % 60, i / 60);
            if (now != original[i]) {
                assertTrue(Color.green(now) > Color.green(original[i]));
                assertTrue(Math.abs(i % 60 - 30) < 20 && Math.abs(i / 60 - 20) < 10);
                lighter++;
            }
        }
        assertTrue("text pixels: " + lighter, lighter > 20);
    }

    @Test
    public void bodyShaperSwellsTheTouchedPlace() throws Exception {
        openTool(SHAPER);
        BodyShaperBar bar = find(BodyShaperBar.class);
        // radius 100% = half the width, strength 100% = the largest swell (0.4)
        ((SeekBar) bar.findViewById(com.melralin.libfuncview.R.id.seekbar_radius)).setProgress(100);
        ((SeekBar) bar.findViewById(FUNC_STRENGTH)).setProgress(100);
        BodyTouchView touch = find(bar, BodyTouchView.class);
        drag(touch, 0.4f * touch.getWidth(), 0.5f * touch.getHeight());
        bar.findViewById(FUNC_CONFIRM).performClick();

        // centred on column 24 the grey half swells: columns 30 to 32 now show columns 27.5 to 28.9
        assertEquals(60, result().getWidth());
        assertEquals(40, result().getHeight());
        assertEquals(GREY, result().getPixel(30, 20));
        assertEquals(GREY, result().getPixel(32, 20));
        assertEquals(Color.RED, result().getPixel(34, 20));
        assertEquals(GREY, result().getPixel(5, 20));
    }

    @Test
    public void stretchLengthensTheRowsBelowTheTouchedLine() throws Exception {
        openTool(STRETCH);
        BodyWarpBar bar = find(BodyWarpBar.class);
        ImageView preview = bar.findViewById(com.melralin.libfuncview.R.id.img_preview);
        float[] line = onPreview(preview, 30, 10);
        drag(preview, line[0], line[1]);
        ((SeekBar) bar.findViewById(FUNC_STRENGTH)).setProgress(100);
        bar.findViewById(FUNC_CONFIRM).performClick();

        // rows 10..39 become 30 * 1.3 = 39 rows: 10 + 39 high, as wide as before
        assertEquals(60, result().getWidth());
        assertEquals(49, result().getHeight());
        assertEquals(GREY, result().getPixel(10, 5));
        assertEquals(GREY, result().getPixel(10, 45));
        assertEquals(Color.RED, result().getPixel(50, 45));
    }

    @Test
    public void slimBodySqueezesTheBandAroundTheTouchedColumn() throws Exception {
        openTool(SLIM);
        BodyWarpBar bar = find(BodyWarpBar.class);
        ImageView preview = bar.findViewById(com.melralin.libfuncview.R.id.img_preview);
        float[] column = onPreview(preview, 20, 20);
        drag(preview, column[0], column[1]);
        ((SeekBar) bar.findViewById(FUNC_STRENGTH)).setProgress(100);
        bar.findViewById(FUNC_CONFIRM).performClick();

        // the band 5..35 around column 20 is pulled in: column 29 now shows 30.7 (red), 27 shows 28.7
        assertEquals(60, result().getWidth());
        assertEquals(40, result().getHeight());
        assertEquals(Color.RED, result().getPixel(29, 20));
        assertEquals(GREY, result().getPixel(27, 20));
        assertEquals(GREY, result().getPixel(4, 20));
        assertEquals(Color.RED, result().getPixel(40, 20));
    }

    @Test
    public void redoAfterUndoBringsTheEditBack() throws Exception {
        openTool(STRETCH);
        BodyWarpBar bar = find(BodyWarpBar.class);
        ((SeekBar) bar.findViewById(FUNC_STRENGTH)).setProgress(100);
        bar.findViewById(FUNC_CONFIRM).performClick();
        assertEquals(46, result().getHeight());
        int edited = result().getPixel(50, 40);

        single.findViewById(R.id.view_undo).performClick();
        assertEquals(40, result().getHeight());
        assertTrue(single.findViewById(R.id.img_redo).isSelected());
        single.findViewById(R.id.view_redo).performClick();
        // back from its JPEG step file
        assertEquals(46, result().getHeight());
        assertEquals(Color.red(edited), Color.red(result().getPixel(50, 40)), 3);
        assertTrue(!single.findViewById(R.id.img_redo).isSelected());
        assertTrue(single.findViewById(R.id.img_undo).isSelected());
    }
}
