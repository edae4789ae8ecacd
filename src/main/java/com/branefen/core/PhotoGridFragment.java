/*
 * Shows media items in a GridView through a PhotoGridAdapter and relays clicks to an
 * OnPhotoClickListener. The adapter is made either by setImages when items arrive or by
 * onCreateView if none exists yet, and both size the thumbnails the same way from the screen size.
 * The static mode set by each factory picks the adapter constructor for every instance, so the
 * last factory call wins. Grid clicks go to onPhotoClicked, while the adapter's selection
 * callbacks go through GridItemListener to onPhotoViewClicked.
 */
package com.branefen.core;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mirino.collagemaker.activity.theme.photoselect.PhotoItemGradView;
import com.melralin.libsquare.R;

import java.util.List;

import org.photoart.lib.service.BMImageMediaItem;

public class PhotoGridFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    private static final String TAG = "PhotoGridFragment";
    private PhotoGridAdapter adapter;
    private GridView gridView;
    private OnPhotoClickListener itemClickListener;
    private List<BMImageMediaItem> items;
    /**
     * Static and shared by all instances; 1 selects the adapter's two-argument constructor with
     * false.
     */
    private static int mode;
    private boolean singleImage = false;
    private int thumbWidth = 0;
    private Context context;

    public static PhotoGridFragment newInstanceWithTag(String tag) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle args = new Bundle();
        // Sets no thumbPicWidth, so onCreate reads 0 and the thumbnail width falls back to 90.
        args.putString("tag", tag);
        fragment.setArguments(args);

        mode = 0;
        return fragment;
    }

    public static PhotoGridFragment newInstanceWithWidth(int thumbWidth) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle args = new Bundle();
        args.putInt("thumbPicWidth", thumbWidth);
        fragment.setArguments(args);
        mode = 0;
        return fragment;
    }

    public static PhotoGridFragment newInstanceWithWidthAndMode(int thumbWidth,
            boolean loadAsGif) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle args = new Bundle();
        args.putInt("thumbPicWidth", thumbWidth);
        fragment.setArguments(args);
        mode = 1;
        return fragment;
    }

    private void onItemPicked(String pathname) {
        // Requires an adapter from setImages or onCreateView; the same holds for setPaths and
        // removeItem.
        adapter.addSelectedPath(pathname);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    public void setPaths(List<String> paths) {
        adapter.setSelectedPaths(paths);
    }

    /**
     * Must be set before onCreateView, which picks the layout from it.
     */
    public void setSingleImage(boolean singleImage) {
        this.singleImage = singleImage;
    }

    public void setItemClickListener(OnPhotoClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * setImages uses this context, so set it first when items arrive before the view exists.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setImages(List<BMImageMediaItem> items, boolean datachange) {

        // Resets the old adapter before it is replaced.
        resetAdapter();
        this.items = items;
        if (mode == 1) {
            adapter = new PhotoGridAdapter(this.context, false);
        } else {

            adapter = new PhotoGridAdapter(this.context);
        }
        adapter.setGridView(gridView);
        DataSetObserver dataSetObs = new GridDataObserver();
        adapter.registerDataSetObserver(dataSetObs);
        adapter.setItems(items);
        // Before onCreateView the grid is null, so the adapter stays unattached and onCreateView
        // reuses it.
        if (gridView != null) {
            gridView.setAdapter(adapter);
            int lines;
            int width;
            if (singleImage) {
                // Three columns with 30 px taken off. A 1080 × 1920 screen gives a width of 350
                // and lines of (1920 / 350 + 2) × 3 + 3 = 24.
                width = (ScreenUtils.getScreenWidth(this.context) - 30) / 3;
                lines = (ScreenUtils.getScreenHeight(this.context) / width + 2)
                        * 3 + 3;
                adapter.setImageSize(width, lines);
            } else {
                // Thumbnails are at least 90 px wide. lines is one more than the number of 80 px
                // cells across, times the same count down: (1080 / 80 + 1) × (1920 / 80 + 1) = 14
                // × 25 = 350.
                width = thumbWidth < 90 ? 90 : thumbWidth;
                lines = (ScreenUtils.getScreenWidth(this.context) / 80 + 1)
                        * (ScreenUtils.getScreenHeight(this.context) / 80 + 1);
            }
            adapter.setImageSize(width, lines);
        }
        adapter.setListener(new GridItemListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        try {
            // getInt returns 0 for a missing key. Without a factory the arguments are null, which
            // is logged and leaves thumbWidth at 0.
            thumbWidth = getArguments().getInt("thumbPicWidth");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        resetAdapter();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Falls back to the host activity when setContext was not called.
        if (context == null)
            context = getActivity();

        View view;
        if (singleImage)
            view = inflater.inflate(R.layout.bm_single_image_grid_fragment,
                    container, false);
        else
            view = inflater.inflate(R.layout.bm_mult_image_grid_fragment,
                    container, false);

        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                    long l) {
                if (itemClickListener != null) {
                    // Looks the item up by its grid position in the current adapter.
                    BMImageMediaItem item = (BMImageMediaItem) adapter.getItem(pos);
                    itemClickListener.onPhotoClicked(item, view);
                }
            }
        });

        // Created here only when setImages has not run yet, so it holds no items until setImages
        // is called.
        if (adapter == null) {
            if (mode == 1) {
                adapter = new PhotoGridAdapter(getActivity(), false);
            } else {
                adapter = new PhotoGridAdapter(getActivity());
            }
            DataSetObserver dataSetObs = new GridDataObserver();
            adapter.registerDataSetObserver(dataSetObs);
        }

        adapter.setGridView(gridView);

        int lines;
        int width;
        if (singleImage) {
            width = (ScreenUtils.getScreenWidth(context) - 30) / 3;
            lines = (ScreenUtils.getScreenHeight(context) / width + 2) * 3 + 3;
        } else {
            width = thumbWidth < 90 ? 90 : thumbWidth;
            lines = (ScreenUtils.getScreenWidth(context) / 80 + 1)
                    * (ScreenUtils.getScreenHeight(context) / 80 + 1);
        }
        // Uses the same sizing rules as setImages.
        adapter.setImageSize(width, lines);
        adapter.setListener(new GridItemListener());

        gridView.setAdapter(adapter);
        return view;
    }

    public void resetAdapter() {
        if (adapter != null) {
            // Both this method and pauseLoading do nothing until an adapter exists.
            adapter.activateFirstView();
        }
    }

    public void pauseLoading() {
        if (adapter != null) {
            adapter.activateOtherViews();
        }
    }

    public void setThumbWidth(int width) {
        thumbWidth = width;
    }

    /**
     * view must be a PhotoItemGradView. The path is recorded in the adapter before updateSelection
     * runs on the view.
     */
    public void onItemClicked(BMImageMediaItem item, View view) {
        onItemPicked(item.getPath());
        ((PhotoItemGradView) view).updateSelection();
    }

    public void removeItem(String path) {
        adapter.removeSingleSelection(path);
    }

    public interface OnPhotoClickListener {

        void onPhotoClicked(BMImageMediaItem item, View view);

        void onPhotoViewClicked(BMImageMediaItem item, PhotoItemGradView mItemGradView);

    }

    class GridDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
        }

        @Override
        public void onInvalidated() {
        }
    }

    /**
     * Forwards adapter selections to the fragment's listener and ignores them when none is set.
     */
    class GridItemListener implements PhotoGridAdapter.PhotoSelectListener {

        @Override
        public void onItemSelected(BMImageMediaItem item, PhotoItemGradView view) {
            if (itemClickListener != null) {
                itemClickListener.onPhotoViewClicked(item, view);
            }
        }
    }

}
