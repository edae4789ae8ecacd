/*
 * Text editing view that uses the label panel with the added back binding. It opens the editor on
 * empty default text and builds the edit views lazily before finishing or attaching text.
 */
package com.melralin.libsquare.uiview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.branefen.core.TextInfo;

import org.photoart.instatextview.labelview.BMListLabelView;
import org.photoart.instatextview.textview.BMInstaTextView;

public class ISInstaTextView extends BMInstaTextView {

    public ISInstaTextView(Context context) {
        super(context);
    }

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMListLabelView createLabelView() {
        return new ISBMListLabelView(getContext());
    }

    @Override
    public void addDefaultText() {
        // Starts from empty text with a fixed typeface index, alignment and colour index; the
        // shown text stays invisible while the editor is open.
        TextInfo textLabelInfo = new TextInfo(getContext(), "");
        textLabelInfo.setTypeface(BMInstaTextView.getTfList().get(1));
        textLabelInfo.setAlignType(1);
        textLabelInfo.setColorIndex(33);
        showTextView.setVisibility(View.INVISIBLE);
        showEditor(textLabelInfo);
    }

    @Override
    public void finishEditing() {
        if (editLayout == null) {
            editTextView = null;
            initEditViews();
            if (editTextView != null) {
                editTextView.setVisibility(INVISIBLE);
            }
        }
        // Posted to the handler, so showEdit runs on a later pass of the message loop, after any
        // edit views built above.
        handler.post(new Runnable() {
            @Override
            public void run() {
                editLayout.showEdit();
                editTextView.setAddFlag(true);
            }
        });

    }

    @Override
    public void attachText(TextInfo info) {
        // Builds the edit views if either is missing; the add flag is set false here, unlike in
        // finishEditing.
        if(editLayout == null || editTextView == null) {
            initEditViews();
        }
        this.editTextView.setTextInfo(info);
        editTextView.setAddFlag(false);
    }
}
