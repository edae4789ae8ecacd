package org.syneno.libkiracamera.view.radioview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.core.BaseItem;

/**
 * The ratio picker: 9:16, 3:4 and 1:1 side by side. A tap reports the position and the item,
 * named "radio_16_9", "radio_4_3" or "radio_1_1".
 */
public class CameraRadioView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, BaseItem item);
    }

    private static final String[] NAMES = {"radio_16_9", "radio_4_3", "radio_1_1"};
    private static final String[] LABELS = {"9:16", "3:4", "1:1"};

    private OnItemClickListener listener;

    public CameraRadioView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.argb(125, 0, 0, 0));
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            final int position = i;
            final BaseItem item = new BaseItem();
            item.setName(NAMES[i]);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            label.setPadding(pad, pad, pad, pad);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position, item);
                    }
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnCameraRadioViewItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
