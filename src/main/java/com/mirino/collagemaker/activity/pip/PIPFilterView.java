/*
 * Builds a horizontal filter picker made of six expandable groups: Favorite, Classic, Sweet, Lomo,
 * Film and B&W. Expanding a group collapses the others, sets currentGroupKey, and calls
 * loadFilters. That call builds a FilterListProvider and a FilterAdapter for the group's own list
 * view, passing the liked list from preferences. Tapping a filter reports it to the
 * FilterToolBarListener and shows the like button, which adds or removes that filter in a
 * comma-separated "FilterLike" preference. Scroll offsets and list widths are computed from a
 * fixed 65 dp cell width.
 */
package com.mirino.collagemaker.activity.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.libfilter.filterbar.ExpandableLayout;
import com.branefen.core.BackgroundImageAdapter;
import com.branefen.core.FilterAdapter;
import com.branefen.core.FilterListProvider;
import com.branefen.core.FilterItem2;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.MaterialItem2;
import com.branefen.core.PrefsUtil;
import com.branefen.core.ScreenUtils;

import java.io.File;
import java.util.HashMap;

import org.photoart.lib.resource.widget.BMWBHorizontalListView;

public class PIPFilterView extends FrameLayout {

    private static final int VERSION = 1;
    protected BackgroundImageAdapter groupImageCache;
    protected BackgroundImageAdapter filterImageCache;
    /**
     * Position last tapped in the open group's list. The like button reads the filter at this
     * position from the current provider.
     */
    protected int selectedPosition;

    /**
     * Maps a group key to the label shown under its icon.
     */
    HashMap<String, String> groupNames;
    /**
     * Maps a group key to its slot in expandableLayouts. scrollToGroup and collapseGroups compare
     * groups by this slot.
     */
    HashMap<String, Integer> groupIndexes;
    /**
     * Maps a group key to the id of the list view that holds that group's filters.
     */
    HashMap<String, Integer> groupListIds;

    private View likeButton;

    private FilterAdapter filterAdapter;

    private Runnable pendingTask;
    private Handler handler;

    private Bitmap filterBitmap;
    private ImageView lomoIconView;
    private ImageView bwIconView;
    private ImageView filmIconView;
    private ImageView sweetIconView;
    private ImageView classicIconView;
    private ImageView favoriteIconView;

    private ExpandableLayout lomoGroup;
    private ExpandableLayout filmGroup;
    private ExpandableLayout bwGroup;
    private ExpandableLayout sweetGroup;
    private ExpandableLayout classicGroup;
    private ExpandableLayout favoriteGroup;
    /**
     * Indexed by the slots in groupIndexes, so expandableLayouts[1] is the Classic group.
     */
    private ExpandableLayout[] expandableLayouts;
    private HorizontalScrollView filterScrollView;
    private BMWBHorizontalListView filterListView;
    private BMWBHorizontalListView secondListView;
    private ImageView placeholderIconView;

    public interface FilterToolBarListener {
        /**
         * likeIcons is the liked-list string that was read from preferences when the group was
         * loaded, not the current value.
         */
        void onFilterSelected(MaterialItem2 item, int index, int groupIndex, String likeIcons);
    }

    private FilterToolBarListener toolBarListener;
    private FilterListProvider filterListProvider;

    private int mode = 0;
    /**
     * Number of filters in the open group. Each group's onStartCollapse resets it to 0.
     */
    private int filterCount = 0;
    /**
     * Slot of the group expanded most recently. collapseGroups compares against it before it is
     * overwritten.
     */
    private int lastGroupIndex = 0;

    /**
     * Width of each filter cell and group header, converted to pixels where it is used.
     */
    private int iconSizeDp = 65;
    /**
     * Provider group number of the open group, as passed to loadFilters. It is not the
     * groupIndexes slot: Classic has slot 1 but group number 2.
     */
    private int groupType = 0;
    private int scrollPosition;
    private Context context;

    private final String favoriteKey = "Favorite";
    private final String winterKey = "Winter";
    private final String classicKey = "Classic";
    private final String sweetKey = "Sweet";
    private final String lomoKey = "Lomo";
    private final String filmKey = "Film";
    private final String fadeKey = "Fade";
    private final String bwKey = "B&W";
    private final String vintageKey = "Vintage";
    private final String haloKey = "Halo";

