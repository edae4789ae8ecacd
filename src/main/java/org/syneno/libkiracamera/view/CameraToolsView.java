package org.syneno.libkiracamera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.syneno.libkiracamera.R;

/**
 * The "more" panel of the camera: four tools side by side (countdown, vignette, grid lines, tap
 * to shoot), each a clickable column of an icon over a label. The screen sets the icons and
 * listens to the columns.
 */
public class CameraToolsView extends LinearLayout {

    public LinearLayout countdownLayout;
    public ImageView countdownIcon;
    public TextView countdownText;
    public LinearLayout vignetteLayout;
    public ImageView vignetteIcon;
    public TextView vignetteText;
    public LinearLayout gridLineLayout;
    public ImageView gridLineIcon;
    public TextView gridLineText;
    public LinearLayout tapModeLayout;
    public ImageView tapModeIcon;
    public TextView tapModeText;

    public CameraToolsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.argb(125, 0, 0, 0));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        countdownLayout = column(context);
        countdownIcon = icon(context, countdownLayout);
        countdownText = label(context, countdownLayout, R.string.camera_tool_countdown);

        vignetteLayout = column(context);
        vignetteIcon = icon(context, vignetteLayout);
        vignetteText = label(context, vignetteLayout, R.string.camera_tool_vignette);

        gridLineLayout = column(context);
        gridLineIcon = icon(context, gridLineLayout);
        gridLineText = label(context, gridLineLayout, R.string.camera_tool_gridline);

        tapModeLayout = column(context);
        tapModeIcon = icon(context, tapModeLayout);
        tapModeText = label(context, tapModeLayout, R.string.camera_tool_tap);
    }

    private LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setClickable(true);
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return column;
    }

    private ImageView icon(Context context, LinearLayout column) {
        ImageView icon = new ImageView(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        column.addView(icon, new LayoutParams(size, size));
        return icon;
    }

    private TextView label(Context context, LinearLayout column, int text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        column.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return label;
    }
}
