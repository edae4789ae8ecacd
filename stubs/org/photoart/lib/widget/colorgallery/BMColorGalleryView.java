/*
 * Replacement for org.photoart.lib.widget.colorgallery.BMColorGalleryView: a sideways-scrolling row
 * of colour swatches; a tap chooses a colour, which the pointer overlay marks and the listener gets.
 */
package org.photoart.lib.widget.colorgallery;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.photoart.lib.resource.widget.BMWBHorizontalListView;
import org.photoart.lib.widget.pointer.BMGalleryPointerView;

public class BMColorGalleryView extends FrameLayout {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] DEFAULT_COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548};

    private final BMWBHorizontalListView list;
    /** The pointer overlay (the field name "c" is looked up by the app). */
    private BMGalleryPointerView c;
    private int[] colors = DEFAULT_COLORS;
    private int selected = -1;
    private OnColorChangedListener listener;
    private final int swatchWidth;

    public BMColorGalleryView(Context context) {
        this(context, null);
    }

    public BMColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swatchWidth = (int) (40 * getResources().getDisplayMetrics().density);
        list = new BMWBHorizontalListView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                updatePointer();
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                updatePointer();
            }
        };
        list.setAdapter(new SwatchAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
                if (listener != null) {
                    listener.onColorChanged(colors[position]);
                }
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        c = new BMGalleryPointerView(context);
        addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
        selected = -1;
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    public int getColor(int position) {
        return colors[position];
    }

    /** Marks the colour at the position as chosen (without calling the listener). */
    public void setSelection(int position) {
        selected = position;
        updatePointer();
    }

    private void updatePointer() {
        View swatch = selected >= 0 ? list.getChildAt(selected) : null;
        if (swatch == null) {
            c.setItemRect(null);
            return;
        }
        float left = list.getLeft() + swatch.getLeft() - list.getScrollX();
        float top = list.getTop() + swatch.getTop();
        c.setItemRect(new RectF(left, top, left + swatch.getWidth(), top + swatch.getHeight() * 0.8f));
    }

    private class SwatchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View swatch = convertView != null ? convertView : new View(getContext());
            swatch.setLayoutParams(new ViewGroup.LayoutParams(swatchWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            swatch.setBackgroundColor(colors[position]);
            return swatch;
        }
    }
}
