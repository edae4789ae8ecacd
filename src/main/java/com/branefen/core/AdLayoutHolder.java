package com.branefen.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of one native ad slot: the layout whose first child is the ad's content view, the
 * containers for the icon and the media view, and the views that take clicks (empty: the whole ad).
 */
public class AdLayoutHolder {
    private final ViewGroup layout;
    private final ViewGroup adIconView;
    private final ViewGroup mediaView;
    private final List<View> clickableViews = new ArrayList<>();

    public AdLayoutHolder(ViewGroup layout, ViewGroup adIconView, ViewGroup mediaView) {
        this.layout = layout;
        this.adIconView = adIconView;
        this.mediaView = mediaView;
    }

    public Context getContext() {
        return layout.getContext();
    }

    public ViewGroup getLayout() {
        return layout;
    }

    public ViewGroup getAdIconView() {
        return adIconView;
    }

    public ViewGroup getMediaView() {
        return mediaView;
    }

    public List<View> getClickableViews() {
        return clickableViews;
    }
}
