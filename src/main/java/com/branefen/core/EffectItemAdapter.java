/*
 * Shows a flat list of sections in a RecyclerView, using one of three layouts chosen by section
 * type: a full-width horizontally paged banner, a title row, or a square effect preview.
 * getItemViewType maps the section type to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder dispatches by holder class. Normal previews either load an image by
 * path or build a filtered bitmap from the category's effect resources. Both are indexed by
 * adapter position minus 2, the number of banner and title entries that come before them.
 */
package com.branefen.core;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.libfuncview.R;
import com.melralin.libfuncview.effect.res.EffectRes;

import java.util.List;

import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class EffectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MosaicSection> items;
    private Context context;
    private BaseStickerItem category;
    /**
     * Overwritten on every preview bind with that resource's filter type, so it holds only the
     * last bound value; BLEND_SCREEN is the fallback.
     */
    private GPUFilterType filterType = GPUFilterType.BLEND_SCREEN;

    private OnItemClickListener listener;

    /**
     * Sets only the context; items and category stay null, yet getItemCount and preview binding
     * both read them.
     */
    public EffectItemAdapter(Context context) {
        this.context = context;
    }

    public EffectItemAdapter(Context context, List<MosaicSection> items, BaseStickerItem category) {
        this.context = context;
        this.items = items;
        this.category = category;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any code that
     * is not banner or title gets the normal layout.
     */
    private int viewTypeBanner = 0;
    private int viewTypeTitle = 1;
    private int viewTypeNormal = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeBanner) {//banner
            View item = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_ols_style2_vh1, parent, false);
            return new BannerViewHolder(item);
        } else if (viewType == viewTypeTitle) {//标题
            View item = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_ols_style2_vh2, parent, false);
            return new TitleViewHolder(item);
        } else {//Normal
            View item = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_ols_style2_vh3, parent, false);
            return new ImageViewHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Dispatch is by holder class rather than view type; each holder reads its own entry from
        // the shared list.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.bind(items, i);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.bind(items, i);
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder itemViewHolder = (ImageViewHolder) holder;
            itemViewHolder.bind(items, i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // BIGIMAGE maps to the banner and TITLE to the title; every other section type, including
        // NORMAL, uses the preview layout.
        MosaicSection item = items.get(position);
        if (item.getType() == MosaicSection.SectionType.BIGIMAGE) {
            return viewTypeBanner;
        } else if (item.getType() == MosaicSection.SectionType.TITLE) {
            return viewTypeTitle;
        } else {
            return viewTypeNormal;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        RecyclerView list;

        public BannerViewHolder(View itemView) {
            super(itemView);
            list = (RecyclerView) itemView.findViewById(R.id.rl_main);
            itemView.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            // Height is width × 0.6944444, about 500/720, the size the pages are loaded at; a 1080
            // px screen gives int(749.99995) = 749 px.
            itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) * 0.6944444f);

            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Snaps the pager to one page per fling; the override only delegates to the default
            // target calculation.
            new PagerSnapHelper() {
                @Override
                public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                    return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                }
            }.attachToRecyclerView(list);
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override //可用RecyclerView.SCROLL_STATE_DRAGGING 或 SCROLL_STATE_IDLE，分别对应滚动开始和停止
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            list.addItemDecoration(new SpacingDecoration(context));
        }

        /**
         * The banner entry's icon name holds image paths joined by ';', one page each, so
         * 'a.jpg;b.jpg' gives a two-page pager. A new inner adapter is created on every bind and
         * replaces the previous one.
         */
        public void bind(List<MosaicSection> items, int position) {
            final MosaicSection item = items.get(position);
            String path = item.getIconFileName();
            final String[] paths = path.split(";");

            RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    ImageView imageView = new ImageView(context);
                    // Each page is as large as the banner cell set in the constructor.
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context), (int) (ScreenUtils.getScreenWidth(context) * 0.6944444f)));
                    return new ItemViewHolder(imageView);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.material_glide_load_default_500)
                            .override(720, 500);
                    Glide
                            .with(context)
                            .load(paths[position])
                            .apply(options)
                            .into((ImageView) itemViewHolder.itemView);
                }

                @Override
                public int getItemCount() {
                    return paths.length;
                }

                class ItemViewHolder extends RecyclerView.ViewHolder {
                    public ItemViewHolder(View itemView) {
                        super(itemView);
                    }
                }
            };
            this.list.setAdapter(adapter);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_title);
            itemView.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            // 80 dp is converted to pixels for the device density.
            itemView.getLayoutParams().height = ScreenUtils.dip2px(context, 80.0f);
        }

        public void bind(List<MosaicSection> items, int position) {
            final MosaicSection item = items.get(position);
            this.title.setText(item.getShowText());
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        View lock;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_main);
            lock = (View) itemView.findViewById(R.id.hot_lock);
            // The lock badge is hidden when the cell is created and again on every bind.
            lock.setVisibility(View.GONE);
            // The cell is a square half the screen wide: a 1080 px screen gives 540 × 540.
            itemView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) / 2.0f);
            itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) / 2.0f);
        }

        public void bind(final List<MosaicSection> items, int position) {
            final MosaicSection item = items.get(position);
            //图标路径为空时使用名称
            final String path = !TextUtils.isEmpty(item.getIconFileName()) ? item.getIconFileName() : item.getName();
            final String[] paths = path.split(";");
            // More than one ';'-separated path means a list of images, loaded at 300 × 300. The
            // entry at position p shows paths[p - 2], so the first preview, at position 2, shows
            // paths[0].
            if (paths.length > 1) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.material_glide_load_default_500)
                        .override(300, 300);
                Glide
                        .with(context)
                        .load(paths[position - 2])
                        .apply(options)
                        .into(image);
            } else {
                //EffectRes可以得到ImageFileName和FilterType
                List<?> materialItemInfos = AddGroupName.getInstance().findRes(category.getUniqid()).getList_res();
                EffectRes materialItemInfo = (EffectRes) materialItemInfos.get(position - 2);
                filterType = materialItemInfo.getFilterType();
                // A null filter type and NOFILTER both fall back to a screen blend, so
                // createFilter always gets a concrete type.
                if (filterType == null || filterType.equals(GPUFilterType.NOFILTER))
                    filterType = GPUFilterType.BLEND_SCREEN;
                Bitmap overlayBitmap = BitmapLoader3.loadBitmap(context.getResources(), materialItemInfo.getImageFileName());
                Bitmap bitmap = BitmapLoader3.loadBitmap(context.getResources(), path.replace("file:///android_asset/", ""));

                final GPUImageFilter filter = BitmapFilterSaver.createFilter(context, filterType, overlayBitmap);//滤镜创建
                filter.b_(1f);
                // The filtered bitmap is set on the cell when the callback delivers it.
                BitmapFilterSaver.applyFilter(bitmap, filter, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(final Bitmap bitmap) {
                        image.setImageBitmap(bitmap);
                    }
                });
            }
            lock.setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, StoreItem item);
    }
}
