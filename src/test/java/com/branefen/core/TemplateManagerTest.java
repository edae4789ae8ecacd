package com.branefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {

    private static final float EPS = 1e-4f;

    @Test
    public void everyTemplateHasOneAreaAPictureAndTilesTheCollageOnce() {
        for (int count = 1; count <= 15; count++) {
            TemplateManager manager = new TemplateManager(RuntimeEnvironment.getApplication(), count);
            assertTrue("no template for " + count, manager.getCount() > 0);
            for (int t = 0; t < manager.getCount(); t++) {
                List<RectF> areas = manager.getTemplate(t).getPhotoAreas();
                String where = count + " pictures, template " + t;
                assertEquals(where, count, areas.size());
                float covered = 0;
                for (int i = 0; i < areas.size(); i++) {
                    RectF a = areas.get(i);
                    assertTrue(where, a.left >= -EPS && a.top >= -EPS && a.right <= 1 + EPS && a.bottom <= 1 + EPS);
                    assertTrue(where, a.width() > 0.05f && a.height() > 0.05f);
                    covered += a.width() * a.height();
                    for (int j = i + 1; j < areas.size(); j++) {
                        RectF b = areas.get(j);
                        float overlapW = Math.min(a.right, b.right) - Math.max(a.left, b.left);
                        float overlapH = Math.min(a.bottom, b.bottom) - Math.max(a.top, b.top);
                        assertFalse(where + " areas " + i + "/" + j + " overlap", overlapW > EPS && overlapH > EPS);
                    }
                }
                assertEquals(where, 1f, covered, 1e-3f);
                for (int u = 0; u < t; u++) {
                    assertFalse(where + " repeats " + u, manager.getTemplate(u).getLayout().sameAs(manager.getTemplate(t).getLayout()));
                }
            }
            assertNull(manager.getTemplate(manager.getCount()));
        }
    }

    @Test
    public void theFirstTemplateIsTheGridNearestToSquare() {
        // two pictures side by side, four in two rows of two, five in rows of 3 and 2
        assertAreas(new TemplateManager(null, 2).getTemplate(0), new float[][]{{0, 0, .5f, 1}, {.5f, 0, 1, 1}});
        assertAreas(new TemplateManager(null, 4).getTemplate(0),
                new float[][]{{0, 0, .5f, .5f}, {.5f, 0, 1, .5f}, {0, .5f, .5f, 1}, {.5f, .5f, 1, 1}});
        List<RectF> five = new TemplateManager(null, 5).getTemplate(0).getPhotoAreas();
        assertEquals(1 / 3f, five.get(0).width(), EPS);
        assertEquals(.5f, five.get(4).width(), EPS);
    }

    @Test
    public void aSinglePictureFirstKeepsItsOwnProportionsThenFillsTheSquare() {
        TemplateManager wide = new TemplateManager(null, 1, 400, 200);
        assertAreas(wide.getTemplate(0), new float[][]{{0, .25f, 1, .75f}});
        assertAreas(wide.getTemplate(1), new float[][]{{0, 0, 1, 1}});
        assertAreas(new TemplateManager(null, 1, 100, 200).getTemplate(0), new float[][]{{.25f, 0, .75f, 1}});
        // a square picture, or one of unknown size, has just the full square
        assertEquals(1, new TemplateManager(null, 1, 300, 300).getCount());
        assertEquals(1, new TemplateManager(null, 1).getCount());
    }

    private static void assertAreas(TemplateItem item, float[][] expected) {
        List<RectF> areas = item.getPhotoAreas();
        assertEquals(expected.length, areas.size());
        for (int i = 0; i < expected.length; i++) {
            RectF a = areas.get(i);
            assertEquals(expected[i][0], a.left, EPS);
            assertEquals(expected[i][1], a.top, EPS);
            assertEquals(expected[i][2], a.right, EPS);
            assertEquals(expected[i][3], a.bottom, EPS);
        }
    }
}
