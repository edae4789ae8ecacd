/*
 * Shows frame-border thumbnails in a horizontal list and reports which one the user taps. Either
 * setListAdapter or bindData copies every frame from a StickerFrameProvider into an array. It then
 * builds a FrameBorderAdapter over that array, preselects the stored pos, attaches it to the
 * inflated list and registers this view as the click handler. A tap fetches the frame again from
 * the same provider by position, moves the adapter's highlight there and hands the frame to the
 * FrameBorderGridListener. Call setPos before binding for the highlight to start at that index,
 * and set the listener before the first tap.
 */
package org.syneno.libkiracamera.Border;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.branefen.core.FrameBorderAdapter;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ScreenUtils;
import com.branefen.core.StickerFrame;
import com.branefen.core.StickerFrameProvider;

import org.photoart.lib.resource.widget.BMWBHorizontalListView;
import org.syneno.libkiracamera.R;

public class FSFrameBorderGridLayer extends FrameLayout implements AdapterView.OnItemClickListener {
    private BMWBHorizontalListView listView;
    FrameBorderAdapter adapter;
    private StickerFrameProvider dataProvider;

    private FrameBorderGridListener listener;

    public FSFrameBorderGridLayer(Context context) {
        super(context);
    }

    public FSFrameBorderGridLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates bar_bmenu_layer directly into this FrameLayout (attachToRoot true), so the
        // itemList looked up next is a child of this view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bar_bmenu_layer, this, true);
        listView = (BMWBHorizontalListView) findViewById(R.id.itemList);

    }

    public FSFrameBorderGridLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setOnFrameBorderItemsClickedListener(FrameBorderGridListener listener) {
        this.listener = listener;
    }

    public void clear() {
        adapter.clear();
    }


    /**
     * Snapshots the provider's frames into an array and shows them at a fixed 60 by 60 item size.
     */
    public void setListAdapter(StickerFrameProvider provider){
        this.dataProvider = provider;
        int count = provider.getCount();
        MaterialItem2[] items = new MaterialItem2[count];
        // Copies frames by index 0 to count-1, so an empty provider gives an empty list; the
        // provider itself is also kept because onItemClick reads frames from it again.
        for (int i=0; i<count; i++) {
            items[i] = provider.getFrame(i);
        }
        int width = ScreenUtils.getScreenWidth(getContext());
        if (width>300+60){
            int mWidth = (width-60)/5;
        }
        if (width>360+60){
            int mWidth = (width-60)/6;
        }
        if (width>420+60){
            int mWidth = (width-60)/7;
        }
        if (width>480+60){
            int mWidth = (width-60)/8;
        }
        if (width>540+60){
            int mWidth = (width-60)/9;
        }
        if (width>600+60){
            int mWidth = (width-60)/10;
        }
        if (width>660+60){
            int mWidth = (width-60)/11;
        }
        adapter = new FrameBorderAdapter(getContext(), items);
        adapter.setItemSize(60, 60);
        // Highlights the index last given to setPos, which is 0 if setPos was never called.
        adapter.setSelected(pos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Sizes square cells from the screen width. Each check that passes overwrites i with a smaller
     * share, so the last passing divisor (5 to 11) wins, and i keeps diameter when none pass.
     */
    public void bindData(StickerFrameProvider provider, int wpe, int diameter, int padding){
        this.dataProvider = provider;
        int count = provider.getCount();
        MaterialItem2[] items = new MaterialItem2[count];
        for (int i=0; i<count; i++) {
            items[i] = provider.getFrame(i);
        }
        int width = ScreenUtils.getScreenWidth(getContext());
        int i = diameter;
        // For example, with width 1080 and diameter 100, the check for 9 (1080 > 1000) is the last
        // to pass, since 1080 > 1100 fails, so i = 980 / 9 = 108.
        if (width>diameter*5+diameter){
            i = (width-diameter)/5;
        }
        if (width>diameter*6+diameter){
            i = (width-diameter)/6;
        }
        if (width>diameter*7+diameter){
            i = (width-diameter)/7;
        }
        if (width>diameter*8+diameter){
            i = (width-diameter)/8;
        }
        if (width>diameter*9+diameter){
            i = (width-diameter)/9;
        }
        if (width>diameter*10+diameter){
            i = (width-diameter)/10;
        }
        if (width>diameter*11+diameter){
            i = (width-diameter)/11;
        }
        // Trims 5 pixels from every cell after the divisor is chosen, so the example above ends at
        // 103, and also when i stayed equal to diameter.
        i = i-5;
        adapter = new FrameBorderAdapter(getContext(), items);
        adapter.setItemSize(i, i);
        adapter.setSelected(pos);
        // FIT_CENTER scales each thumbnail to fit inside the computed square, keeping its aspect
        // ratio, without cropping.
        adapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The frame comes from the provider, not the adapter, so position must follow the same
        // order in which the binding method copied the frames.
        StickerFrame frame = dataProvider.getFrame(position);
        adapter.setSelected(position);
        listener.onItemSelected(frame);

    }

    /**
     * Callback for a tapped frame; onItemSelected receives the StickerFrame typed as
     * MaterialItem2.
     */
    public static interface FrameBorderGridListener{
        public void onItemSelected(MaterialItem2 Frame);

        public void onClear();
    }
    /**
     * Index to highlight when the next adapter is built; changing it later does not touch an
     * adapter that is already set.
     */
    private int pos;

    public void setPos(int pos){
        this.pos = pos;
    }
}
