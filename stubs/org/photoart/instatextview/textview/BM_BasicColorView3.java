/*
 * Replacement for the text library's BM_BasicColorView3: the colour list of the text editor,
 * a colour gallery over TextInfo's colours that reports the index of the colour picked.
 */
package org.photoart.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.branefen.core.TextInfo;

import org.photoart.lib.widget.colorgallery.BMColorGalleryView;

public class BM_BasicColorView3 extends FrameLayout {

    public interface OnColorSelectedListener {
        void onColorSelected(int index);
    }

    // Named b: the app reaches the gallery by reflection to colour its pointer.
    private BMColorGalleryView b;
    private OnColorSelectedListener listener;

    public BM_BasicColorView3(Context context) {
        this(context, null);
    }

    public BM_BasicColorView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        b = new BMColorGalleryView(context);
        b.setColors(TextInfo.COLORS);
        b.setListener(new BMColorGalleryView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                int index = indexOf(color);
                b.setSelection(index);
                if (listener != null) {
                    listener.onColorSelected(index);
                }
            }
        });
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        addView(b, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        b.setSelection(index);
    }

    private static int indexOf(int color) {
        for (int i = 0; i < TextInfo.COLORS.length; i++) {
            if (TextInfo.COLORS[i] == color) {
                return i;
            }
        }
        return 0;
    }
}
