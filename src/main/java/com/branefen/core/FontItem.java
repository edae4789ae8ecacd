package com.branefen.core;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A font for the text editor: a font file in the assets (ASSERT) or on disk (other types).
 */
public class FontItem {
    private Context context;
    private String name;
    private String fontFileName;
    private MaterialItem2.IconType fontType;
    private Typeface typeface;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public void setFontType(MaterialItem2.IconType fontType) {
        this.fontType = fontType;
    }

    /**
     * Loaded once and kept; null when the font file is missing or unreadable.
     */
    public Typeface getTypeface(Context context) {
        if (typeface == null && fontFileName != null) {
            try {
                if (fontType == MaterialItem2.IconType.ASSERT) {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontFileName);
                } else {
                    typeface = Typeface.createFromFile(fontFileName);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return typeface;
    }
}
