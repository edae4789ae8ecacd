/*
 * Shows a tip overlay from a layout, with a message and picture taken from XML attributes. When
 * built from XML it reads a stored value keyed by the message and hides itself at once if one is
 * present. Otherwise it fills in the text and image, sizes the image from the screen width, and
 * wires the done button to hide the view and store a marker.
 */
package com.melralin.libfuncview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.libfuncview.R;
import com.branefen.core.PrefsUtil;
import com.branefen.core.ScreenUtils;

public class TipsView extends FrameLayout{

    private Context context;
    private String message;

    public TipsView(Context context) {
        super(context);
        initView(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        this.context = context;
        boolean isClosed = true;
        // With attachToRoot true, inflate adds the layout under this view and returns this view
        // itself, so the focus requests below go to the TipsView and let key events reach
        // onKeyDown.
        View sourceView = LayoutInflater.from(this.context).inflate(R.layout.view_tips_window, this, isClosed);

        // Without attributes the layout stays visible with no message, image or done-button
        // listener.
        if(attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TipsView);
        message = a.getString(R.styleable.TipsView_tips_message);
        // Once the tip has been dismissed, its message is stored and the view stays hidden
        String showString = PrefsUtil.getString(this.context, "libui_tips_window_show_manager", message);
        // A null or empty stored value means the tip is shown; any other value hides it and
        // returns early, so the TypedArray is recycled here too.
        if(showString == null || showString.equals("")) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            a.recycle();
            return;
        }

        if(message != null) {
            TextView tipsView = (TextView) findViewById(R.id.text_message);
            tipsView.setText(message);
        }

        Drawable dra = a.getDrawable(R.styleable.TipsView_tips_drawable);
        if(dra != null) {
            ImageView ialImageView = (ImageView) findViewById(R.id.img_main);
            int ialWidth = ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dip2px(this.context, 60.0f);
            // Height is the width divided by the constant, then truncated: a 1080 px screen at 3x
            // density gives 1080 - 180 = 900 px wide and close to 978 px tall.
            int ialHeight = (int)((ialWidth / 0.9202454f));

            ialImageView.getLayoutParams().height = ialHeight;
            ialImageView.getLayoutParams().width = ialWidth;
            ialImageView.setImageDrawable(dra);
        }

        View doneView = findViewById(R.id.txt_done);
        doneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                // Stores a marker under the same message, so the stored-value check above hides
                // the view the next time it is built.
                PrefsUtil.putString(context, "libui_tips_window_show_manager", message, "tips_clicked");
            }
        });

        sourceView.setFocusableInTouchMode(true);
        sourceView.requestFocusFromTouch();
        a.recycle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the tip, and true is returned for every key code, so no key reaches the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setVisibility(GONE);
                break;
        }
        return true;
    }

}
