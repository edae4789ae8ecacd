/*
 * Part of the replacement for org.photoart.lib.sysphotoselector: the common base of the photo pickers.
 * It lists the device's pictures by album (one ViewPager page per album, a tab per page, a grid per
 * page) and hands a tapped cell to the picker that extends it.
 */
package org.photoart.lib.sysphotoselector;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.sysoperation.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BMPhotoSelectorBaseActivity extends BMFragmentActivityTemplate {

    private static final int COLUMNS = 3;

    protected PagerAdapter pagerAdapter;
    private List<List<BMImageMediaItem>> albums = new ArrayList<>();
    private final List<AlbumGridAdapter> gridAdapters = new ArrayList<>();
    private ThumbnailLoader thumbnails;
    private boolean showCameraItem;

    /** Reads the albums and fills the pager and tabs of the layout already set. */
    protected void setupAlbums() {
        int cell = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        thumbnails = new ThumbnailLoader(this, cell);
        albums = AlbumScanner.scan(this);
        ViewPager pager = (ViewPager) findViewById(R.id.bm_album_pager);
        pagerAdapter = new AlbumPagerAdapter();
        pager.setAdapter(pagerAdapter);
        BMPagerSlidingTabStrip tabs = (BMPagerSlidingTabStrip) findViewById(R.id.tabs);
        if (tabs != null) {
            tabs.setViewPager(pager);
        }
    }

    ThumbnailLoader getThumbnails() {
        return thumbnails;
    }

    void setShowCameraItem(boolean show) {
        if (showCameraItem != show) {
            showCameraItem = show;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /** A cell was tapped. */
    abstract void onItemClicked(BMImageMediaItem item);

    /** How many times the picture is picked (shown on its cell); 0 when not picked. */
    int pickedCount(BMImageMediaItem item) {
        return 0;
    }

    @Override
    protected void onDestroy() {
        if (thumbnails != null) {
            thumbnails.release();
        }
        super.onDestroy();
    }

    private List<BMImageMediaItem> itemsOf(int page) {
        List<BMImageMediaItem> items = new ArrayList<>();
        if (showCameraItem && page == 0) {
            BMImageMediaItem camera = new BMImageMediaItem();
            camera.setCameraItem(true);
            items.add(camera);
        }
        if (page < albums.size()) {
            items.addAll(albums.get(page));
        }
        return items;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return albums.isEmpty() && showCameraItem ? 1 : albums.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < albums.size()) {
                String name = albums.get(position).get(0).getBucketName();
                return name == null ? "" : name;
            }
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = new GridView(BMPhotoSelectorBaseActivity.this);
            grid.setNumColumns(COLUMNS);
            grid.setHorizontalSpacing(dp(2));
            grid.setVerticalSpacing(dp(2));
            final AlbumGridAdapter adapter = new AlbumGridAdapter(position);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    onItemClicked(adapter.getItem(pos));
                }
            });
            gridAdapters.add(adapter);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            GridView grid = (GridView) object;
            gridAdapters.remove(grid.getAdapter());
            container.removeView(grid);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /** Also refreshes the grids on screen (the camera cell and the pick counts). */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (AlbumGridAdapter adapter : gridAdapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class AlbumGridAdapter extends BaseAdapter {
        private final int page;
        private List<BMImageMediaItem> items;

        AlbumGridAdapter(int page) {
            this.page = page;
            this.items = itemsOf(page);
        }

        @Override
        public void notifyDataSetChanged() {
            items = itemsOf(page);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BMImageMediaItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(BMPhotoSelectorBaseActivity.this);
            BMImageMediaItem item = items.get(position);
            if (item.isCameraItem()) {
                cell.image.setTag(null);
                cell.image.setScaleType(ImageView.ScaleType.CENTER);
                cell.image.setImageResource(android.R.drawable.ic_menu_camera);
            } else {
                cell.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnails.load(cell.image, item.getPath(), item.getUri());
            }
            int count = pickedCount(item);
            cell.badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            cell.badge.setText(String.valueOf(count));
            return cell;
        }
    }

    /** A square grid cell: the thumbnail and, top right, how many times it is picked. */
    private class Cell extends FrameLayout {
        final ImageView image;
        final TextView badge;

        Cell(Context context) {
            super(context);
            image = new ImageView(context);
            image.setBackgroundColor(0xFFEEEEEE);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(getResources().getColor(R.color.photoselector_common_main_color));
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(20));
            addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
