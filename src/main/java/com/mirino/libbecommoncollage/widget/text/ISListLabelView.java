/*
 * Subclasses the library's label list view and adds no behavior; both constructors call init,
 * which is empty.
 */
package com.mirino.libbecommoncollage.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import org.photoart.instatextview.labelview.BMListLabelView3;

public class ISListLabelView extends BMListLabelView3 {

    public ISListLabelView(Context context) {
        super(context);
        init();
    }

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }
}
