/*
 * Process-wide list of background items read from bundled assets, built once on the first request.
 */
package com.branefen.core;

import android.content.Context;

public class BackgroundDataSource extends TemplateDataSource {
    private static BackgroundDataSource instance;

    protected BackgroundDataSource(Context context, int screenItemCount) {
        super(context, screenItemCount);
    }

    /**
     * The screenItemCount from the first call fixes the item count; later arguments are ignored.
     */
    public static BackgroundDataSource getInstance(Context context, int screenItemCount) {
        if (instance == null) {
            // the singleton keeps the application context, not the caller's context
            instance = new BackgroundDataSource(context.getApplicationContext(), screenItemCount);
        }
        return instance;
    }

    @Override
    protected void loadItems(int itemCount) {
        // Numbers start at 1: item 3 is named bg_3, with icon bgbg/bg1/bg3.png and image
        // bgbg/bg1/3.jpg.
        for (int i = 1; i <= itemCount; i++) {
            BaseItem item = createItem("bg_" + String.valueOf(i), BaseItem.ScaleType.SCALE,
                    "bgbg/bg1/bg" + String.valueOf(i) + ".png",
                    "bgbg/bg1/" + String.valueOf(i) + ".jpg");
            addItem(item);
        }
    }
}
