package org.syneno.libkiracamera.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.syneno.libkiracamera.R;

/**
 * What the camera's photo and video preview screens share: full screen without a title, a save
 * and a back button, and the back key doing what the back button does.
 */
public abstract class TemplateKiraPreviewBase extends BMFragmentActivityTemplate {

    /** Shows the layout full screen and wires its img_save and img_back buttons to save and goBack. */
    protected void setPreviewContent(int layoutId) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(layoutId);
        findViewById(R.id.img_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /** The save button was pressed. */
    protected abstract void save();

    /** The back button or the back key was pressed. */
    public abstract void goBack();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Opens the screen, when there is one, without animation, and closes this one. */
    protected void openAndFinish(Class target) {
        if (target != null) {
            Intent intent = new Intent(this, target);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        finish();
    }
}