    /**
     * Both constructors run the same setup in the same order. They clear the icon folder on
     * external storage, make sure the adapter's icon folder exists, then inflate and wire the
     * views.
     */
    public PIPFilterView(Context context, int mode) {
        super(context);
        groupNames = new HashMap<String, String>();
        groupIndexes = new HashMap<String, Integer>();
        groupListIds = new HashMap<String, Integer>();

        this.context = context;
        this.mode = mode;

        deleteFilterIconDir();

        ensureIconDir();

        initViews(context);
    }

    public PIPFilterView(Context context, AttributeSet attrs, int mode) {
        super(context, attrs);
        groupNames = new HashMap<String, String>();
        groupIndexes = new HashMap<String, Integer>();
        groupListIds = new HashMap<String, Integer>();

        this.context = context;
        this.mode = mode;

        deleteFilterIconDir();

        ensureIconDir();

        initViews(context);
    }

    public void setOnSquareUiFilterToolBarViewListener(FilterToolBarListener listener) {
        toolBarListener = listener;
    }

    public void setFiterBitmap(Bitmap bitmap) {
        filterBitmap = bitmap;
    }

    private void initViews(Context context) {
        // The layout must be inflated into this view before setupGroupViews, because every
        // findViewById below looks up its children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pip_ui_filter_view, this, true);

        groupNames.put(favoriteKey, "Favorite");
        groupNames.put(classicKey, "Classic");
        groupNames.put(sweetKey, "Sweet");
        groupNames.put(lomoKey, "Lomo");
        groupNames.put(filmKey, "Film");
        groupNames.put(bwKey, "B&W");

        // These slots follow neither the order in which the group views are wired nor the group
        // numbers passed to loadFilters.
        groupIndexes.put(favoriteKey, 0);
        groupIndexes.put(classicKey, 1);
        groupIndexes.put(filmKey, 2);
        groupIndexes.put(sweetKey, 3);
        groupIndexes.put(bwKey, 4);
        groupIndexes.put(lomoKey, 5);

        // This must run before expandableLayouts is filled, because it is what assigns the six
        // group fields.
        setupGroupViews();

        // The array has one entry per groupIndexes key, so its size is 6.
        expandableLayouts = new ExpandableLayout[groupIndexes.size()];
        expandableLayouts[groupIndexes.get(favoriteKey)] = favoriteGroup;
        expandableLayouts[groupIndexes.get(classicKey)] = classicGroup;
        expandableLayouts[groupIndexes.get(sweetKey)] = sweetGroup;
        expandableLayouts[groupIndexes.get(lomoKey)] = lomoGroup;
        expandableLayouts[groupIndexes.get(filmKey)] = filmGroup;
        expandableLayouts[groupIndexes.get(bwKey)] = bwGroup;

        // Each id suffix matches the group number that the group's listener passes to loadFilters:
        // Classic uses hrzlvFilter2 and loadFilters(2).
        groupListIds.put(favoriteKey, R.id.hrzlvFilter0);
        groupListIds.put(classicKey, R.id.hrzlvFilter2);
        groupListIds.put(filmKey, R.id.hrzlvFilter5);
        groupListIds.put(sweetKey, R.id.hrzlvFilter3);
        groupListIds.put(bwKey, R.id.hrzlvFilter7);
        groupListIds.put(lomoKey, R.id.hrzlvFilter4);

    }

