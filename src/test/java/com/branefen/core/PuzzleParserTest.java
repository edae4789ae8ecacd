package com.branefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * PuzzleParser on the bundled template and on the rules of its format.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleParserTest {

    @Test
    public void bundledTemplateGivesItsPagePiecesAndTexts() throws Exception {
        PuzzleInfo info = PuzzleParser.parse(RuntimeEnvironment.getApplication().getAssets()
                .open("mag/ori3yh/PuzzleInfo.xml"));
        assertFalse(info.isFailed());
        assertEquals(600, info.getWidth());
        assertEquals(800, info.getHeight());
        assertEquals(2, info.getPhotoCount());
        assertEquals(Color.WHITE, info.getBackgroundColor());
        assertEquals("", info.getFilterType());

        assertEquals(2, info.getPhotos().size());
        PhotoPuzzle lower = info.getPhotos().get(1);
        assertEquals("mask_oval.png", lower.getMaskImage());
        assertEquals(new Bounds(20, 410, 560, 370).toRect(), lower.getBoundsList().get(0).toRect());

        StoreGroup title = info.getStickers().get(0);
        assertEquals("title.png", title.getName());
        assertEquals(new Bounds(20, 20, 560, 60).toRect(), title.getEntries().get(0).toRect());

        TextPuzzle text = info.getTexts().get(0);
        assertEquals("SUMMER", text.getText());
        assertEquals(Paint.Align.CENTER, text.getAlign());
        assertEquals(Color.WHITE, text.getTextColor());
        assertEquals(40f, text.getTextSize(), 0f);
        assertEquals(20, text.getMaxLength());
        assertEquals(new Bounds(40, 700, 520, 60).toRect(), text.getFrameRect().toRect());
    }

    @Test
    public void secondFrameRectIsInsetByTheTypeUnlessTheMaskIsAShape() throws Exception {
        PuzzleInfo info = parse("<puzzle><type>4</type><filterType>sktwb</filterType><photoAmount>2</photoAmount>"
                + "<photoPuzzlePieces>"
                + "<photoPuzzle><maskPath>m.png</maskPath><frameRectArray>"
                + "<frameRect>{0,300,500,400}</frameRect><frameRect>{1,1,1,1}</frameRect>"
                + "</frameRectArray></photoPuzzle>"
                + "<photoPuzzle><maskPath>oval:</maskPath><frameRectArray>"
                + "<frameRect>{0,300,500,400}</frameRect><frameRect>{10,20,30,40}</frameRect>"
                + "</frameRectArray></photoPuzzle>"
                + "</photoPuzzlePieces></puzzle>");
        assertEquals("sktwb", info.getFilterType());
        // type 4 insets by 80 every edge that is not on the page's border
        assertEquals(new Bounds(0, 380, 420, 240).toRect(), info.getPhotos().get(0).getBoundsList().get(1).toRect());
        assertEquals(new Bounds(10, 20, 30, 40).toRect(), info.getPhotos().get(1).getBoundsList().get(1).toRect());
    }

    @Test
    public void badValueMarksTheTemplateFailedAndKeepsWhatWasRead() throws Exception {
        PuzzleInfo info = parse("<puzzle><width>600</width><photoPuzzlePieces><photoPuzzle><frameRectArray>"
                + "<frameRect>{0,0,600,600}</frameRect></frameRectArray></photoPuzzle></photoPuzzlePieces>"
                + "<textPuzzlePieces><textPuzzle><fontSize>big</fontSize></textPuzzle></textPuzzlePieces></puzzle>");
        assertTrue(info.isFailed());
        assertEquals(600, info.getWidth());
        assertEquals(1, info.getPhotos().size());
        assertEquals(0, info.getTexts().size());
    }

    private static PuzzleInfo parse(String xml) throws Exception {
        return PuzzleParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
