/*
 * Replacement for the text library's BMListLabelView3: the label list of BMInstaTextView3,
 * the same panel as BMListLabelView.
 */
package org.photoart.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;

public class BMListLabelView3 extends BMListLabelView {

    public BMListLabelView3(Context context) {
        super(context);
    }

    public BMListLabelView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