    /**
     * Sets the icon and label of each group header, attaches the expand and collapse listeners,
     * and wires the like button.
     */
    private void setupGroupViews() {
        Bitmap likeBitmap = BitmapLoader3.loadBitmap(getResources(), "filter/group/like.png");
        Bitmap classicBitmap = BitmapLoader3.loadBitmap(getResources(), "filter/group/classic.png");
        Bitmap sweetBitmap = BitmapLoader3.loadBitmap(getResources(), "filter/group/sweet.png");
        Bitmap lomoBitmap = BitmapLoader3.loadBitmap(getResources(), "filter/group/lomo.png");
        Bitmap filmBitmap = BitmapLoader3.loadBitmap(getResources(), "filter/group/film.png");
        Bitmap bwBitmap = BitmapLoader3.loadBitmap(getResources(), "filter/group/bw.png");

        favoriteIconView = (ImageView) findViewById(R.id.img_FilterGroup_icon);
        favoriteIconView.setImageBitmap(likeBitmap);
        TextView favoriteNameTextView = (TextView) findViewById(R.id.txt_name);
        favoriteNameTextView.setText(groupNames.get(favoriteKey));

        classicIconView = (ImageView) findViewById(R.id.img_FilterGroup_icon2);
        classicIconView.setImageBitmap(classicBitmap);
        TextView classicNameTextView = (TextView) findViewById(R.id.txt_name2);
        classicNameTextView.setText(groupNames.get(classicKey));

        sweetIconView = (ImageView) findViewById(R.id.img_FilterGroup_icon3);
        sweetIconView.setImageBitmap(sweetBitmap);
        TextView sweetNameTextView = (TextView) findViewById(R.id.txt_name3);
        sweetNameTextView.setText(groupNames.get(sweetKey));

        lomoIconView = (ImageView) findViewById(R.id.img_FilterGroup_icon4);
        lomoIconView.setImageBitmap(lomoBitmap);
        TextView lomoNameTextView = (TextView) findViewById(R.id.txt_name4);
        lomoNameTextView.setText(groupNames.get(lomoKey));

        filmIconView = (ImageView) findViewById(R.id.img_FilterGroup_icon5);
        filmIconView.setImageBitmap(filmBitmap);
        TextView filmNameTextView = (TextView) findViewById(R.id.txt_name5);
        filmNameTextView.setText(groupNames.get(filmKey));

        bwIconView = (ImageView) findViewById(R.id.img_FilterGroup_icon7);
        bwIconView.setImageBitmap(bwBitmap);
        TextView bwNameTextView = (TextView) findViewById(R.id.txt_name7);
        bwNameTextView.setText(groupNames.get(bwKey));

        favoriteGroup = (ExpandableLayout) findViewById(R.id.filter_group_favorite);
        favoriteGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onStartExpand() {
                // Other groups are collapsed first, and collapseGroups needs the old
                // lastGroupIndex, so that value is updated last. currentGroupKey is set before
                // loadFilters because it picks the list view.
                collapseGroups(groupIndexes.get(favoriteKey));
                currentGroupKey = favoriteKey;
                loadFilters(0);
                lastGroupIndex = groupIndexes.get(favoriteKey);
            }

            @Override
            public void onStartCollapse() {
                likeButton.setVisibility(INVISIBLE);
                // With filterCount at 0, the scroll correction in collapseGroups, which multiplies
                // by it, moves nothing.
                filterCount = 0;
            }

            @Override
            public void onEndExpand() {
                scrollToGroup(groupIndexes.get(favoriteKey));
            }

            @Override
            public void onEndCollapse() {
                // After a collapse animation ends, icons are reloaded asynchronously and the list
                // is redrawn.
                refreshFilters();
            }
        });

        classicGroup = (ExpandableLayout) findViewById(R.id.filter_group_classic);
        classicGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onStartExpand() {
                collapseGroups(groupIndexes.get(classicKey));
                currentGroupKey = classicKey;
                // Classic sits in slot 1 but loads provider group 2.
                loadFilters(2);
                lastGroupIndex = groupIndexes.get(classicKey);
            }

            @Override
            public void onStartCollapse() {
                likeButton.setVisibility(INVISIBLE);
                filterCount = 0;
            }

            @Override
            public void onEndExpand() {
                scrollToGroup(groupIndexes.get(classicKey));
            }

            @Override
            public void onEndCollapse() {
                refreshFilters();
            }
        });

        sweetGroup = (ExpandableLayout) findViewById(R.id.filter_group_sweet);
        sweetGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onStartExpand() {
                collapseGroups(groupIndexes.get(sweetKey));
                currentGroupKey = sweetKey;
                loadFilters(3);
                lastGroupIndex = groupIndexes.get(sweetKey);
            }

            @Override
            public void onStartCollapse() {
                likeButton.setVisibility(INVISIBLE);
                filterCount = 0;
            }

            @Override
            public void onEndExpand() {
                scrollToGroup(groupIndexes.get(sweetKey));
            }

            @Override
            public void onEndCollapse() {
                refreshFilters();
            }
        });

        lomoGroup = (ExpandableLayout) findViewById(R.id.filter_group_lomo);
        lomoGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onStartExpand() {
                collapseGroups(groupIndexes.get(lomoKey));
                currentGroupKey = lomoKey;
                // Lomo sits in slot 5 but loads provider group 4.
                loadFilters(4);
                lastGroupIndex = groupIndexes.get(lomoKey);
            }

            @Override
            public void onStartCollapse() {
                likeButton.setVisibility(INVISIBLE);
                filterCount = 0;
            }

            @Override
            public void onEndExpand() {
                scrollToGroup(groupIndexes.get(lomoKey));
            }

            @Override
            public void onEndCollapse() {
                refreshFilters();
            }
        });

        filmGroup = (ExpandableLayout) findViewById(R.id.filter_group_film);
        filmGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onStartExpand() {
                collapseGroups(groupIndexes.get(filmKey));
                currentGroupKey = filmKey;
                loadFilters(5);
                lastGroupIndex = groupIndexes.get(filmKey);
            }

            @Override
            public void onStartCollapse() {
                likeButton.setVisibility(INVISIBLE);
                filterCount = 0;
            }

            @Override
            public void onEndExpand() {
                scrollToGroup(groupIndexes.get(filmKey));
            }

            @Override
            public void onEndCollapse() {
                refreshFilters();
            }
        });

        bwGroup = (ExpandableLayout) findViewById(R.id.filter_group_bw);
        bwGroup.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onStartExpand() {
                collapseGroups(groupIndexes.get(bwKey));
                currentGroupKey = bwKey;
                // B&W sits in slot 4 but loads provider group 7.
                loadFilters(7);
                lastGroupIndex = groupIndexes.get(bwKey);
            }

            @Override
            public void onStartCollapse() {
                likeButton.setVisibility(INVISIBLE);
                filterCount = 0;
            }

            @Override
            public void onEndExpand() {
                scrollToGroup(groupIndexes.get(bwKey));
            }

            @Override
            public void onEndCollapse() {
                refreshFilters();
            }
        });

        filterScrollView = (HorizontalScrollView) findViewById(R.id.hrzScrollView);

        likeButton = findViewById(R.id.btn_filter_like);
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts on the filter at selectedPosition in the currently loaded group.
                FilterItem2 item = (FilterItem2) filterListProvider.getRes(selectedPosition);
                String name = item.getName();
                String filterType = item.getFilterType().toString();
                String iconFileName = item.getIconFileName();
                // Liked filters are stored as a comma-separated list of name,type,icon entries
                String favIcons = PrefsUtil.getString(context, "FilterLike", "IsFilterLike");
                if (name != null && filterType != null) {
                    // The first like stores a bare entry with no leading comma, for example
                    // "A,X,a.png".
                    if (favIcons == null || "".equals(favIcons)) {
                        PrefsUtil.putString(context, "FilterLike", "IsFilterLike", name + "," + filterType + "," + iconFileName);
                        item.setIsShowLikeIcon(true);
                        v.setSelected(true);
                        filterAdapter.notifyDataSetChanged();

                    } else if (favIcons.contains(name + "," + filterType + "," + iconFileName)) {
                        String nameImg = name + "," + filterType + "," + iconFileName + ",";
                        String imgName = "," + name + "," + filterType + "," + iconFileName;
                        String imgName2 = name + "," + filterType + "," + iconFileName;
                        favIcons = favIcons.replace(nameImg, "");
                        favIcons = favIcons.replace(imgName, "");
                        favIcons = favIcons.replace(imgName2, "");
                        PrefsUtil.putString(context, "FilterLike", "IsFilterLike", favIcons);
                        item.setIsShowLikeIcon(false);
                        v.setSelected(false);
                        filterAdapter.notifyDataSetChanged();

                    } else {
                        // Later likes are appended after a comma, so the list keeps the form
                        // name,type,icon,name,type,icon.
                        favIcons = favIcons + "," + name + "," + filterType + "," + iconFileName;
                        PrefsUtil.putString(context, "FilterLike", "IsFilterLike", favIcons);
                        item.setIsShowLikeIcon(true);
                        v.setSelected(true);
                        filterAdapter.notifyDataSetChanged();

                    }
                }

            }
        });

    }

    /**
     * Counts the visible group headers before the given slot and scrolls that many cell widths.
     * For slot 3 with all headers visible, it scrolls to 3 × 65 dp in pixels.
     */
    protected void scrollToGroup(int index) {
        int visibleCount = 0;
        for (int i = 0; i < index; i++) {
            if (expandableLayouts[i].getVisibility() == VISIBLE) {
                visibleCount++;
            }
        }
        scrollPosition = visibleCount * ScreenUtils.dip2px(context, iconSizeDp);
        filterScrollView.smoothScrollTo(scrollPosition, 0);
    }

    /**
     * Switches the adapter to asynchronous icon loading and redraws the items.
     */
    protected void refreshFilters() {
        filterAdapter.setLoadIconAsync(true);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Collapses all six groups. When the group being opened lies in a later slot than the last
     * one, it scrolls left by that group's expanded width, filterCount × 65 dp. For example, 10
     * filters give −650 dp, because those cells stood before the new header.
     */
    protected void collapseGroups(int index) {
        likeButton.setVisibility(INVISIBLE);
        favoriteGroup.collapse();
        classicGroup.collapse();
        sweetGroup.collapse();
        lomoGroup.collapse();
        filmGroup.collapse();
        bwGroup.collapse();
        if (index > lastGroupIndex) {
            filterScrollView.scrollBy(ScreenUtils.dip2px(context, -iconSizeDp * filterCount), 0);
        }
    }

    /**
     * Starts empty, which maps to no list id, so loadFilters works only after an expand listener
     * has set it.
     */
    String currentGroupKey = "";

    private void loadFilters(final int groupIndex) {
        // Stored so that item clicks can tell whether the Favorite group (group 0) is open.
        groupType = groupIndex;

        final String likedList = PrefsUtil.getString(context, "FilterLike", "IsFilterLike");
        // currentGroupKey must already name this group. An unmapped key has no list id and fails
        // here.
        // The previous list view lets go of the adapter whose bitmaps are recycled below.
        if (filterListView != null) {
            // The previous list view lets go of the adapter whose bitmaps are recycled below.
            filterListView.setAdapter(null);
        }
        filterListView = (BMWBHorizontalListView) findViewById(groupListIds.get(currentGroupKey));
        filterListProvider = new FilterListProvider(getContext(), groupIndex, likedList);

        filterCount = filterListProvider.getCount();
        int width = ScreenUtils.dip2px(context, iconSizeDp);
        // The list is sized to fit every cell, for example 12 filters × 65 dp, so the outer scroll
        // view does the scrolling.
        filterListView.getLayoutParams().width = filterCount * width;
        FilterItem2[] items = new FilterItem2[filterCount];
        for (int i = 0; i < filterCount && i < items.length; i++) {
            items[i] = (FilterItem2) filterListProvider.getRes(i);
        }

        if (filterAdapter != null) {
            // The old adapter's bitmaps are recycled only after its list view has dropped it and
            // before the new adapter replaces it.
            filterAdapter.recycleBitmaps();
        }

        filterAdapter = new FilterAdapter(context, items);
        filterListView.setAdapter(filterAdapter);

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is saved for the like button even when no listener is set.
                // Selection and like-button updates happen only when a listener is present.
                selectedPosition = position;
                FilterItem2 item = (FilterItem2) filterListProvider.getRes(position);
                if (toolBarListener != null) {
                    toolBarListener.onFilterSelected(item, position, groupIndex, likedList);
                    filterAdapter.setSelectedItem(position);

                    // The first item of the Favorite group gets no like button. Every other item
                    // shows one, marked to match its stored like state.
                    if (groupType == 0 && position == 0) {
                        likeButton.setVisibility(INVISIBLE);
                    } else {
                        likeButton.setVisibility(VISIBLE);
                        likeButton.setSelected(item.getIsShowLikeIcon());
                    }
                }
            }
        });
    }

    /**
     * Drops the list's adapter, deletes the external icon folder, and recycles the bitmap set by
     * setFiterBitmap. The caller must not use that bitmap afterwards.
     */
    public void release() {
        if (filterListView != null) {
            filterListView.setAdapter(null);
            filterListView = null;
        }
        if (groupImageCache != null) {
            groupImageCache.clearAll();
        }
        groupImageCache = null;
        deleteFilterIconDir();

        if (filterBitmap != null && !filterBitmap.isRecycled()) {
            filterBitmap.recycle();
        }
        filterBitmap = null;
    }

    private void deleteFilterIconDir() {
        // The folder is at the root of external storage, not in app-private storage.
        String filterIconDir = Environment.getExternalStorageDirectory().getPath() + "/SquareMakerFilterIcon";
        deleteDirectory(filterIconDir);
    }

    /**
     * Creates the adapter's icon folder and any missing parents. An existing folder is left alone.
     */
    private void ensureIconDir() {
        String dir = FilterAdapter.getFilterIconDir();
        File iconDir = new File(dir);
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
    }

    private void deleteDirectory(String path) {
        File f = new File(path);
        deleteRecursive(f);
    }

    /**
     * Depth first: files are deleted, then subfolders recursively, then the folder itself. A null,
     * missing or non-folder path does nothing. If listFiles returns null, nothing is deleted.
     * Results of delete are ignored, so a failed deletion leaves the file in place without any
     * error.
     */
    private void deleteRecursive(File f) {
        if (f != null && f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteRecursive(file);
                }
            }
            f.delete();
        }
    }

}
