package com.branefen.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The bundled frames as PipMaterialManager reads them from assets pip/config.json.
 */
@RunWith(RobolectricTestRunner.class)
public class PipMaterialManagerTest {

    @Test
    public void framesComeFromTheConfigWithJoinedPathsAndTheirWindow() {
        List<OverlayItem> frames = PipMaterialManager.getInstance().getMaterials();
        assertEquals(3, frames.size());
        OverlayItem frame = frames.get(1);
        // the name is resPath without "/", the paths are head + resPath + file
        assertEquals("pip2", frame.getName());
        assertEquals("pip/pip2/icon.png", frame.getIconPath());
        assertEquals("pip/pip2/mask.png", frame.getMaskPath());
        assertEquals("pip/pip2/overlay.png", frame.getOverlayPath());
        assertEquals(MaterialItem2.IconType.ASSERT, frame.getIconType());
        // width, height and the rect are strings in the JSON
        assertEquals(612, frame.getWidth());
        assertEquals(96f, frame.getL_Offset(), 0f);
        assertEquals(156f, frame.getT_Offset(), 0f);
        assertEquals(516f, frame.getR_Offset(), 0f);
        assertEquals(456f, frame.getB_Offset(), 0f);

        // the index is found by name; an unknown frame gives the list's size
        OverlayItem copy = new OverlayItem();
        copy.setName("pip3");
        assertEquals(2, PipMaterialManager.getInstance().indexOfMaterial(copy));
        copy.setName("gone");
        assertEquals(3, PipMaterialManager.getInstance().indexOfMaterial(copy));
    }
}
