package com.mirino.libbecommoncollage.widget.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.branefen.core.CollageLayoutHelper;
import com.branefen.core.TemplateItem;
import com.branefen.core.TemplateManager;
import com.mirino.libbecommoncollage.view.CommonCollageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleBarViewTest {

    @After
    public void tearDown() {
        CollageLayoutHelper.reset();
    }

    @Test
    public void aRatioFitsTheCollageIntoTheCanvasAndKeepsTheTemplateOnShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        CommonCollageView collage = new CommonCollageView(activity);
        holder.addView(collage, new FrameLayout.LayoutParams(300, 300));
        TemplateManager templates = new TemplateManager(activity, 3);
        collage.setTemplate(templates.getTemplate(0), 300, 300);
        // the template bar's choice is the one a new ratio lays out again
        TemplateItem template = templates.getTemplate(2);
        collage.setTemplate(template);
        // 400 px of height to fill, 300 px of width
        ScaleBarView bar = new ScaleBarView(activity).setCanvasSize(400, 300);
        bar.setTemplateView(collage).setContainer(new FrameLayout(activity), 100).show();

        int[][] expected = {
                // 1:1, 4:5 and 16:9 are as wide as the canvas; 9:16 is as high
                {0, 300, 300}, {1, 300, 375}, {8, 300, 169}, {4, 225, 400}};
        for (int[] row : expected) {
            bar.onItemClick(null, null, row[0], row[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(row[1], collage.getLayoutParams().width);
            assertEquals(row[2], collage.getLayoutParams().height);
            assertEquals(row[1], CollageLayoutHelper.getWidth());
            assertEquals(row[2], CollageLayoutHelper.getHeight());
            assertEquals(row[0], CollageLayoutHelper.getScaleIndex());
            assertSame(template, collage.currentTemplate);
            assertSame(template, CollageLayoutHelper.getTemplate());
        }
    }
}
