package com.mirino.libbecommoncollage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.branefen.core.CollageLayoutHelper;

import org.aurona.libcommoncollage.view.TemplateView;

/**
 * The collage editor's canvas. The template it shows is kept in CollageLayoutHelper, where the
 * scale bar reads it to lay the collage out again at a new size.
 */
public class CommonCollageView extends TemplateView {

    public CommonCollageView(Context context) {
        super(context);
    }

    public CommonCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTemplate(Template template) {
        super.setTemplate(template);
        if (template != null) {
            CollageLayoutHelper.setTemplate(template);
        }
    }
}
