package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.branefen.core.FilterItem2;
import com.branefen.core.FontHelper;
import com.branefen.core.FilterRepository;
import com.melralin.snappic.activity.SnapPicMain2Activity;
import com.melralin.stylesnappic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Pick a picture, filter, crop, beautify, undo, save and share it; back asks to exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleEditJobTest {

    public static final int GREY = Color.rgb(128, 128, 128);

    /** A 60 x 40 picture in Pictures/: the left half grey, the right half red. */
    public static File writePicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "known.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    /** Taps the first picture of the first album of a picker. */
    public static void pickFirstPicture(android.app.Activity picker) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = picker.findViewById(org.photoart.lib.sysoperation.R.id.bm_album_pager);
        ((GridView) pager.getChildAt(0)).performItemClick(null, 0, 0);
    }

    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tool(SingleActivity single, int position) throws Exception {
        RecyclerView tools = single.findViewById(R.id.recycler_view);
        item(tools, position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
    }

    private static void assertColor(int expected, int actual, int tolerance) {
        assertEquals(Color.red(expected), Color.red(actual), tolerance);
        assertEquals(Color.green(expected), Color.green(actual), tolerance);
        assertEquals(Color.blue(expected), Color.blue(actual), tolerance);
    }

    @Test
    public void editsThePictureThenSavesAndSharesIt() throws Exception {
        writePicture();
        SnapPicMain2Activity.currentBitmap = null;
        SinglePhotoSelectorActivity picker = Robolectric.buildActivity(SinglePhotoSelectorActivity.class, new Intent()).setup().get();
        pickFirstPicture(picker);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(SingleActivity.class.getName(), opened.getComponent().getClassName());

        SingleActivity single = Robolectric.buildActivity(SingleActivity.class, opened).setup().get();
        idleUntil(() -> SnapPicMain2Activity.currentBitmap != null);
        assertEquals(60, SnapPicMain2Activity.currentBitmap.getWidth());
        assertEquals(GREY, SnapPicMain2Activity.currentBitmap.getPixel(10, 20));
        // the text tools' bundled fonts (assets nfonts/) have loaded
        assertEquals(6, FontHelper.typefaces.size());

        // filter: Romance (6romance.acv) maps grey 128 to (111, 114, 90), keeps pure red
        tool(single, 1);
        List<FilterItem2> filters = new FilterRepository(single).getItems();
        int romance = 0;
        while (!"Romance".equals(filters.get(romance).getName())) {
            romance++;
        }
        RecyclerView filterList = single.findViewById(com.mirino.libfilter.R.id.recyclerview_filter);
        View romanceItem = item(filterList, romance);
        // its thumbnail is the filter icon as Romance shows it, not the original's
        idleUntil(() -> ((ImageView) romanceItem.findViewById(org.syneno.libkiracamera.R.id.img_main)).getDrawable() != null);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) romanceItem.findViewById(org.syneno.libkiracamera.R.id.img_main)).getDrawable()).getBitmap();
        Bitmap original = ((BitmapDrawable) ((ImageView) item(filterList, 0).findViewById(org.syneno.libkiracamera.R.id.img_main)).getDrawable()).getBitmap();
        assertTrue(thumb.getPixel(5, 5) != original.getPixel(5, 5));
        romanceItem.findViewById(org.syneno.libkiracamera.R.id.ly_mian).performClick();
        single.findViewById(R.id.ly_confirm).performClick();
        assertEquals(Color.rgb(111, 114, 90), SnapPicMain2Activity.currentBitmap.getPixel(10, 20));
        assertEquals(Color.RED, SnapPicMain2Activity.currentBitmap.getPixel(50, 20));

        // the back key with the editor bar open closes the bar
        tool(single, 0);
        single.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, ((ViewGroup) single.findViewById(R.id.layout_editor_container)).getChildCount());

        // crop 1:1: the middle 40 x 40 square
        tool(single, 0);
        single.findViewById(R.id.ly_crop).performClick();
        item((RecyclerView) single.findViewById(R.id.recyclerview_ratio), 3).performClick();
        single.findViewById(R.id.ly_confirm).performClick();
        Bitmap cropped = SnapPicMain2Activity.currentBitmap;
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        assertColor(Color.rgb(111, 114, 90), cropped.getPixel(3, 20), 4);
        assertColor(Color.RED, cropped.getPixel(36, 20), 4);
        int[] croppedPixels = new int[40 * 40];
        cropped.getPixels(croppedPixels, 0, 40, 0, 0, 40, 40);

        // beauty at its default strength 0.5: flat areas stay, then 4% towards white
        tool(single, 6);
        single.findViewById(com.melralin.libfuncview.R.id.ly_confirm).performClick();
        assertColor(Color.rgb(118, 121, 97), SnapPicMain2Activity.currentBitmap.getPixel(3, 20), 4);

        // undo brings the cropped picture back (from its JPEG step file: compared away from the
        // grey-red edge at x = 20, where JPEG's colour subsampling blurs)
        single.findViewById(R.id.view_undo).performClick();
        Bitmap undone = SnapPicMain2Activity.currentBitmap;
        for (int i = 0; i < croppedPixels.length; i += 7) {
            if (Math.abs(i % 40 - 20) > 3) {
                assertColor(croppedPixels[i], undone.getPixel(i % 40, i / 40), 2);
            }
        }

        // done: the interstitial does not fill, so the PNG is saved and the share screen opens
        single.findViewById(R.id.ly_done).performClick();
        idleUntil(() -> shadowOf(single).peekNextStartedActivity() != null);
        Intent share = shadowOf(single).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("SHARE_SINGLE", share.getStringExtra("SHARE_FROM"));
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("share_uri"));
        assertNotNull(saved);
        assertTrue(share.getStringExtra("share_uri").endsWith(".png"));
        for (int i = 0; i < croppedPixels.length; i += 37) {
            assertEquals(undone.getPixel(i % 40, i / 40), saved.getPixel(i % 40, i / 40));
        }

        // back asks first; yes closes the editor
        single.findViewById(R.id.ly_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!single.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(single.isFinishing());
    }
}
