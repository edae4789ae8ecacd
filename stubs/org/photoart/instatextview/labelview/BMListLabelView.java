/*
 * Replacement for the text library's BMListLabelView: a panel listing ready-made label texts.
 * Picking one hands its text to the listener; the label button goes back to the text editor,
 * the back button closes the panel.
 */
package org.photoart.instatextview.labelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.photoart.lib.sysoperation.R;

public class BMListLabelView extends FrameLayout {

    public interface LabelListener {
        /** The label button was pressed: back to the text editor. */
        void onLabelClick();

        void onLabelSelected(String text);
    }

    protected View labelLayout;
    protected LabelListener labelListener;

    public BMListLabelView(Context context) {
        super(context);
        init(context);
    }

    public BMListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        labelLayout = LayoutInflater.from(context).inflate(R.layout.bm_text_list_label_view, this, false);
        addView(labelLayout);

        final String[] labels = getResources().getStringArray(R.array.bm_text_labels);
        ListView listView = (ListView) labelLayout.findViewById(R.id.bm_label_list);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.WHITE);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (labelListener != null) {
                    labelListener.onLabelSelected(labels[position]);
                }
            }
        });

        labelLayout.findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        labelLayout.findViewById(R.id.btn_label_label).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (labelListener != null) {
                    labelListener.onLabelClick();
                }
            }
        });
    }

    public void setLabelListener(LabelListener labelListener) {
        this.labelListener = labelListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
