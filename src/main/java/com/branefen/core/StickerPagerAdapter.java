/*
 * Builds one GridView page for each StickerType except STICKERALL, in enum order, each with its
 * own StickerGridAdapter and tagged with its type. Pages are made once in the constructor and
 * kept. Paging only adds them to the container and removes them again, and grid bitmaps are
 * released on removal.
 */
package com.branefen.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.photoart.libsticker.R;
import com.branefen.core.StickerFactory.StickerType;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends PagerAdapter{
	private List<GridView> gridViews;
	private Context context;
	
	public StickerPagerAdapter(Context context){
		this.context = context;
		gridViews = new ArrayList<GridView>();
		for (StickerType stickerType : StickerType.values()) {
			if (stickerType == StickerType.STICKERALL) {
				continue;
			}
			GridView gridView = (GridView) LayoutInflater.from(this.context).inflate(R.layout.bm_sticker_gridview, null, false);
			gridView.setTag(stickerType);
			// The one-argument constructor loads the STICKER1 source, which setStickerType then
			// replaces with this page's own.
			StickerGridAdapter gridAdapter = new StickerGridAdapter(this.context);
			gridAdapter.setStickerType(stickerType);
			gridView.setAdapter(gridAdapter);
			gridViews.add(gridView);
		}
	}
	
	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		GridView gridView = gridViews.get(position);
		if (gridView != null) {
			StickerGridAdapter gridAdapter = (StickerGridAdapter) gridView.getAdapter();
			if (gridAdapter != null) {
				gridAdapter.releaseHolders();
			}
		}
		container.removeView(gridView);
	}
	
	public void releaseAll(){
		for (GridView gridView : gridViews) {
			if (gridView != null) {
				StickerGridAdapter gridAdapter = (StickerGridAdapter) gridView.getAdapter();
				if (gridAdapter != null) {
					gridAdapter.releaseHolders();
				}
			}
		}
	}

	@Override
	public int getCount() {
		return (gridViews != null && gridViews.size() >= 0) ? gridViews.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(gridViews.get(position));
		return gridViews.get(position);
	}
	
	/**
	 * One listener serves every page; it can tell pages apart by each GridView's StickerType tag.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener mClickListener){
		for (GridView gridView : gridViews) {
			gridView.setOnItemClickListener(mClickListener);
		}
	}
}
