/*
 * Label list panel whose label button acts as a back button: clicking it clicks the layout's back
 * button and then tells the inherited label listener.
 */
package com.melralin.libsquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melralin.libsquare.R;

import org.photoart.instatextview.labelview.BMListLabelView;

public class ISBMListLabelView extends BMListLabelView {

    public ISBMListLabelView(Context context) {
        super(context);

        // bindBackButton reads labelLayout at once, so it has to be non-null when super returns.
        bindBackButton();
    }

    public ISBMListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindBackButton();
    }

    private void bindBackButton() {
        View changeView = labelLayout.findViewById(R.id.btn_label_label);
        changeView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (labelLayout != null)
                {
                    View backButton = labelLayout.findViewById(R.id.button_back);
                    // The listener is told only when a back button is found and clicked.
                    if (backButton != null) {
                        backButton.performClick();
                        if (labelListener != null) {
                            labelListener.onLabelClick();
                        }
                    }
                }
            }
        });
    }

}
