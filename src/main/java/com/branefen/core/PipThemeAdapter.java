/*
 * Lists theme resources as tiles with a highlighted border on the selected one. Asset themes load
 * a thumbnail.webp from the app's assets; the others load their image through Glide, show a lock
 * for new users when locked, and show a download hint until MaterialCache reports them ready. A
 * tap moves the selection, logs an analytics event, and either hands a ready or asset item to the
 * listener or starts DownloadActivity for a result. The context must be an Activity, since the
 * download path casts it.
 */
package com.branefen.core;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.theme.download.DownloadActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PipThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ResourceItem> items;
    private Context context;
    /**
     * -1 means no tile is selected, so no border is highlighted at first.
     */
    private int selectedIndex = -1;
    private OnThemeSelectListener listener;
    MaterialCache downloadChecker;

    /**
     * listener may be null; it then also decides the tile size in the holder.
     */
    public PipThemeAdapter(Context context, OnThemeSelectListener listener) {
        this.context = context;
        this.listener = listener;
        downloadChecker = new MaterialCache(context);
    }

    public void setItems(List<ResourceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_mag_lib_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ResourceItem item = items.get(position);
        if (item.getResType() == MaterialItem2.IconType.ASSERT) {
            // The thumbnail path is resAddr plus the file name, so resAddr must end with a
            // separator; try-with-resources closes the stream either way.
            try (InputStream in = context.getResources().getAssets().open(item.getResAddr() + "thumbnail.webp")) {
                ((ThemeViewHolder) holder).icon.setImageBitmap(BitmapFactory.decodeStream(in));
                ((ThemeViewHolder) holder).typeHint.setVisibility(View.GONE);
                ((ThemeViewHolder) holder).lockLayer.setVisibility(View.GONE);
            } catch (IOException e) {
                // On failure the icon and hints keep whatever the recycled holder showed before.
                ErrorLogger.log(e);
            }

            if (selectedIndex == position) {
                ((ThemeViewHolder) holder).background
                        .setBackgroundResource(R.drawable.bg_view_mag_lib_border_sel);
            } else {
                ((ThemeViewHolder) holder).background
                        .setBackgroundResource(R.drawable.bg_view_mag_lib_border);
            }
            // Asset themes stop here, so they never get a lock, a download hint or a Glide
            // request.
            return;
        }

        Glide.with(context).load(item.getImage())
                .apply(new RequestOptions().placeholder(com.melralin.libfuncview.R.drawable.material_glide_load_default_300))
                .into(((ThemeViewHolder) holder).icon);

        // Same lock rule as the library tiles: shown only for new users with a nonzero lock flag.
        if (PrefsHelper.getBoolean2(holder.itemView.getContext(), "isNewUser")) {
            if (item.getIsLock() == 0) {
                ((ThemeViewHolder) holder).lockLayer.setVisibility(View.GONE);
            } else {
                ((ThemeViewHolder) holder).lockLayer.setVisibility(View.VISIBLE);
            }
        } else {
            ((ThemeViewHolder) holder).lockLayer.setVisibility(View.GONE);
        }

        // A ready material hides the lock even for a new user, so being downloaded overrides being
        // locked.
        if (downloadChecker.isMaterialReady(item)) {
            ((ThemeViewHolder) holder).lockLayer.setVisibility(View.GONE);
            ((ThemeViewHolder) holder).typeHint.setVisibility(View.GONE);
        } else {
            ((ThemeViewHolder) holder).typeHint.setVisibility(View.VISIBLE);
            ((ThemeViewHolder) holder).typeHint.setImageResource(R.drawable.bm_download);
        }

        // Set on every bind so a recycled holder does not keep the selected border.
        if (selectedIndex == position) {
            ((ThemeViewHolder) holder).background
                    .setBackgroundResource(R.drawable.bg_view_mag_lib_border_sel);
        } else {
            ((ThemeViewHolder) holder).background
                    .setBackgroundResource(R.drawable.bg_view_mag_lib_border);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    public void release() {

    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView typeHint;
        private FrameLayout lockLayer;
        private View background;

        public ThemeViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.iv_material_icon);
            lockLayer = (FrameLayout) view.findViewById(R.id.is_lock);
            background = view.findViewById(R.id.view_bg);
            // Tiles become 90 dp squares only when a listener was given; otherwise they keep the
            // layout's own size.
            if (listener != null) {
                view.getLayoutParams().width = ScreenUtils.dip2px(context, 90f);
                view.getLayoutParams().height = ScreenUtils.dip2px(context, 90f);
            }
            typeHint = (ImageView) view.findViewById(R.id.res_type_hint);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Set before notifyDataSetChanged so the rebind moves the selected border to
                    // this tile.
                    selectedIndex = position;

                    notifyDataSetChanged();
                    ResourceItem item = items.get(position);
                    // The event label is built from the position, so it changes if the list order
                    // changes.
                    AnalyticsTracker.getInstance().logTemSelect("tem_select", "temp_res_" + position);

                    // Asset items and downloaded items go straight to the listener; any other item
                    // first goes through DownloadActivity.
                    if (downloadChecker.isMaterialReady(item) || item.getResType() == MaterialItem2.IconType.ASSERT) {
                        if (listener != null) {
                            listener.onSelect(item);
                        }
                    } else {
                        Intent intent = new Intent(context, DownloadActivity.class);
                        // The item is passed as an Intent extra, so ResourceItem must be
                        // Serializable or Parcelable; the result comes back to the host activity
                        // with request code 1.
                        intent.putExtra("magres", item);
                        ((Activity) context).startActivityForResult(intent.putExtra("theme_activity", true), 1);
                    }
                }
            });
        }
    }

    public interface OnThemeSelectListener {
        void onSelect(ResourceItem item);
    }
}
