package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.branefen.core.BarControlListener;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.FilterFactory;
import com.melralin.libfuncview.slimbody.SlimBodyBar;
import com.melralin.libfuncview.stretchlegs.StretchLegsBar;
import com.melralin.libfuncview.view.BodyWarpBar;
import com.melralin.snappic.view.RuleView;
import com.melralin.snappic.widget.CropBar;
import com.melralin.stylesnappic.R;
import com.branefen.core.MaterialItem2;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The picture rules the single editor rests on, on bitmaps of known pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleEditRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void romanceCurveMapsEachChannelThroughItsCurveThenTheComposite() {
        // 6romance.acv: composite (0,0)(128,107)(255,255); red 128->132, green 128->135, blue
        // 128->110. The values between the knots are the natural cubic spline's.
        GPUImageFilter romance = FilterFactory.createFilter(app, "filter/camera_filter/6romance.acv");
        Bitmap out = romance.apply(solid(2, 2, Color.rgb(128, 128, 128)));
        assertEquals(Color.rgb(111, 114, 90), out.getPixel(1, 1));
        assertEquals(Color.rgb(255, 0, 0), romance.apply(solid(1, 1, Color.RED)).getPixel(0, 0));
    }

    @Test
    public void screenBlendAtHalfMix() {
        GPUImageFilter screen = BitmapFilterSaver.createFilter(app, GPUFilterType.BLEND_SCREEN, solid(4, 4, Color.rgb(200, 0, 255)));
        screen.b_(0.5f);
        // screen(a, b) = 1 - (1 - a)(1 - b): (100, 200) gives 222, (100, 0) 100, (100, 255) 255;
        // then half way from a
        assertEquals(Color.rgb(161, 100, 178), screen.apply(solid(4, 4, Color.rgb(100, 100, 100))).getPixel(2, 2));
    }

    private Bitmap crop(CropBar bar, int ratioIndex) {
        RecyclerView ratios = bar.findViewById(R.id.recyclerview_ratio);
        ratios.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ratios.layout(0, 0, 2000, 100);
        ratios.findViewHolderForAdapterPosition(ratioIndex).itemView.performClick();
        final Bitmap[] result = new Bitmap[1];
        bar.setOnCropBarClickListner(new CropBar.CropBarListener() {
            @Override public void onCancel() { }
            @Override public void onCropped(Bitmap bitmap) { result[0] = bitmap; }
            @Override public void onRatioSelected(int index, MaterialItem2 item, boolean selected) { }
        });
        bar.findViewById(R.id.ly_confirm).performClick();
        return result[0];
    }

    @Test
    public void cropRatiosAndTheStraightenRuler() throws Exception {
        File file = tmp.newFile("wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(200, 100, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropBar bar = new CropBar(app, Uri.fromFile(file));
        // ori, free, gold, 1:1, 4:3, 3:4, 16:9, 9:16
        Bitmap square = crop(bar, 3);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        // 16:9 is narrower than the 2:1 picture: full height, 100 * 16 / 9 wide
        Bitmap wide = crop(bar, 6);
        assertEquals(178, wide.getWidth());
        assertEquals(100, wide.getHeight());

        // the ruler runs 0..18 with 9 level, each end a 45 degree turn
        RuleView ruler = bar.findViewById(R.id.rv_rotate_angle);
        GestureCropImageView image = ((UCropView) bar.findViewById(R.id.ucv_content)).getCropImageView();
        ruler.syncScroll(0, Integer.MAX_VALUE, 0, 0);
        assertEquals(45f, image.getCurrentAngle(), 0.01f);
        ruler.syncScroll(0, 0, 0, 0);
        assertEquals(-45f, image.getCurrentAngle(), 0.01f);
    }

    private static Bitmap warpFully(BodyWarpBar bar) {
        final Bitmap[] result = new Bitmap[1];
        bar.setBarViewControlListener(new BarControlListener() {
            @Override public void onConfirm(Bitmap bitmap) { result[0] = bitmap; }
            @Override public void onCancel() { }
        });
        ((SeekBar) bar.findViewById(com.melralin.libfuncview.R.id.seekbar_strength)).setProgress(100);
        bar.findViewById(com.melralin.libfuncview.R.id.ly_confirm).performClick();
        return result[0];
    }

    @Test
    public void slimSqueezesTheMiddleBandAndStretchLengthensBelowTheLine() {
        // red = 2 * column
        Bitmap ramp = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 10; y++) {
                ramp.setPixel(x, y, Color.rgb(2 * x, 0, 0));
            }
        }
        Bitmap slim = warpFully(new SlimBodyBar(app, ramp));
        assertEquals(100, slim.getWidth());
        for (int x : new int[]{0, 24, 76, 99}) {
            assertEquals(ramp.getPixel(x, 5), slim.getPixel(x, 5));
        }
        // column 62 is half way out in the band (centre 50, half-width 25): it now shows column
        // 50 + 12.5 * (1 + 0.3 * 0.75) - 0.5 = 64.8
        assertEquals(130, Color.red(slim.getPixel(62, 5)), 1);
        assertEquals(71, Color.red(slim.getPixel(38, 5)), 1);

        Bitmap body = solid(40, 100, Color.RED);
        for (int y = 50; y < 100; y++) {
            for (int x = 0; x < 40; x++) {
                body.setPixel(x, y, Color.BLUE);
            }
        }
        Bitmap stretched = warpFully(new StretchLegsBar(app, body));
        assertEquals(50 + 65, stretched.getHeight());
        assertEquals(Color.RED, stretched.getPixel(20, 49));
        assertEquals(Color.BLUE, stretched.getPixel(20, 52));
        assertEquals(Color.BLUE, stretched.getPixel(20, 114));
    }
}
