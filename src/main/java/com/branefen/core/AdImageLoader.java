package com.branefen.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the icon and cover images of native ads into their views, through Glide.
 */
public class AdImageLoader {
    private static final AdImageLoader INSTANCE = new AdImageLoader();

    public static AdImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
