package com.mirino.collagemaker.activity;

import static com.mirino.collagemaker.activity.SingleEditJobTest.idleUntil;
import static com.mirino.collagemaker.activity.SingleEditJobTest.item;
import static com.mirino.collagemaker.activity.SingleEditJobTest.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.branefen.core.BaseItem;
import com.melralin.snappic.activity.SnapPicMain2Activity;
import com.melralin.stylesnappic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

/** A sticker picked in the single editor's panel is drawn onto the picture on confirm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleStickerJobTest {

    @Test
    public void pickedStickerIsCompositedOntoThePictureOnConfirm() throws Exception {
        SnapPicMain2Activity.currentBitmap = null;
        Intent open = new Intent().putExtra("uri", Uri.fromFile(writePicture()));
        SingleActivity single = Robolectric.buildActivity(SingleActivity.class, open).setup().get();
        idleUntil(() -> SnapPicMain2Activity.currentBitmap != null);
        Bitmap before = SnapPicMain2Activity.currentBitmap;

        // the sticker tool (fifth), then the first emoji of the bundled group
        item((RecyclerView) single.findViewById(R.id.recycler_view), 4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        GridView grid = single.findViewById(com.mirino.libstickercollage.R.id.ver_sticker_grid);
        final int[] emoji = new int[1];
        ((BaseItem) grid.getAdapter().getItem(0)).getImageBitmap(single, new BaseItem.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap sticker) {
                emoji[0] = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
            }

            @Override
            public void onBitmapFailed() {
            }
        });
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // confirm in the top bar: a new picture with the sticker drawn in, its corner still red
        single.findViewById(R.id.ly_confirm).performClick();
        Bitmap after = SnapPicMain2Activity.currentBitmap;
        assertTrue(after != before);
        assertEquals(60, after.getWidth());
        int covered = 0;
        for (int x = 0; x < after.getWidth(); x++) {
            for (int y = 0; y < after.getHeight(); y++) {
                if (after.getPixel(x, y) == emoji[0]) {
                    covered++;
                }
            }
        }
        assertTrue("sticker pixels: " + covered, covered > 4);
        assertEquals(Color.RED, after.getPixel(59, 39));
    }
}
