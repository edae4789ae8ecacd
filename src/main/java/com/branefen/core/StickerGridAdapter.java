/*
 * Shows the stickers of one type or group in a grid, taking each cell's bitmap from a
 * StickerSource picked by StickerFactory and marking the cells found in a selection list. The
 * filter methods replace that list and refresh the grid. Every ViewHolder that binds a cell is
 * recorded, so releaseHolders can recycle the bitmaps the cells show; the pager calls it when a
 * page is destroyed or released.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.photoart.libsticker.R;
import com.branefen.core.StickerFactory.StickerType;

import java.util.ArrayList;
import java.util.List;

public class StickerGridAdapter extends BaseAdapter {
	private Context context;
	private Handler handler = new Handler();
	private List<ViewHolder> holders;
	private StickerSource source;
	private StickerType stickerType;
	private String groupName;
	private List<Sticker> stickers;

	public StickerGridAdapter(Context context) {
		this.stickerType = StickerType.STICKER1;
		this.context = context;
		holders = new ArrayList<ViewHolder>();
		stickers = new ArrayList<Sticker>();
		source = StickerFactory.getSource(this.context, stickerType);
	}

	public StickerGridAdapter(Context context, String groupName,
			StickerGroup3 stickerGroup) {
		this.stickerType = StickerFactory.getStickerType(groupName);
		this.groupName = groupName;
		this.context = context;
		holders = new ArrayList<ViewHolder>();
		stickers = new ArrayList<Sticker>();
		source = StickerFactory.getSource(this.context,
				this.stickerType, stickerGroup);
	}

	/**
	 * Replaces the source without calling notifyDataSetChanged.
	 */
	public void setStickerType(StickerType stickerType) {
		this.stickerType = stickerType;
		source = StickerFactory.getSource(this.context, this.stickerType);
	}

	public void setStickerTypeAndGroup(StickerType stickerType,
			StickerGroup3 stickerGroup) {
		String groupName2 = stickerGroup.getName();
		this.stickerType = stickerType;
		this.groupName = groupName2;
		source = StickerFactory.getSource(this.context, this.stickerType,
				stickerGroup);
	}

	public void releaseHolders() {
		for (ViewHolder holder : holders) {
			holder.recycle();
		}
		holders.clear();
	}

	/**
	 * Cells come from the source, not from the selection list; with no source the grid is empty.
	 */
	@Override
	public int getCount() {
		return source != null ? source.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public StickerType getStickerType() {
		return stickerType;
	}

	/**
	 * Keeps only the selected stickers from the given group, after releasing the current cell
	 * bitmaps, then refreshes so every visible cell binds again.
	 */
	public void filterStickers(List<Sticker> selectedStickers, StickerType type,
			String groupName) {
		releaseHolders();
		stickers.clear();
		for (Sticker s : selectedStickers) {
			if (TextUtils.equals(s.groupName, groupName)) {
				stickers.add(s);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Works like filterStickers, but matches on sticker type instead of group name.
	 */
	public void filterStickersByType(List<Sticker> selectedStickers, StickerType type) {
		releaseHolders();
		stickers.clear();
		for (Sticker s : selectedStickers) {
			if (s.type == type) {
				stickers.add(s);
			}
		}
		notifyDataSetChanged();
	}

	public void filterStickersByGroup(List<Sticker> selectedStickers,
			String groupName) {
		releaseHolders();
		stickers.clear();
		for (Sticker s : selectedStickers) {
			if (TextUtils.equals(s.groupName, groupName)) {
				stickers.add(s);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * For the ONLINE type a selection must match both the position and this adapter's group name;
	 * other types match on index alone. With group "A", a selected sticker at index 3 from group
	 * "B" leaves cell 3 unmarked.
	 */
	private boolean isSelected(int position) {
		for (Sticker s : stickers) {
			if (stickerType == StickerType.ONLINE) {
				if (s.index == position && TextUtils.equals(s.groupName, groupName)) {
					return true;
				}
			} else if (s.index == position) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.bm_sticker_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) view
					.findViewById(R.id.list_item_image);
			holder.selectMark = (ImageView) view
					.findViewById(R.id.list_item_select_img);
			view.setTag(holder);
			// Holders are recorded when first created and again when reused after releaseHolders,
			// so releaseHolders reaches every bound cell.
			holders.add(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			if (!holders.contains(holder)) {
				holders.add(holder);
			}
			// A reused cell's old bitmap is recycled before the new one is set, so each bitmap
			// lives only while its cell shows it.
			holder.recycle();
		}

		if (source != null) {
			// The cell comes to own this bitmap, since recycle frees it later, so it must not be
			// shared with other views.
			holder.image.setImageBitmap(source.getItem(position).getBitmap(holder.image));
		}

		if (isSelected(position)) {
			holder.selectMark.setVisibility(View.VISIBLE);
		} else {
			holder.selectMark.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	static class ViewHolder {
		public ImageView image;
		public ImageView selectMark;

		private ViewHolder() {
		}

		/**
		 * Clears the view first, detaches the drawable's callback, then recycles its bitmap unless
		 * it is already recycled. A null view or an empty one is left alone.
		 */
		private void recycleImage(ImageView view) {
			if (view != null) {
				Drawable drawable = view.getDrawable();
				view.setImageBitmap(null);
				if (drawable != null) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					bitmapDrawable.setCallback(null);
					Bitmap bmp = bitmapDrawable.getBitmap();
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
			}
		}

		public void recycle() {
			recycleImage(image);
		}
	}
}
