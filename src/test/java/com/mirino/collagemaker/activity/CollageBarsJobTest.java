package com.mirino.collagemaker.activity;

import static com.mirino.collagemaker.activity.CollageJobTest.picture;
import static com.mirino.collagemaker.activity.CollageJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.branefen.core.BaseItem;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.FilterItem2;
import com.mirino.collagemaker.R;
import com.mirino.libbecommoncollage.view.CommonCollageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The collage editor's bottom-bar panels (spacing, frame colour, background, filter, template,
 * ratio, sticker, text) and the edit bar of a tapped picture, each ending in the saved or shown
 * collage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageBarsJobTest {

    private static final int GREEN = 0xFF4CAF50;

    private ActivityController<MainActivity> editor;
    private MainActivity main;
    private CommonCollageView collage;

    /** The editor clears the collage state it shares (sizes, stored backgrounds) as it closes. */
    @After
    public void close() {
        if (editor != null) {
            editor.pause().stop().destroy();
        }
    }

    /** The editor with a red and a blue picture, side by side in the first template. */
    private void open() throws Exception {
        open(picture("blue.png", Color.BLUE, 2_000_000L));
    }

    /** The editor with a red picture and the given one, side by side in the first template. */
    private void open(File second) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(picture("red.png", Color.RED, 1_000_000L).getPath());
        uris.add(second.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("uris", uris);
        editor = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = editor.get();
        collage = main.findViewById(R.id.templateView);
        waitFor(() -> collage.imageBitmaps != null && collage.imageBitmaps.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the bottom bar; returns the panel it opened. */
    private ViewGroup bar(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.ly_sub_function);
    }

    private Bitmap save() throws Exception {
        main.findViewById(R.id.top_bar_save).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("share_uri"));
        assertNotNull(saved);
        return saved;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean near(int color, int expected, int tolerance) {
        return Math.abs(Color.red(color) - Color.red(expected)) <= tolerance
                && Math.abs(Color.green(color) - Color.green(expected)) <= tolerance
                && Math.abs(Color.blue(color) - Color.blue(expected)) <= tolerance;
    }

    private static String hex(int c) {
        return Integer.toHexString(c);
    }

    /** The shown collage's pixel at the point given in fractions of its size. */
    private int collagePixel(float fx, float fy) {
        Bitmap shown = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
        collage.draw(new Canvas(shown));
        return shown.getPixel((int) (shown.getWidth() * fx), (int) (shown.getHeight() * fy));
    }

    /** The asset picture's colour at the point given in fractions of its size. */
    private int asset(String path, float fx, float fy) throws Exception {
        try (InputStream in = main.getAssets().open(path)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy));
        }
    }

    @Test
    public void spacingSliderOpensGapsThatTheFrameColourFills() throws Exception {
        open();
        first(bar(R.id.ly_adjust), SeekBar.class).setProgress(100);
        LinearLayout swatches = first(bar(R.id.ly_frame), LinearLayout.class);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            if (((ColorDrawable) swatch.getBackground()).getColor() == GREEN) {
                swatch.performClick();
            }
        }

        Bitmap saved = save();
        int w = saved.getWidth();
        int h = saved.getHeight();
        // a border around and between the pictures, a tenth of the side wide
        assertTrue(hex(saved.getPixel(w / 4, h / 30)), near(saved.getPixel(w / 4, h / 30), GREEN, 4));
        assertTrue(near(saved.getPixel(w / 2, h / 2), GREEN, 4));
        assertTrue(near(saved.getPixel(w - w / 30, h / 2), GREEN, 4));
        assertTrue(near(saved.getPixel(w / 4, h / 2), Color.RED, 4));
        assertTrue(near(saved.getPixel(w * 3 / 4, h / 2), Color.BLUE, 4));
    }

    @Test
    public void backgroundPanelPutsABlurredPictureThenAnImageBehindTheGaps() throws Exception {
        open();
        first(bar(R.id.ly_adjust), SeekBar.class).setProgress(100);
        ViewGroup panel = bar(R.id.ly_bg);
        // the blurred pictures come first: the second one is the blue picture
        first(panel, LinearLayout.class).getChildAt(1).performClick();
        int gap = collagePixel(0.25f, 1 / 30f);
        assertTrue(hex(gap), Color.blue(gap) > 200 && Color.red(gap) < 60);

        // then the strip's third image
        tap(first(panel, AdapterView.class), 2);
        Bitmap saved = save();
        int expected = asset("bgbg/bg1/3.jpg", 0.25f, 1 / 30f);
        int got = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 30);
        assertTrue(hex(expected) + " vs " + hex(got), near(got, expected, 12));
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.RED, 4));
    }

    private int filtered(GPUFilterType type, int color) {
        Bitmap flat = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        flat.eraseColor(color);
        return BitmapFilterSaver.applyFilter(main, flat, type).getPixel(2, 2);
    }

    @Test
    public void filterPanelTintsEveryPicture() throws Exception {
        open();
        AdapterView<?> filters = first(bar(R.id.ly_filter), AdapterView.class);
        assertEquals("Garbo", ((FilterItem2) filters.getAdapter().getItem(12)).getName());
        tap(filters, 12);
        Bitmap saved = save();
        int h = saved.getHeight() / 2;
        // Garbo darkens red and blue
        int red = filtered(GPUFilterType.GARBO, Color.RED);
        int blue = filtered(GPUFilterType.GARBO, Color.BLUE);
        assertTrue(Color.red(red) < 200 && Color.blue(blue) < 200);
        assertTrue(hex(saved.getPixel(saved.getWidth() / 4, h)), near(saved.getPixel(saved.getWidth() / 4, h), red, 6));
        assertTrue(near(saved.getPixel(saved.getWidth() * 3 / 4, h), blue, 6));
    }

    @Test
    public void templatePanelStacksThePicturesAndRatioPanelWidensTheCollage() throws Exception {
        open();
        tap(first(bar(R.id.ly_template), AdapterView.class), 1);
        // 16:9, the ninth ratio
        tap(first(bar(R.id.ly_scale), AdapterView.class), 8);
        Bitmap saved = save();
        int w = saved.getWidth();
        int h = saved.getHeight();
        assertEquals(9f / 16f, h / (float) w, 0.01f);
        assertTrue(near(saved.getPixel(w / 2, h / 4), Color.RED, 4));
        assertTrue(near(saved.getPixel(w / 2, h * 3 / 4), Color.BLUE, 4));
    }

    @Test
    public void tappedPictureIsMirroredAndFilteredByTheEditBar() throws Exception {
        // the second picture: blue on the left, green on the right
        File twoTone = picture("twotone.png", Color.BLUE, 2_000_000L);
        Bitmap bitmap = BitmapFactory.decodeFile(twoTone.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, Color.GREEN);
            }
        }
        try (FileOutputStream out = new FileOutputStream(twoTone)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(twoTone);
        long t = SystemClock.uptimeMillis();
        float x = collage.getWidth() * 3 / 4f;
        float y = collage.getHeight() / 2f;
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.edit_mirror_h).performClick();
        main.findViewById(R.id.edit_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(first(main.findViewById(R.id.ly_filter_bar), AdapterView.class), 12);

        Bitmap saved = save();
        int w = saved.getWidth();
        int h = saved.getHeight() / 2;
        // the tapped picture turned round and through Garbo; the other one as it was
        assertTrue(near(saved.getPixel(w * 3 / 5, h), filtered(GPUFilterType.GARBO, Color.GREEN), 6));
        assertTrue(near(saved.getPixel(w * 9 / 10, h), filtered(GPUFilterType.GARBO, Color.BLUE), 6));
        assertTrue(near(saved.getPixel(w / 4, h), Color.RED, 4));
    }

    @Test
    public void stickerPanelPutsTheTappedStickerInTheMiddle() throws Exception {
        open();
        main.findViewById(R.id.ly_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = first(main.findViewById(R.id.ly_sticker_function), GridView.class);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        final Bitmap[] sticker = new Bitmap[1];
        ((BaseItem) grid.getAdapter().getItem(0)).getImageBitmap(main, new BaseItem.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                sticker[0] = bitmap;
            }

            @Override
            public void onBitmapFailed() {
            }
        });
        tap(grid, 0);
        Bitmap saved = save();
        int expected = sticker[0].getPixel(sticker[0].getWidth() / 2, sticker[0].getHeight() / 2);
        int got = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(hex(expected) + " vs " + hex(got), near(got, expected, 6));
        assertTrue(near(saved.getPixel(saved.getWidth() / 10, saved.getHeight() / 2), Color.RED, 4));
    }

    @Test
    public void typedTextIsDrawnOverTheCollage() throws Exception {
        open();
        main.findViewById(R.id.ly_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View texts = main.findViewById(R.id.show_text_view);
        ((EditText) texts.findViewById(org.photoart.lib.sysoperation.R.id.bm_edit_text)).setText("MWMW");
        texts.findViewById(org.photoart.lib.sysoperation.R.id.bm_edit_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = save();
        int light = 0;
        for (int y = 0; y < saved.getHeight(); y += 2) {
            for (int x = 0; x < saved.getWidth(); x += 2) {
                int c = saved.getPixel(x, y);
                if (Color.green(c) > 150) {
                    light++;
                }
            }
        }
        assertTrue("text pixels: " + light, light > 20);
    }
}
