package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.VerStickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that shows one row per sticker package from a StickerProvider, with the package
 * icon and name, a highlight for the selected row, and badges for new and locked packages. Every
 * ViewHolder it binds is tracked in holders, so hideLockIcon can reach the row currently showing a
 * position and recycleHolders can free the icon bitmaps. Changing the selection recycles all
 * tracked holders and asks the list to rebind.
 */
public class StickerGroupAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds each holder bound since the last recycleHolders, with no duplicates.
	 */
	private List<ViewHolder> holders;
	private StickerProvider provider;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = 0;
	VerStickerView stickerView;
	public StickerGroupAdapter(final Context ctx, VerStickerView stickerView, StickerProvider provider) {
		super();
		this.provider = provider;
		this.holders = new ArrayList<ViewHolder>();
		this.context = ctx;
		this.stickerView =stickerView;
		
	}
	
	/**
	 * Frees each tracked icon bitmap and forgets all holders. Rows that bind again in getView are
	 * added back.
	 */
	public void recycleHolders(){
		for (ViewHolder holder: this.holders){
			holder.recycle();
		}
		holders.clear();
	}

	@Override
	public int getCount() {
        // With no provider the list has no rows.
        if (provider!=null){
        	return provider.getGroupCount();
        }
		return 0;
	}

	// group index
	@Override
	public Object getItem(int position) {

		return getSticker(position);
	}

	public StickerPackage getSticker(int position) {
		if (provider!=null){
			return provider.getPackage(position);
		}
		return null;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;

		// A new row gets a holder that is stored as the view's tag. A reused row first frees the
		// bitmap it showed, and its holder is added back if recycleHolders had emptied the list.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_sticker_group_item, parent, false);

			holder = new ViewHolder();
			holder.stickerImage = (ImageView) view
					.findViewById(R.id.sticker_item_image);
			holder.stickerText = (TextView) view
					.findViewById(R.id.sticker_item_text);
			holder.newBadge = (ImageView) view
					.findViewById(R.id.img_sticker_new);
			holder.lockBadge = (ImageView) view
					.findViewById(R.id.img_sticker_lock);
			holder.container = (View) view
					.findViewById(R.id.sticker_item_layout);
			view.setTag(holder);
			this.holders.add(holder);

		} else {
			holder = (ViewHolder) view.getTag();			
			holder.recycle();
			if (!this.holders.contains(holder)) {
				this.holders.add(holder);
			}
		}
		// The position is stored so that hideLockIcon can find the row currently showing it.
		holder.position = position;

		// 0xFFF1F1F1 is an opaque light gray; every other row gets the transparent color resource.
		if (selectedPosition == position) {
			holder.container.setBackgroundColor(0xFFF1F1F1);

		} else {
			holder.container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		if (provider!=null){
			// loadIcon receives both the image and the new-badge views. The bitmap it returns is
			// the one recycle later frees.
			holder.stickerImage.setImageBitmap(provider.getPackage(position).loadIcon(holder.stickerImage,holder.newBadge));
			holder.stickerText.setText(provider.getPackage(position).getName());		
		}
		if (provider.getPackage(position).isNew())
			holder.newBadge.setVisibility(View.VISIBLE);
		else
			holder.newBadge.setVisibility(View.GONE);

		// The lock badge shows only when the package is locked and PrefsUtil.getString returns
		// null for the config key and the package name.
		if (provider.getPackage(position).isLocked() && PrefsUtil.getString(this.context, ConfigKeys.configKey, provider.getPackage(position).getName())==null) {
			holder.lockBadge.setVisibility(View.VISIBLE);
		} else {
			holder.lockBadge.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Hides the lock badge of the tracked holder currently bound to the position. That list is emptied by recycleHolders.
	 */
	public void hideLockIcon(int position) {
		for (ViewHolder holder : this.holders) {
			if (holder.position == position) {
				holder.lockBadge.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Frees the bitmaps of all rows before the rebind, so each row loads its icon again.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		this.recycleHolders();
		this.notifyDataSetChanged();
	}
	
	public int getGroupIndex(int position) {
		return this.provider.getGroupIndex(position);
		
	}

	/**
	 * Each item step counts as 8 units: for a group starting at 10, item 13 gives (13-10)*2*4=24.
	 */
	public int getItemOffset(StickerPackage group, int itemPos) {

		return  (itemPos-group.getStartIndex())*2*4;
	}

	
	
	

	/**
	 * Caches the views of one row and the position last bound to it, where -1 means none yet.
	 */
	static class ViewHolder {
		public ImageView stickerImage;
		public TextView stickerText;
		public ImageView newBadge;
		public ImageView lockBadge;
		public View container;
		public int position = -1;

		private ViewHolder() {
		}
		
		/**
		 * Only the icon image is freed; the badges keep their drawables.
		 */
		public void recycle(){
			this.releaseImage(this.stickerImage);			
		}
		/**
		 * The drawable is cast to BitmapDrawable, so icons must be bitmaps. The bitmap is recycled
		 * here, so it must not be shown by any other view.
		 */
		private void releaseImage(ImageView i){
			if(i !=null){
				Drawable bk = i.getDrawable();
				i.setImageBitmap(null);
				if (bk!=null){
					BitmapDrawable bmpDrawable = (BitmapDrawable)bk;
					Bitmap bmp = null;
					bmpDrawable.setCallback(null);	
					bmp = bmpDrawable.getBitmap();
					if (bmp != null) {
					    if (!bmp.isRecycled()){
					    	bmp.recycle();
					    }
					}
				}
			}	
		}
	}

	/**
	 * An empty or null id gives -1 without asking the provider; otherwise the provider's answer is
	 * returned unchanged.
	 */
	public int findPosition(String id) {
		int result = -1;
		if (TextUtils.isEmpty(id))
		{
			return result;
		}
		else{
			result = this.provider.getPosition(id);
		}
		return result;
	}

}
