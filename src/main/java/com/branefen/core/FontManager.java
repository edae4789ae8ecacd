/*
 * Collects the fonts a text tool can offer: six fonts bundled in assets, then every file found in
 * a cache subfolder, both added by the constructor in that order. Each entry is a FontItem holding
 * its file and whether it is an asset or an on-disk file, and loadTypefaces later turns the
 * entries into Typeface objects.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontManager {
    Context context;
    List<FontItem> fonts = new ArrayList<FontItem>();
    /**
     * Reused by loadTypefaces, which clears and refills it on every call.
     */
    List<Typeface> typefaces = new ArrayList<Typeface>();

    public FontManager(Context context) {
        this.context = context;
        addAssetFonts(context);
        addCachedFonts(context);
    }

    /**
     * Parses the prepared Fonts located in the assets/nfonts folder into items
     */
    public void addAssetFonts(Context context) {
        fonts.add(createAssetFont("Alex Brush ROB", "nfonts/Alex_Brush_ROB.ttf"));
        fonts.add(createAssetFont("KOMIKA", "nfonts/KOMIKA.ttf"));
        fonts.add(createAssetFont("ALLEGRO", "nfonts/ALLEGRO.TTF"));
        fonts.add(createAssetFont("Dancing Script", "nfonts/Dancing_Script.ttf"));
        fonts.add(createAssetFont("BAUHS93", "nfonts/BAUHS93.TTF"));
        fonts.add(createAssetFont("  BEBAS", "nfonts/BEBAS.TTF"));
    }

    void addCachedFonts(Context context) {
        // Every entry in this cache subfolder is taken as a font and named after its file.
        String path = this.context.getCacheDir() + "/.pcbankdetail/";
        File dir = new File(path);
        // Skipped when the folder does not exist; listFiles gives no ordering guarantee, so cached
        // fonts can appear in any order.
        if (dir.isDirectory()) {
            File[] boxfiles = dir.listFiles();
            for (File fontFile : boxfiles) {
                String font_name = fontFile.getName();
                String font_path = fontFile.getAbsolutePath();
                fonts.add(createOnlineFont(font_name, font_path));
            }
        }
    }

    /**
     * Create an item from an asset bundle
     *
     * @param name    name of the item
     * @param imgFile location of the font file inside the assets
     */
    protected FontItem createAssetFont(String name, String imgFile) {
        FontItem font = new FontItem();
        font.setContext(context);
        font.setName(name);
        font.setFontFileName(imgFile);
        font.setFontType(MaterialItem2.IconType.ASSERT);
        return font;
    }

    protected FontItem createOnlineFont(String name, String fontPath) {
        FontItem font = new FontItem();
        font.setContext(context);
        font.setName(name);
        font.setFontFileName(fontPath);
        font.setFontType(MaterialItem2.IconType.ONLINE);

        return font;
    }

    public List<Typeface> loadTypefaces(Context context) {
        typefaces.clear();
        // Fonts whose Typeface comes back null are dropped, so an index in the result need not
        // match the same index in fonts.
        for (FontItem font : fonts) {
            Typeface typeface = font.getTypeface(context);
            if (typeface != null) {
                typefaces.add(typeface);
            }
        }
        // The same list object is returned each time, so an earlier result changes when this
        // method runs again.
        return typefaces;
    }
}
