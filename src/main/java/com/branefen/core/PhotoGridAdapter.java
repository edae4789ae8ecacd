/*
 * Feeds a grid of media items into PhotoItemGradView cells and tracks which file paths are
 * selected, allowing the same path to appear more than once. getView binds each cell, shows how
 * many times its path sits in selectedPaths, and records the cell in a map so that
 * activateFirstView, activateOtherViews and removeSingleSelection can reach every cell built so
 * far. A tap on a cell drops one occurrence of its path, then hands the item and the cell to the
 * PhotoSelectListener. setItems, setImageSize and setGridView should be called before the grid
 * binds, because getView reads those fields directly.
 */
package com.branefen.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirino.collagemaker.activity.theme.photoselect.PhotoItemGradView;
import com.melralin.libsquare.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.photoart.lib.service.BMImageMediaItem;

public class PhotoGridAdapter extends BaseAdapter {

    private static final String TAG = "PhotoGradviewAdapter";
    private final Context context;
    private LayoutInflater inflater;
    private AbsListView.LayoutParams layoutParams;
    /**
     * Null until setItems runs; getCount treats null as empty, but getItem and getView index the
     * list directly.
     */
    List<BMImageMediaItem> items;

    private GridView gridView = null;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private PhotoSelectListener listener;

    /**
     * Used as a set of every cell handed out, with each key mapped to itself; HashMap iteration
     * order is not grid order, so "first" in the activate methods is not tied to any position.
     */
    HashMap<PhotoItemGradView, PhotoItemGradView> views = new HashMap<PhotoItemGradView, PhotoItemGradView>();
    /**
     * Ordered selection list that allows duplicates, so a path added twice counts twice when its
     * cell is bound.
     */
    private List<String> selectedPaths = new ArrayList<String>();

    /**
     * When false, getView calls setIsCanRemover(false) on every cell after the single-selection
     * step, so the true set there never survives.
     */
    boolean canRemove = true;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutParams = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public PhotoGridAdapter(Context context, boolean canRemove) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutParams = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        this.canRemove = canRemove;
    }

    /**
     * Removes only the first matching occurrence, so a path selected three times drops to two;
     * path must be non-null because equals is called on it.
     */
    private void removeSelectedPath(String path) {
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (path.equals(selectedPaths.get(i))) {
                selectedPaths.remove(i);
                break;
            }
        }
        refreshViews();
    }

    /**
     * Appends with no duplicate check; a cell shows the new count only once it is bound again.
     */
    public void addSelectedPath(String path) {
        selectedPaths.add(path);
        refreshViews();
    }

    /**
     * Acts only when exactly one path is selected: it removes that path if it matches, then clears
     * every recorded cell whether or not it matched; with zero or several selections nothing
     * happens.
     */
    public void removeSingleSelection(String path) {
        if (selectedPaths.size() == 1) {
            if (!(selectedPaths.indexOf(path) == -1)) {
                selectedPaths.remove(path);
            }

            for (PhotoItemGradView view : views.keySet()) {
                view.clearSelection();
            }
        }
    }

    /**
     * Copies the elements into the existing list, so later changes to the caller's list do not
     * reach the adapter; cells are not rebound here.
     */
    public void setSelectedPaths(List<String> paths) {
        selectedPaths.clear();
        for (String path : paths) {
            selectedPaths.add(path);
        }
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setItems(List<BMImageMediaItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        return items.get(index);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Resets every recorded cell and activates only the first one the map iteration yields.
     */
    public void activateFirstView() {
        boolean hasActivate = false;
        for (PhotoItemGradView view : views.keySet()) {
            view.reset();
            if (!hasActivate) {
                view.activate();
                hasActivate = true;
            }
        }
    }

    /**
     * Same pass as activateFirstView, but the chosen cell gets activateAlternate instead.
     */
    public void activateOtherViews() {
        boolean hasActivate = false;
        for (PhotoItemGradView view : views.keySet()) {
            view.reset();
            if (!hasActivate) {
                view.activateAlternate();
                hasActivate = true;
            }
        }

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final BMImageMediaItem item = items.get(position);

        // A recycled view is reused as is, so every view this grid recycles must be a
        // PhotoItemGradView or the cast below fails.
        if (convertView == null) {
            convertView = new PhotoItemGradView(context);
        }

        final PhotoItemGradView gradView = ((PhotoItemGradView) convertView);
        // The listener is replaced on each bind so that a recycled cell reports the item it holds
        // now, not the one it held before.
        gradView.setOnPhotoGradviewItemListener(new PhotoItemGradView.OnPhotoGradviewItemListener() {
            @Override
            public void onItemClick() {
                removeSelectedPath(item.getPath());

                if (listener != null) {
                    listener.onItemSelected(item, gradView);
                }
            }
        });

        // Records each cell once; the map grows with the number of distinct cells created, not
        // with the number of items.
        if (views.get(gradView) == null) {
            views.put(gradView, gradView);
        }

        if (gridView != null) {
            // The tag is a fixed prefix plus the item path, so it changes whenever a recycled cell
            // is given a new item.
            gradView.findViewById(R.id.imgView).setTag("GridViewImageView" + item.getPath());
            gradView.setGridView(gridView);
        }

        gradView.bindItem(item, imageWidth, imageHeight);

        // The count shown is the path's frequency, e.g. with selections [a, b, a] the cell for a
        // gets 2, b gets 1 and every other cell gets 0.
        if (selectedPaths.contains(item.getPath())) {
            gradView.setSelectBgVisible(Collections.frequency(selectedPaths, item.getPath()));
            if (selectedPaths.size() == 1) {
                gradView.setIsCanRemover(true);
            }
        } else {
            gradView.setSelectBgVisible(0);
        }

        ImageView coverImg = (ImageView) gradView.findViewById(R.id.imgView);
        // Only position 0 can show the camera drawable, and it replaces whatever image bindItem
        // set on that cell.
        if (position == 0 && coverImg != null) {
            if (item.isCameraItem()) {
                coverImg.setImageResource(R.drawable.bm_img_camera);
            }
        }

        if (!canRemove) {
            gradView.setIsCanRemover(canRemove);
        }

        return convertView;
    }

    private void refreshViews() {
        Iterator<PhotoItemGradView> iterator = views.keySet().iterator();
        if (selectedPaths.size() == 1) {
            while (iterator.hasNext()) {
                PhotoItemGradView item = iterator.next();

            }
        } else {
            while (iterator.hasNext()) {
                PhotoItemGradView item = iterator.next();

            }

        }
    }

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the tapped path has already lost one occurrence from the selection.
     */
    public interface PhotoSelectListener {
        void onItemSelected(BMImageMediaItem item, PhotoItemGradView view);
    }
}
