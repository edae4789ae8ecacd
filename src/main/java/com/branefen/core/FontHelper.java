package com.branefen.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * The typefaces the text editors offer: the asset fonts (nfonts/) and the downloaded ones.
 */
public class FontHelper {

    /** Filled by initFonts; fonts that could not be loaded are left out. */
    public static final List<Typeface> typefaces = new ArrayList<>();

    /**
     * Loads the font list once per process; later calls keep it.
     */
    public static synchronized void initFonts(Context context) {
        if (!typefaces.isEmpty()) {
            return;
        }
        Context appContext = context.getApplicationContext();
        typefaces.addAll(new FontManager(appContext).loadTypefaces(appContext));
    }
}
