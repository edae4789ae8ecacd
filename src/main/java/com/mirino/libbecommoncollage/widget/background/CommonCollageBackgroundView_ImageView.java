/*
 * Shows a horizontal strip of background images inside a fixed-size panel and reports which one
 * the user taps. Every constructor stores its settings and then calls init, which inflates the
 * layout, sizes the root from the height and item count, loads the list data and wires the click
 * handlers, so the fields must be set before init runs. A tap highlights the item in the adapter
 * and, for sourceType 4, fetches the same position from BackgroundDataSource and hands it to the
 * listener. release disposes the adapter and is also run by the back button before onBack.
 */
package com.mirino.libbecommoncollage.widget.background;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mirino.libbecommoncollage.R;
import com.branefen.core.BackgroundDataSource;
import com.branefen.core.BackgroundImageAdapter;
import com.branefen.core.BaseItem;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ScreenUtils;

import org.photoart.lib.resource.widget.BMWBHorizontalListView;

public class CommonCollageBackgroundView_ImageView extends FrameLayout {

    private BMWBHorizontalListView backgroundImageList;
    private BackgroundImageAdapter backgroundAdapter;
    private OnCommonCollageBackgroundImageChooseListener chooseListener;
    private Context context;
    /**
     * Requested panel height in pixels; it stays 0 with the standard constructors, so init falls
     * back to the 110dp floor.
     */
    int minHeight = 0;
    private int sourceType = 1;
    private int itemCount = 0;

    public CommonCollageBackgroundView_ImageView(@NonNull Context context) {
        super(context);
        this.context = context;
        // The three standard constructors use sourceType 4 and 15 items, which makes init load its
        // data from BackgroundDataSource.
        this.sourceType = 4;
        this.itemCount = 15;
        init(context);
    }

    public CommonCollageBackgroundView_ImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.sourceType = 4;
        this.itemCount = 15;
        init(context);
    }

    public CommonCollageBackgroundView_ImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.sourceType = 4;
        this.itemCount = 15;
        init(context);
    }

    public CommonCollageBackgroundView_ImageView(Context context, AttributeSet attrs, int height, int sourceType, int itemCount) {
        super(context, attrs);
        this.context = context;
        // Assigned before init because init reads minHeight, sourceType and itemCount; any
        // sourceType other than 4 gives the adapter null data and item taps never reach the
        // listener.
        this.minHeight = height;
        this.sourceType = sourceType;
        this.itemCount = itemCount;
        init(context);
    }

    public void setOnCommonCollageBackgroundImageChooseListener(OnCommonCollageBackgroundImageChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_collage_background_image, this, true);
        RelativeLayout rlBg = findViewById(R.id.ly_root);
        LayoutParams llp = (LayoutParams) rlBg.getLayoutParams();

        // Height is the larger of the requested height and 110dp; for example, a requested 200px
        // against 110dp converting to 330px gives 330px.
        int minHeight = ScreenUtils.dip2px(context, 110);

        if (this.minHeight > minHeight) {
            llp.height = this.minHeight;
        } else {
            llp.height = minHeight;
        }
        // Width fits itemCount icons, each with 10dp of spacing: an icon dimension of 150px plus
        // 30px for 10dp, times 15 items, gives 2700px.
        llp.width = (((int) context.getResources().getDimension(R.dimen.adapter_item_icon_size) + ScreenUtils.dip2px(context, 10)) * this.itemCount);

        backgroundImageList = findViewById(R.id.hrzBackgroundImage);

        BaseItem[] backgroundViewDatas;
        if (sourceType == 4) {
            backgroundViewDatas = BackgroundDataSource.getInstance(context, itemCount).toArray();
        } else {
            backgroundViewDatas = null;
        }

        backgroundAdapter = new BackgroundImageAdapter(context, backgroundViewDatas);
        // Item sizes are passed in dp, so the pixel icon dimension is converted back with px2dip
        // for both width and height.
        backgroundAdapter.setItemSize(110, ScreenUtils.px2dip(this.context, (int) this.context.getResources().getDimension(R.dimen.adapter_item_icon_size)), ScreenUtils.px2dip(this.context, (int) this.context.getResources().getDimension(R.dimen.adapter_item_icon_size)));
        backgroundAdapter.setSelectedColor(this.getResources().getColor(R.color.app_theme_color));
        backgroundAdapter.setSelectedBorderWidth(ScreenUtils.dip2px(context, 1.5f));
        backgroundAdapter.setRoundCorner(false, 5);
        backgroundImageList.setAdapter(backgroundAdapter);
        // Set after setAdapter so the strip starts with no item highlighted.
        backgroundAdapter.setSelectedPosition(-1);
        backgroundImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backgroundAdapter.setSelectedPosition(position);
                if (chooseListener != null) {
                    // The item is looked up again from BackgroundDataSource with the same
                    // itemCount that built the list, so the tapped position maps to the same
                    // entry.
                    if (sourceType == 4)
                        chooseListener.onBackgroundChosen(BackgroundDataSource.getInstance(context, itemCount).getItem(position));
                }
            }
        });

        View backButton = findViewById(R.id.ly_background_back);
        // The back button is hidden here, but its handler still releases the adapter before
        // calling onBack.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonCollageBackgroundView_ImageView.this.release();
                if (chooseListener != null) {
                    chooseListener.onBack();
                }
            }
        });
    }

    /**
     * Disposes the adapter once; the null check makes any later call do nothing.
     */
    public void release() {
        if (backgroundAdapter != null) {
            backgroundAdapter.dispose();
            backgroundAdapter = null;
        }
    }

    public interface OnCommonCollageBackgroundImageChooseListener {
        void onBack();

        void onBackgroundChosen(MaterialItem2 item);
    }
}
