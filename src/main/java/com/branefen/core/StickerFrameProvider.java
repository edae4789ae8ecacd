/*
 * Builds the catalogue of sticker frames for one shape and serves it through the ItemProvider
 * lookups. The constructor records the shape and fills the list once, with twelve frames for
 * SQUARE, twelve for RECTANGLE and none for FULLSCREEN. Lookups by index go straight to the list,
 * and lookups by name scan it in order. The createFrame overloads are builders with growing
 * parameter lists, and only the longest one fills the catalogue.
 */
package com.branefen.core;

import java.util.ArrayList;
import java.util.List;

public class StickerFrameProvider implements ItemProvider{

    /**
     * Package-visible and handed out as is by getFrames, so changes made through that list show up
     * in getCount, getFrame and findItemByName.
     */
    List<StickerFrame> frames = new ArrayList<>();

    /**
     * Chosen in the constructor and read only by populateFrames to pick which frames to add.
     */
    private FrameShape frameShape = FrameShape.RECTANGLE;

    @Override
    public boolean checkName(String name) {
        // Reports false for every name, even for one that findItemByName would find, such as
        // frame_s_01.
        return false;
    }

    @Override
    public MaterialItem2 getItem(int index) {
        // An index outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list, and
        // with FULLSCREEN every index does.
        return getFrame(index);
    }

    public static enum FrameShape {
        SQUARE,
        RECTANGLE,
        FULLSCREEN
    }

