package com.branefen.core;

import android.graphics.RectF;

import org.aurona.libcommoncollage.view.TemplateView;

import java.util.List;

/**
 * A template of the collage catalogue: a named item of the template bar whose photo areas come
 * from its layout.
 */
public class TemplateItem extends MaterialItem2 implements TemplateView.Template {

    private final transient TemplateLayout layout;

    public TemplateItem(String name, TemplateLayout layout) {
        this.layout = layout;
        setName(name);
    }

    public TemplateLayout getLayout() {
        return layout;
    }

    @Override
    public List<RectF> getPhotoAreas() {
        return layout.getPhotoAreas();
    }
}
