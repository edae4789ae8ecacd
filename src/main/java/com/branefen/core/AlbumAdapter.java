package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.photoart.lib.service.BMImageMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The album list of the photo panel: a row per album with its newest picture, its name and its
 * number of pictures. An item is the album's list of pictures.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    private ListView listView;
    private List<List<BMImageMediaItem>> albums = new ArrayList<>();

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    /** The list this adapter fills; its rows are sized to it. */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(AlbumData data, List<List<BMImageMediaItem>> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    /** The album's folder name. */
    public String getAlbumName(int position) {
        return albums.get(position).get(0).getBucketName();
    }

    public void release() {
        albums = new ArrayList<>();
        listView = null;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int size = ScreenUtils.dip2px(context, 64);
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int width = listView != null && listView.getWidth() > 0 ? listView.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
            row.setLayoutParams(new AbsListView.LayoutParams(width, size));
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setPadding(size / 4, 0, 0, 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        List<BMImageMediaItem> album = albums.get(position);
        ((TextView) row.getChildAt(1)).setText(getAlbumName(position) + " (" + album.size() + ")");
        final ImageView cover = (ImageView) row.getChildAt(0);
        final String path = album.get(0).getPath();
        cover.setImageBitmap(null);
        cover.setTag(path);
        PhotoSdkManager.loadThumbnail(path, size, new PhotoSdkManager.ThumbnailCallback() {
            @Override
            public void onThumbnail(String loaded, Bitmap bitmap) {
                if (TextUtils.equals(loaded, (String) cover.getTag())) {
                    cover.setImageBitmap(bitmap);
                }
            }
        });
        return row;
    }
}
