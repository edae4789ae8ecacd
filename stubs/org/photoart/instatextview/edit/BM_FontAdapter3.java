/*
 * Replacement for the text library's BM_FontAdapter3: the font list of the text editor, each
 * row a sample word in one typeface.
 */
package org.photoart.instatextview.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.photoart.lib.sysoperation.R;

import java.util.List;

public class BM_FontAdapter3 extends BaseAdapter {

    private final Context context;
    private final List<Typeface> typefaces;
    // The sample word; the app sets its own name here by reflection.
    private String appName;
    private int selectedPosition = -1;

    public BM_FontAdapter3(Context context, List<Typeface> typefaces) {
        this.context = context;
        this.typefaces = typefaces;
        this.appName = context.getString(R.string.bm_text_font_sample);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return typefaces.size();
    }

    @Override
    public Typeface getItem(int position) {
        return typefaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            int height = (int) (48 * context.getResources().getDisplayMetrics().density);
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setSingleLine(true);
        }
        textView.setText(appName);
        textView.setTypeface(getItem(position));
        textView.setTextColor(position == selectedPosition ? Color.WHITE : Color.LTGRAY);
        return textView;
    }
}
