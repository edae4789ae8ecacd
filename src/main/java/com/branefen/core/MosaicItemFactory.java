/*
 * Builds a fixed list of mosaic brushes in its constructor and hands them out as MaterialItem2
 * entries, in the order they are added. Each entry comes from createBundledItem, which marks both
 * icon and image as asset files and records the MosaicPainter type. createAssetItem instead lists
 * an asset folder and stores the full path of each file in it as the entry's image files.
 */
package com.branefen.core;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MosaicItemFactory {

    private Context context;
    private List<MosaicEffect> items;

    public List<MaterialItem2> getItems(){
        // A List of MosaicEffect is not a List of MaterialItem2 in Java generics, so entries are
        // copied into a new list; the entries themselves are shared, so changing one changes the
        // factory's entry too.
        List<MaterialItem2> items2 = new ArrayList<>();
        for (MosaicEffect item : items) {
            items2.add(item);
        }
        return items2;
    }

    public MosaicItemFactory(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // List order is the row order; if this list goes to MosaicAdapter, index 0, blur, is the
        // row highlighted by default.
        items.add(createBundledItem("blur", "mosaic/1blur.webp", "", MosaicPainter.MosaicType.BLUR));
        items.add(createBundledItem("normal", "mosaic/2part.webp", "", MosaicPainter.MosaicType.NORMAL));
        // The CUSTOM entry uses a png as its image, while each BITMAP entry uses the same webp for
        // icon and image.
        items.add(createBundledItem("style1_01", "mosaic/3paint.webp", "mosaic/3paint.png", MosaicPainter.MosaicType.CUSTOM));
        items.add(createBundledItem("style2_01", "mosaic/mosaic1.webp", "mosaic/mosaic1.webp", MosaicPainter.MosaicType.BITMAP));
        items.add(createBundledItem("style2_02", "mosaic/mosaic2.webp", "mosaic/mosaic2.webp", MosaicPainter.MosaicType.BITMAP));
        items.add(createBundledItem("style2_03", "mosaic/mosaic3.webp", "mosaic/mosaic3.webp", MosaicPainter.MosaicType.BITMAP));
        items.add(createBundledItem("style2_04", "mosaic/mosaic4.webp", "mosaic/mosaic4.webp", MosaicPainter.MosaicType.BITMAP));
        items.add(createBundledItem("style2_05", "mosaic/mosaic5.webp", "mosaic/mosaic5.webp", MosaicPainter.MosaicType.BITMAP));
        items.add(createBundledItem("style2_06", "mosaic/mosaic6.webp", "mosaic/mosaic6.webp", MosaicPainter.MosaicType.BITMAP));
        items.add(createBundledItem("style2_07", "mosaic/mosaic7.webp", "mosaic/mosaic7.webp", MosaicPainter.MosaicType.BITMAP));
        items.add(createBundledItem("style2_08", "mosaic/mosaic8.webp", "mosaic/mosaic8.webp", MosaicPainter.MosaicType.BITMAP));
    }

    private MosaicEffect createBundledItem(String name, String iconFile, String dotFile, MosaicPainter.MosaicType type){
        MosaicEffect item = new MosaicEffect();
        item.setName(name);
        item.setIconFileName(iconFile);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setImageFileName(dotFile);
        item.setImageType(MaterialItem2.IconType.ASSERT);
        item.setType(type);
        return item;
    }

    private MosaicEffect createAssetItem(String name, String iconFile, String dotFile, MosaicPainter.MosaicType type){
        MosaicEffect item = new MosaicEffect();
        item.setName(name);
        item.setIconFileName(iconFile);
        item.setIconType(MaterialItem2.IconType.ASSERT);

        item.setType(type);
        try {
            // AssetManager.list gives names relative to the folder, so each gets dotFile and a
            // slash in front; folder "mosaic" with file "a.webp" becomes "mosaic/a.webp".
            String[] files = context.getAssets().list(dotFile);
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i] = dotFile + "/" + files[i];
                }
            }
            item.setImageFiles(files);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }

        return item;
    }

}