    public StickerFrameProvider(FrameShape frameShape) {
        this.frameShape = frameShape;
        populateFrames(frames);
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    public StickerFrame getFrame(int index) {
        return frames.get(index);
    }

    @Override
    public MaterialItem2 findItemByName(String name) {
        MaterialItem2 item = null;
        for (int i = 0; i < frames.size(); i++) {
            // A compareTo result of 0 means exact, case-sensitive equality. The first match wins,
            // and null comes back when nothing matches. A null name throws NullPointerException
            // from compareTo, and so does a frame whose name is null.
            if (frames.get(i).getName().compareTo(name) == 0) {
                item = frames.get(i);
                break;
            }
        }
        return item;
    }

    /**
     * Leaves opacity 255, the value range of 20 to 255, a null asset path, the single rectangle
     * layout and scale 1.0 from StickerFrame's defaults.
     */
    protected StickerFrame createFrame(String name, String iconName, String imagePath, StickerFrame.BlendMode blendMode) {
        StickerFrame frame = new StickerFrame();
        frame.setName(name);
        frame.setIconFileName(iconName);
        frame.setIconType(MaterialItem2.IconType.ASSERT);
        frame.setImageFileName(imagePath);
        frame.setImageType(MaterialItem2.IconType.ASSERT);
        frame.setBlendMode(blendMode);
        return frame;
    }

    /**
     * Works like the four-argument form but also sets opacity and the value range, while asset
     * path, layout type and scale keep their defaults.
     */
    protected StickerFrame createFrame(String name, String iconName, String imagePath, StickerFrame.BlendMode blendMode,int opacity, int minValue, int maxValue) {
        StickerFrame frame = new StickerFrame();
        frame.setName(name);
        frame.setIconFileName(iconName);
        frame.setIconType(MaterialItem2.IconType.ASSERT);

        frame.setOpacity(opacity);
        frame.setMinValue(minValue);
        frame.setMaxValue(maxValue);

        frame.setImageFileName(imagePath);
        frame.setImageType(MaterialItem2.IconType.ASSERT);
        frame.setBlendMode(blendMode);
        return frame;
    }

    /**
     * Adds the asset path and lets the caller pick the image type, while the icon type is still
     * fixed to ASSERT.
     */
    protected StickerFrame createFrame(String name,String assetPath, String iconName, String imagePath,MaterialItem2.IconType imageType, StickerFrame.BlendMode blendMode,int opacity, int minValue, int maxValue) {
        StickerFrame frame = new StickerFrame();
        frame.setName(name);
        frame.setIconFileName(iconName);
        frame.setIconType(MaterialItem2.IconType.ASSERT);

        frame.setOpacity(opacity);
        frame.setMinValue(minValue);
        frame.setMaxValue(maxValue);

        frame.setImageFileName(imagePath);
        frame.setImageType(imageType);
        frame.setBlendMode(blendMode);
        frame.setAssetPath(assetPath);
        return frame;
    }

    /**
     * This is the only overload populateFrames uses, and it sets every field the other overloads
     * set, plus layout type and scale.
     */
    protected StickerFrame createFrame(String name, String assetPath, String iconName, String imagePath, MaterialItem2.IconType imageType, StickerFrame.BlendMode blendMode, int opacity, int minValue, int maxValue, FrameGrid.FrameLayoutType layoutType,float scale) {
        StickerFrame frame = new StickerFrame();
        frame.setName(name);
        frame.setIconFileName(iconName);
        frame.setIconType(MaterialItem2.IconType.ASSERT);

        frame.setOpacity(opacity);
        frame.setMinValue(minValue);
        frame.setMaxValue(maxValue);

        frame.setImageFileName(imagePath);
        frame.setImageType(imageType);
        frame.setBlendMode(blendMode);
        frame.setAssetPath(assetPath);
        frame.setLayoutType(layoutType);
        frame.setScale(scale);
        return frame;
    }

    /**
     * Returns the provider's own list rather than a copy, and returns null instead of an empty
     * list, which happens for FULLSCREEN, so callers must handle null while getCount returns 0.
     */
    public List<StickerFrame> getFrames() {
        if (frames != null && frames.size() > 0) {
            return frames;
        } else {
            return null;
        }
    }

    private void populateFrames(List<StickerFrame> frames) {
        // Clearing first keeps a repeated call from adding the catalogue twice. FULLSCREEN matches
        // neither branch and leaves the list empty.
        frames.clear();
        if (frameShape == FrameShape.SQUARE) {
            // Arguments go by position: the second one, "sky", becomes the asset path, and the png
            // path serves as both the icon and the image file name. Every frame uses MULTIPLY at
            // opacity 220 with a range of 0 to 255. The scale is the last argument, for example
            // 2.0 for TWO_HORIZONTAL_SQUARE and 0.5 for TWO_VERTICAL_SQUARE.
            frames.add(createFrame("frame_s_01", "sky", "sticker_frame/frame/s/frame_01.png", "sticker_frame/frame/s/frame_01.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.ONE_SINGLE_SQUARE, 1.0f));
            frames.add(createFrame("frame_s_02", "sky", "sticker_frame/frame/s/frame_02.png", "sticker_frame/frame/s/frame_02.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.TWO_HORIZONTAL_SQUARE, 2.0f));
            frames.add(createFrame("frame_s_03", "sky", "sticker_frame/frame/s/frame_03.png", "sticker_frame/frame/s/frame_03.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.TWO_VERTICAL_SQUARE, 0.5f));
            frames.add(createFrame("frame_s_04", "sky", "sticker_frame/frame/s/frame_04.png", "sticker_frame/frame/s/frame_04.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_HORIZONTAL_SQUARE, 3.0f));
            frames.add(createFrame("frame_s_05", "sky", "sticker_frame/frame/s/frame_05.png", "sticker_frame/frame/s/frame_05.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_VERTICAL_SQUARE, 1.0f / 3));
            frames.add(createFrame("frame_s_06", "sky", "sticker_frame/frame/s/frame_06.png", "sticker_frame/frame/s/frame_06.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_LEFT_SQUARE, 2.0f));

            frames.add(createFrame("frame_s_07", "sky", "sticker_frame/frame/s/frame_07.png", "sticker_frame/frame/s/frame_07.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_TOP_SQUARE, 0.5f));
            frames.add(createFrame("frame_s_08", "sky", "sticker_frame/frame/s/frame_08.png", "sticker_frame/frame/s/frame_08.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.FOUR_SQUARE, 1.0f));
            frames.add(createFrame("frame_s_09", "sky", "sticker_frame/frame/s/frame_09.png", "sticker_frame/frame/s/frame_09.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.SIX_VERTICAL_SQUARE, 2.0f / 3));
            frames.add(createFrame("frame_s_10", "sky", "sticker_frame/frame/s/frame_10.png", "sticker_frame/frame/s/frame_10.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.FOUR_RIGHTTOP_SMALL_SQUARE, 0.75f));
            frames.add(createFrame("frame_s_11", "sky", "sticker_frame/frame/s/frame_11.png", "sticker_frame/frame/s/frame_11.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_LEFTTBOTTOM_SMALL_SQUARE, 4.0f / 3));
            frames.add(createFrame("frame_s_12", "sky", "sticker_frame/frame/s/frame_12.png", "sticker_frame/frame/s/frame_12.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.TWO_BOTTOM_SMALL_SQUARE, 2.0f / 3));
        } else if (frameShape == FrameShape.RECTANGLE) {
            // Each rectangle frame uses the same layout as the square frame at the same position,
            // and its scale is that square scale times 4/3. Examples: 1.0 becomes 4.0/3, 1.0/3
            // becomes 0.44444448 (4/9), 0.75 becomes 1.0 and 4.0/3 becomes 1.7777779 (16/9).
            frames.add(createFrame("frame_r_01", "sky", "sticker_frame/frame/r/frame_01.png", "sticker_frame/frame/r/frame_01.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE, 4.0f / 3));
            frames.add(createFrame("frame_r_02", "sky", "sticker_frame/frame/r/frame_02.png", "sticker_frame/frame/r/frame_02.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.TWO_HORIZONTAL_RECTANGLE, 8.0f / 3));
            frames.add(createFrame("frame_r_03", "sky", "sticker_frame/frame/r/frame_03.png", "sticker_frame/frame/r/frame_03.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.TWO_VERTICAL_RECTANGLE, 2.0f / 3));
            frames.add(createFrame("frame_r_04", "sky", "sticker_frame/frame/r/frame_04.png", "sticker_frame/frame/r/frame_04.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_HORIZONTAL_RECTANGLE, 4.0f));
            frames.add(createFrame("frame_r_05", "sky", "sticker_frame/frame/r/frame_05.png", "sticker_frame/frame/r/frame_05.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_VERTICAL_RECTANGLE, 0.44444448f));
            frames.add(createFrame("frame_r_06", "sky", "sticker_frame/frame/r/frame_06.png", "sticker_frame/frame/r/frame_06.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_LEFT_RECTANGLE, 8.0f / 3));

            frames.add(createFrame("frame_r_07", "sky", "sticker_frame/frame/r/frame_07.png", "sticker_frame/frame/r/frame_07.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_TOP_RECTANGLE, 2.0f / 3));
            frames.add(createFrame("frame_r_08", "sky", "sticker_frame/frame/r/frame_08.png", "sticker_frame/frame/r/frame_08.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.FOUR_RECTANGLE, 4.0f / 3));
            // 0.88888896f is 8/9, the square value 2/3 times 4/3, and frame_r_12 repeats it for
            // the same reason.
            frames.add(createFrame("frame_r_09", "sky", "sticker_frame/frame/r/frame_09.png", "sticker_frame/frame/r/frame_09.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.SIX_VERTICAL_RECTANGLE, 0.88888896f));
            frames.add(createFrame("frame_r_10", "sky", "sticker_frame/frame/r/frame_10.png", "sticker_frame/frame/r/frame_10.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.FOUR_RIGHTTOP_SMALL_RECTANGLE, 1.0f));
            frames.add(createFrame("frame_r_11", "sky", "sticker_frame/frame/r/frame_11.png", "sticker_frame/frame/r/frame_11.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.THREE_LEFTTBOTTOM_SMALL_RECTANGLE, 1.7777779f));
            frames.add(createFrame("frame_r_12", "sky", "sticker_frame/frame/r/frame_12.png", "sticker_frame/frame/r/frame_12.png", MaterialItem2.IconType.ASSERT, StickerFrame.BlendMode.MULTIPLY, 220, 0, 255, FrameGrid.FrameLayoutType.TWO_BOTTOM_SMALL_RECTANGLE, 0.88888896f));
        }
    }
}
