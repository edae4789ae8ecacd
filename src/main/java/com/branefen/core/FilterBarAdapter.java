/*
 * Binds a list of filter items to RecyclerView rows, each showing a filtered thumbnail, the item
 * name, a selection marker and, when a stored preference says so, a like icon. onCreateViewHolder
 * inflates a row and the holder's constructor attaches one click handler; onBindViewHolder hands
 * each position to FilterViewHolder.bind. Selection lives in the adapter's selectedPosition field:
 * a click reports the item to the listener, then asks RecyclerView to redraw the old and new
 * selected rows so bind can move the marker. Thumbnails are rendered once per item through
 * BitmapFilterSaver and cached on the item with setSRC.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.syneno.libkiracamera.R;

public class FilterBarAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FilterItem2> items;
    /**
     * Index of the highlighted row; -1 means none, so no row matches it in bind until a click or
     * the constructor sets one.
     */
    private int selectedPosition = -1;
    private boolean enabled = false;
    /**
     * Opaque black by default; bind applies it to the name of every row it draws, so setTextColor
     * only affects rows bound after the call.
     */
    private int textColor = 0xFF000000;
    private OnItemClickListener listener;
    /**
     * When true, bind plays the like-icon animation on the selected row if that row shows the like
     * icon; each click sets it back to false.
     */
    private boolean animateLike = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FilterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FilterBarAdapter(Context context, List<FilterItem2> items, int selectedPosition, boolean enabled) {
        this.context = context;
        this.items = items;
        this.enabled = enabled;
        this.selectedPosition = selectedPosition;
    }

    public void setAnimateLike(boolean animateLike) {
        this.animateLike = animateLike;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the row with attachToRoot false, leaving RecyclerView to add it to the parent.
     */
    public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_camera_filter_bar_item, parent, false);
        return new FilterViewHolder(itemView);
    }

    public void bindHolder(FilterViewHolder holder, final int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        ImageView selectIcon;
        ImageView likeIcon;
        TextView nameText;
        FrameLayout container;
        View root;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mainImage = (ImageView) itemView.findViewById(R.id.img_main);
            selectIcon = (ImageView) itemView.findViewById(R.id.img_select_icon);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            container = (FrameLayout) itemView.findViewById(R.id.ly_container);

            // The click handler hangs on this inner view; bind stores the row's position in its
            // tag so the handler can look up the item.
            root = itemView.findViewById(R.id.ly_mian);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the tag set in bind, while the listener and the
                    // selection use getAdapterPosition; both name the same row unless the list
                    // changed since the last bind.
                    int position = (int) v.getTag();
                    FilterItem2 item = items.get(position);
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition(), item);
                    }

                    // 设置选中项
                    notifyItemChanged(selectedPosition);
                    // Redraw the previous row first so its marker is cleared, then record and
                    // redraw the clicked one; bind reads selectedPosition to decide which marker
                    // is visible.
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                    animateLike = false;
                }
            });
        }

        public void bind(final List<FilterItem2> items, int position) {
            root.setTag(position);
            // Positions past the end of the list keep their place in the layout but are hidden,
            // returning before any item lookup.
            if (position >= items.size()) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            final FilterItem2 item = items.get(position);
            // The like icon is shown only when the returned preference string equals "like"; any
            // other value hides it.
            String icon_like = PrefsUtil.getString(context, "camera_filterbar_icon_like", "" + item.getName());
            if (icon_like != null && icon_like.equals("like")) {
                if (selectedPosition == position && animateLike) {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.filter_like_icon_anim);
                    likeIcon.startAnimation(anim);
                }
                likeIcon.setVisibility(View.VISIBLE);
            } else {
                likeIcon.setVisibility(View.INVISIBLE);
            }

            // Picks the thumbnail filter: "Original" gets a plain GPUImageFilter, "Vivien" and
            // "Audrey" both get VivienFilter, and any other name goes to FilterFactory with the
            // item's manager name, which FilterRepository fills with an .acv curve path.
            GPUImageFilter filter = null;
            String managerName = item.getName();
            if ("Original".equals(managerName)) {
                filter = new GPUImageFilter();
            } else if ("Vivien".equals(managerName)) {
                filter = new VivienFilter();
            } else if ("Audrey".equals(managerName)) {
                filter = new VivienFilter();
            } else {
                filter = FilterFactory.createFilter(context.getApplicationContext(), item.getManagerName());
            }

            // The first bind renders the icon bitmap through the filter and caches the result on
            // the item in the callback; later binds reuse the cached bitmap without rendering
            // again.
            if (item.getSRC() == null) {
                BitmapFilterSaver.applyFilter(item.getIconBitmap(), filter, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        item.setSRC(bitmap);
                        mainImage.setImageBitmap(bitmap);
                    }
                });
            } else {
                mainImage.setImageBitmap(item.getSRC());
            }

            nameText.setText(item.getName());
            nameText.setTextColor(textColor);

            // Only the row whose position equals selectedPosition shows the selection icon; with
            // -1 none does.
            if (selectedPosition == position) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives the clicked view, its adapter position and its item, before the selection is moved.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, FilterItem2 item);
    }
}
