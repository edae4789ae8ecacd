/*
 * Inflates a bar with cancel, confirm and three level buttons, and forwards each tap to one
 * registered LevelListener. Each level button builds a new FilterItem2 at tap time. The item
 * points at an asset icon and, for the second and third levels, carries an extra asset path as its
 * manager name. The listener is read when the click happens, so it can be set or replaced after
 * construction, and taps while it is null do nothing.
 */
package com.mirino.collagemaker.activity.makeup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.branefen.core.FilterItem2;
import com.branefen.core.MaterialItem2;

import org.photoart.lib.filter.gpu.GPUFilterType;

public class MakeupBeautyBar extends FrameLayout {
    private LevelListener levelListener;
    private Context context;

    public MakeupBeautyBar(Context context) {
        super(context);
        // context must be stored before setupViews runs, because setupViews uses it for the
        // inflater and for every FilterItem2 it creates.
        this.context = context;
        setupViews();

    }

    private void setupViews() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view (third argument true) is what lets the findViewById
        // calls below find the bar's children.
        li.inflate(R.layout.view_makeup_beauty_layout, this, true);
        findViewById(R.id.fl_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (levelListener != null) {
                    levelListener.onCancel();
                }
            }
        });

        findViewById(R.id.fl_sure).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (levelListener != null) {
                    levelListener.onConfirm();
                }
            }
        });
        ((TextView) findViewById(R.id.fl_title)).setText(R.string.makeup_beauty);
        findViewById(R.id.level1).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (levelListener != null) {
                    // Uses the three-argument overload, so unlike the other two levels this item
                    // gets no manager name.
                    levelListener.onLevelSelected(createFilter("Original", "filter/icon/original.png", GPUFilterType.NOFILTER));
                }
            }
        });
        findViewById(R.id.level2).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (levelListener != null) {
                    levelListener.onLevelSelected(createFilter("Romance", "filter/icon/romance.png", "filter/camera_filter/6romance.acv", GPUFilterType.NOFILTER));
                }
            }
        });
        findViewById(R.id.level3).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (levelListener != null) {
                    levelListener.onLevelSelected(createFilter("Ice", "filter/icon/ice.png", "filter/camera_filter/15ice.acv", GPUFilterType.NOFILTER));
                }
            }
        });
    }

    public void setOnMakeupBeautyLevelListenner(LevelListener listenner) {
        levelListener = listenner;
    }

    /**
     * Builds an item whose icon is loaded from app assets and whose shown label equals its name;
     * managerName carries an extra asset path such as "filter/camera_filter/15ice.acv".
     */
    protected FilterItem2 createFilter(String name, String iconfile, String managerName, GPUFilterType filterType) {
        FilterItem2 item = new FilterItem2();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconfile);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setFilterType(filterType);
        item.setIsShowText(true);
        item.setShowText(name);
        item.setManagerName(managerName);
        return item;
    }

    /**
     * Same as the four-argument overload except that setManagerName is never called, so the item
     * keeps whatever FilterItem2 holds by default.
     */
    protected FilterItem2 createFilter(String name, String iconfile, GPUFilterType filterType) {
        FilterItem2 item = new FilterItem2();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconfile);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setFilterType(filterType);
        item.setIsShowText(true);
        item.setShowText(name);

        return item;
    }

    /**
     * Callbacks fired by the bar's buttons; onLevelSelected receives a new item on every tap, so
     * repeated taps on one level give distinct objects.
     */
    public interface LevelListener {
        void onConfirm();

        void onCancel();

        void onLevelSelected(MaterialItem2 i);

    }


}
