package org.syneno.libkiracamera.widget.filterbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branefen.core.FilterItem2;

/**
 * The filter bar of the picture screens: the camera's bar plus a close button, which reports
 * onClose. As a preview bar (setIsPreviewbar) the close button shows.
 */
public class FilterBarThemePreviewView extends FilterBarTheme2View {

    public interface FilterItemClickListener {
        void onItemClick(View view, int position, FilterItem2 item);

        void onClose();
    }

    private final TextView closeButton;
    private FilterItemClickListener previewListener;

    public FilterBarThemePreviewView(Context context, int height) {
        super(context, height);
        closeButton = new TextView(context);
        closeButton.setText("\u00d7");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(20);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        closeButton.setPadding(pad, pad, pad, pad);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewListener != null) {
                    previewListener.onClose();
                }
            }
        });
        addView(closeButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void setIsPreviewbar(boolean previewBar) {
        closeButton.setVisibility(previewBar ? VISIBLE : GONE);
    }

    public void setOnFilterBarTheme2ViewItemClickListener(final FilterItemClickListener listener) {
        this.previewListener = listener;
        setOnFilterBarTheme2ViewItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FilterItem2 item) {
                if (listener != null) {
                    listener.onItemClick(view, position, item);
                }
            }
        });
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (closeButton != null) {
            closeButton.setTextColor(color);
        }
    }
}
