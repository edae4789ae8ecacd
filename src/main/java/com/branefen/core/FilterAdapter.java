/*
 * Supplies rows for a list of filter items. Each row shows the item's icon, its label and a like
 * toggle, and one row can be marked selected with a grow-and-slide animation. getView builds or
 * reuses a row through a ViewHolder kept as the row's tag, and records the row in viewCache by
 * position. It fills the icon from a JPEG file cache on external storage, falling back to the
 * item's own bitmap and, when async loading is on, to a rendered icon that is then written to that
 * cache. setSelectedItem only reaches rows still in viewCache, so getView must have run for that
 * position first. Likes persist through PrefsUtil as one comma-separated string.
 */
package com.branefen.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.libfilter.R;
import com.mirino.libfilter.filterbar.RoundCornerTextView;
import com.mirino.libfilter.filterbar.RoundedCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterAdapter extends ArrayAdapter<MaterialItem2> {
	/**
	 * Shared by every adapter, and each constructor overwrites it with the app's versionCode times
	 * ten, so versionCode 7 gives 70. If the package lookup fails it keeps its previous value,
	 * which starts at 3. getView compares it with the stored icon version to decide whether to
	 * wipe the icon cache.
	 */
	public static int iconVersion=3;
	public static final String CACHE_DIR="wxyttempcon";
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_SELECTED = 1;
	private String packageName;
	/**
	 * Position last passed to setSelectedItem; -1 until then.
	 */
	public int selectedPosition = -1;
	private int highlightColor = Color.rgb(0, 0xEB, 0xE8);
	private OnViewClickListener listener;
	/**
	 * Maps each list position to the row last returned for it; setSelectedItem can only style rows
	 * found here.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	/**
	 * Icon view and holder of the row currently styled as selected; both are null until the first
	 * setSelectedItem that finds its row.
	 */
	ImageView selectedIcon;
	ViewHolder selectedHolder;
	private Bitmap iconBitmap;

	private int iconWidth = 52;
	private int iconHeight = 52;
	private int itemHeight = 60;
	private int itemPadding = 0;

	private int textColor = Color.WHITE;
	private int backgroundColor = Color.TRANSPARENT;

	private int selectedTextColor = Color.WHITE;
	private int selectedBackground = Color.TRANSPARENT;
	/**
	 * This is a field initializer, so it runs after the super constructor call, when getContext
	 * already returns the context.
	 */
	private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private Context context;

	public void setListener(OnViewClickListener listener) {
		this.listener=listener;
	}
	public FilterAdapter(Context context, MaterialItem2[] objects) {
		super(context, R.layout.recyclerview_filteritem, objects);
		this.context = context;
		// Without an explicit colour, the unselected label and selection bar backgrounds start as
		// the initial highlightColor.
		this.defaultColor = highlightColor;

		packageName=context.getApplicationInfo().packageName;
		try {
			iconVersion=context.getPackageManager().getPackageInfo(packageName,0).versionCode*10;
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLogger.log(e);
		}
	}

	private int defaultColor;

	/**
	 * Works like the other constructor, but the caller chooses the colour painted behind new rows'
	 * labels and selection bars, which is also restored when a row loses selection.
	 */
	public FilterAdapter(Context context, MaterialItem2[] objects, int defaultColor) {
		super(context, R.layout.recyclerview_filteritem, objects);
		this.context = context;
		this.defaultColor = defaultColor;
		packageName=context.getApplicationInfo().packageName;
		try {
			iconVersion=context.getPackageManager().getPackageInfo(packageName,0).versionCode*10;
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLogger.log(e);
		}
	}


	/**
	 * When true, getView asks items that have no cached icon file for a rendered icon through
	 * getAsyncIconBitmap.
	 */
	private boolean loadIconAsync = false;

	public boolean isLoadIconAsync() {
		return loadIconAsync;
	}

	public void setLoadIconAsync(boolean value) {
		loadIconAsync = value;
	}

	public int getSelectedTextColor() {
		return selectedTextColor;
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
	}

	public int getSelectedBackground() {
		return selectedBackground;
	}

	public void setSelectedBackground(int color) {
		selectedBackground = color;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		MaterialItem2 item;
		Bitmap bitmap;
		String filterType;
		boolean isLike;
		ViewHolder holder = null;
		try {
			item = getItem(position);
			bitmap = item.getIconBitmap();
			// Every item is treated as a FilterItem2; any cast or lookup failure in this block is
			// logged and the untouched convertView is returned.
			filterType = ((FilterItem2) item).getFilterType().toString();
			isLike = false;
			if(item instanceof BaseItem) {
				if (((BaseItem) item).getIsShowLikeIcon()) {
					isLike = true;
				}
			}
			// A reused row keeps its holder in the tag. If it was the selected row, its label
			// colours are reset so the new item does not inherit the selection look.
			if (rowView != null) {
				holder = (ViewHolder) rowView.getTag();
				//恢复重置
				holder.iconView.setTag(item);
				if (selectedHolder != null && selectedHolder == holder) {
					selectedHolder.textView.setTextColor(textColor);
					selectedHolder.textView.setBackgroundColor(backgroundColor);
				}
			} else {
				// 反序列化xml
				rowView = inflater.inflate(R.layout.recyclerview_filteritem,
						parent, false);
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return convertView;
		}

		// Runs only for freshly inflated rows: it finds the child views once, paints the default
		// colours and hides the selection bar.
		if (holder == null) {
			try {
				RoundedCornerImageView iconView = (RoundedCornerImageView) rowView
						.findViewById(R.id.item_icon);
				RoundedCornerImageView iconViewFilter = (RoundedCornerImageView) rowView
						.findViewById(R.id.item_icon_filter);

				ImageView likeView = (ImageView) rowView.findViewById(R.id.imageLike);

				RoundCornerTextView textView = (RoundCornerTextView) rowView
						.findViewById(R.id.textView1);
				textView.setRoundCorners(0, 0, 8, 8);

				TextView selectView = (TextView) rowView
						.findViewById(R.id.item_icon_select_view);

				textView.setTextColor(textColor);
				if (backgroundColor != Color.TRANSPARENT) {
					textView.setBackgroundColor(backgroundColor);
				}

				holder = new ViewHolder();
				holder.iconView = iconView;
				holder.iconViewFilter = iconViewFilter;
				holder.likeView = likeView;
				holder.textView = textView;
				holder.selectView = selectView;
				selectView.setBackgroundColor(defaultColor);
				textView.setBackgroundColor(defaultColor);
				selectView.setVisibility(View.INVISIBLE);
				rowView.setTag(holder);
				// Keeping every holder lets recycleBitmaps reach rows that are no longer on
				// screen.
				holders.add(holder);
			}
			catch (Exception e) {
				ErrorLogger.log(e);
				return rowView;
			}
		}

		try {
			// Recycles the bitmaps the reused row still shows before new ones are assigned,
			// because recycled bitmaps must not be drawn again.
			holder.recycleIcons();
			// The tag marks which item the row now shows; the async icon callback checks it and
			// drops results that arrive after the row was reused.
			holder.iconView.setTag(item);
			holder.iconViewFilter.setImageBitmap(null);
			if(isLike){
				holder.likeView.setSelected(true);
			}else {
				holder.likeView.setSelected(false);
			}
			//ORI为选取原图，不让它有Like标识
			if(((FilterItem2) item).getName().equals("ORI")){
				holder.likeView.setVisibility(View.GONE);
			} else {
				holder.likeView.setVisibility(View.VISIBLE);
			}
			final MaterialItem2 finalItem = item;
			holder.likeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Toggles this item's triple in the stored like string. With stored text
					// A,F1,a.png,B,F2,b.png, tapping A removes A,F1,a.png, and leaves B,F2,b.png,
					// while tapping C appends ,C,F3,c.png. Each branch also updates the item's
					// flag and refreshes the list.
					final FilterItem2 filterItem=(FilterItem2)finalItem;
					String itemName=filterItem.getName();
					String filterName=filterItem.getFilterType().toString();
					String iconName=filterItem.getIconFileName();
					// liked filters are kept as comma-separated name,filter,icon triples
					String isFilterLike = PrefsUtil.getString(FilterAdapter.this.context, "FilterLike", "IsFilterLike");

					if(itemName!=null&&filterName!=null){
						if(isFilterLike==null||"".equals(isFilterLike)) {
							PrefsUtil.putString(FilterAdapter.this.context, "FilterLike", "IsFilterLike", itemName + "," + filterName + "," + iconName);
							filterItem.setIsShowLikeIcon(true);
							v.setSelected(true);
							notifyDataSetChanged();
						} else if(isFilterLike.contains(itemName+","+filterName+","+iconName)){
							// The three replaces cover the triple at the start or middle (trailing
							// comma), at the end (leading comma), and as the only entry (no
							// comma).
							isFilterLike = isFilterLike.replace(itemName + "," + filterName+","+iconName + ",", "");
							isFilterLike = isFilterLike.replace("," + itemName + "," + filterName+","+iconName, "");
							isFilterLike = isFilterLike.replace(itemName + "," + filterName+","+iconName, "");
							PrefsUtil.putString(FilterAdapter.this.context, "FilterLike", "IsFilterLike", isFilterLike);
							filterItem.setIsShowLikeIcon(false);
							v.setSelected(false);
							notifyDataSetChanged();
						}else {
							isFilterLike+=","+itemName+","+filterName+","+iconName;
							PrefsUtil.putString(FilterAdapter.this.context, "FilterLike", "IsFilterLike", isFilterLike);
							filterItem.setIsShowLikeIcon(true);
							v.setSelected(true);
							notifyDataSetChanged();
						}
					}
				}
			});
			holder.textView.setText(item.getShowText());

			// If no version is stored, or the stored one is below iconVersion, the whole cache
			// directory is wiped and the new version recorded, so icons from an older app build
			// get re-rendered. A stored value that is not a number throws, and the row is returned
			// unfilled.
			String oldVersion = PrefsUtil.getString(context,
					CACHE_DIR, "FilterIconVersion");
			final String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/"+CACHE_DIR;
			final File fd=new File(cacheDir);
			if (oldVersion == null
					|| Integer.valueOf(oldVersion) < iconVersion) {
				deleteRecursive(fd);
				PrefsUtil.putString(context,
						CACHE_DIR, "FilterIconVersion", iconVersion + "");
			}
			if(!fd.exists()) {
				fd.mkdirs();
			}

			// Cached icons are keyed by filter type only, as the type name plus .temp under the
			// cache directory.
			Bitmap cachedIcon = BitmapLoader3.loadBitmap(context, cacheDir+"/"+filterType+".temp");
			final ViewHolder holder1=holder;
			final MaterialItem2 finalItem1 = item;
			if(cachedIcon!=null) {
				holder.iconView.setImageBitmap(cachedIcon);
			}
			else {
				// Shows the item's own bitmap at once. With async loading on, the rendered icon is
				// laid over it in iconViewFilter and saved as JPEG, so later calls find it in the
				// cache.
				holder.iconView.setImageBitmap(bitmap);
				if (loadIconAsync) {
					finalItem1.getAsyncIconBitmap(new IconCallback() {
						@Override
						public void onIconReady(final Bitmap bmp) {

							if (bmp != null) {
								if (holder1.iconView.getTag() == finalItem1) {
									holder1.iconViewFilter.setImageBitmap(bmp);
									holder1.iconViewFilter.setVisibility(View.VISIBLE);
								}

								ImageSaver.saveBitmap(context, bmp, cacheDir, filterType + ".temp", Bitmap.CompressFormat.JPEG, new SaveCallback() {
									@Override
									public void onSaved(String path, Uri uri) {

									}

									@Override
									public void onError(Exception exception) {

									}
								});

							}
						}
					});
				}
			}


			// Drops any earlier position still mapped to this reused row, so the row is found
			// under the position it now shows and not under a stale one.
			viewCache.values().remove(rowView);
			viewCache.put(position, rowView);
			return rowView;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return rowView;
		}
	}
	/**
	 * Deletes depth-first: files directly, and a directory's contents before the directory itself.
	 * A path that does not exist is left alone.
	 */
	public static void deleteRecursive(File path){
		if(path.isFile()){
			path.delete();
			return;
		}
		if(path.isDirectory()){
			File[] files=path.listFiles();
			if(files==null||files.length==0) {
				path.delete();
				return;
			}
			for(int i=0;i<files.length;++i){
				deleteRecursive(files[i]);
			}
			path.delete();
		}
	}


	/**
	 * Has effect only if the row for this position is in viewCache. If it differs from the current
	 * selection, the old row first gets its colours restored, its bar hidden and its label shift
	 * released, and then the new row becomes the selection. The chosen row then gets the selected
	 * colours and the grow animation, even when it was already selected.
	 */
	public void setSelectedItem(int position) {
		selectedPosition = position;
		final View view = viewCache.get(position);
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			RoundedCornerImageView imageView = holder.iconView;
			if (imageView != selectedIcon) {
				if (selectedIcon != null && selectedHolder != null) {
					selectedHolder.textView.setTextColor(textColor);
					selectedHolder.textView.setBackgroundColor(backgroundColor);
					selectedHolder.selectView.setVisibility(View.INVISIBLE);
					TranslateAnimation translateAnimation = ((TranslateAnimation) selectedHolder.textView
							.getAnimation());
					if (translateAnimation != null) {
						translateAnimation.setFillAfter(false);
					}
					selectedHolder.textView.setBackgroundColor(defaultColor);
				}
				selectedIcon = imageView;
				selectedHolder = holder;
			}
			if (selectedIcon != null && selectedHolder != null) {
				selectedHolder.textView.setTextColor(selectedTextColor);
				selectedHolder.textView.setBackgroundColor(selectedBackground);
				animateHeight(selectedHolder.selectView,
						selectedHolder.textView,
						selectedHolder.selectView.getHeight());

			}
		}
	}

	/**
	 * Grows selectView's height from the label's measured height to maxHeight over 500 ms.
	 * selectView must sit in a FrameLayout, since its layout params are cast to that type.
	 */
	public void animateHeight(final View selectView, View textView,
							  int maxHeight) {
		selectView.setVisibility(View.VISIBLE);
		ValueAnimator va = ValueAnimator.ofInt(textView.getMeasuredHeight(),
				maxHeight);
		int mDuration = 500; // in millis
		va.setDuration(mDuration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) selectView
						.getLayoutParams();
				layoutParams.height = value;
				selectView.setLayoutParams(layoutParams);
			}
		});
		va.start();
		// animate selectedHolder.textView
		float yBy = -(maxHeight - textView.getHeight()) / 2.0f;
		// textView的Y移动，实际上是移动到Top,所以只需要上移中心轴的位移
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
				yBy);
		// With maxHeight 60 and a label height of 20, yBy is -20, lifting the label up by half the
		// growth.
		textView.setAnimation(translateAnimation);
		translateAnimation.setDuration(500);
		translateAnimation.start();
		// Keeps the label at its shifted position after the animation ends; setSelectedItem
		// releases this on the old row when the selection moves.
		translateAnimation.setFillAfter(true);

		textView.setVisibility(View.VISIBLE);
		// Removes the label background, including the selectedBackground colour that
		// setSelectedItem had just applied.
		textView.setBackgroundDrawable(null);

	}

	int lastPosition = 0;

	public void setHighlightColor(int color) {
		highlightColor = color;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	/**
	 * Every holder built by getView, in creation order.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();

	class ViewHolder {
		public RoundedCornerImageView iconView;
		public RoundedCornerImageView iconViewFilter;
		public Bitmap bitmap;
		public TextView textView;
		public TextView selectView;
		public ImageView likeView;

		private ViewHolder() {
		}

		public void recycleIcons() {
			recycleImage(iconView);
			recycleImage(iconViewFilter);
		}

		/**
		 * Recycles only a bitmap held by a BitmapDrawable that is not yet recycled; null views,
		 * other drawables and already recycled bitmaps are skipped.
		 */
		private void recycleImage(ImageView imageView) {
			if (imageView == null) {
				return;
			}
			Drawable drawable = imageView.getDrawable();
			if (drawable == null || !(drawable instanceof BitmapDrawable)) {
				return;
			}
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			bitmap.recycle();
			return;
		}
	}

	/**
	 * Detaches both icons from every holder ever created, recycles each holder's own bitmap if it
	 * is set, and leaves that field null.
	 */
	public void recycleBitmaps() {
		for (int i = 0; i < holders.size(); ++i) {
			ViewHolder holder = holders.get(i);
			holder.iconView.setImageBitmap(null);
			holder.iconViewFilter.setImageBitmap(null);
			if(holder.bitmap!=null&&!holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap=null;
		}
	}
	private int gridSpacing = 0;

	private ImageView.ScaleType iconScaleType = ImageView.ScaleType.FIT_CENTER;
	private ImageView.ScaleType selectedScaleType = ImageView.ScaleType.FIT_CENTER;

	/**
	 * Builds a path under the external storage root; nothing here creates the directory.
	 */
	public static String getFilterIconDir() {
		return Environment.getExternalStorageDirectory().getPath()
				+ "/SquareMakerFilterIcon";
	}

	private boolean isLayouted = false;

	private boolean isDirty = false;

	private boolean isSelectable = false;

	private boolean isHighlighted = false;
	private int clickedPosition = -1;

	private boolean isAnimating = false ;
	private float animationDuration = 500; // in millis
	float scaleFactor = 5.0f;

	private boolean isShowingAll = false;
	private int maxVisibleItems = 6;

	private boolean isInitialized = false;

	private Bitmap cachedBitmap=null;

	public interface OnViewClickListener {
		void onViewClick(View view);
	}

}
