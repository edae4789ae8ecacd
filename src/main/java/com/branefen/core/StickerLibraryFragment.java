/*
 * Shows a two-column sticker library in which position 0 is a banner carousel of the medium
 * banners, and each group then gets a full-width title row followed by one cell per sticker.
 * loadStickers reads the banners, all stickers and the grouped map from the StickerManager
 * singleton. It also works out each title's adapter position, which the span lookup, the view-type
 * choice, binding and click handling all use to turn a position back into a group and an index
 * within it. Tapping a banner or a sticker opens StickerMaterialDetailActivity, for a result when
 * the host activity asked for one, and the host can call refresh to rebind every row.
 */
package com.branefen.core;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.fragment.RoundedCornerImageView;
import com.mirino.libstickercollage.stickervertical.ui.HomeTopViewPagerIndicator;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.photoart.lib.onlineImage.BMImageViewOnline;

public class StickerLibraryFragment extends Fragment implements MaterialLibraryActivity.ResumeListener  {
    private List<StickerInfo> stickers;
    /**
     * Its size feeds getItemCount, so the rows line up with groupPositions only when it holds the
     * same stickers as all groups combined.
     */
    private List<StickerInfo> allStickers;
    private Map<StickerGroup2, List<StickerInfo>> groupedStickers;
    /**
     * Adapter position of each group's title row, in keySet order, filled in loadStickers.
     */
    private int[] groupPositions;
    /**
     * Maps a title position back to its group, so binding can go from a position to that group's
     * sticker list.
     */
    private Map<Integer, StickerGroup2> groupByPosition = new HashMap();
    /**
     * Group to scroll to when the view opens; it only has an effect if set through setGroupName
     * before onCreateView.
     */
    private String groupName;
    /**
     * Title position of the group named by groupName, or -1 when no group matched.
     */
    private int selectedPosition = -1;
    private StickerAdapter adapter = new StickerAdapter();
    /**
     * Copied from the host in onAttach; decides whether detail screens are started for a result.
     */
    private boolean pickForResult = false;
    /**
     * Created each time the stickers are loaded; its ensureSticker result decides whether a cell
     * gets the apply look or the free look.
     */
    private StickerManager2 stickerManager;

    public StickerLibraryFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MaterialLibraryActivity; any other context makes this cast throw.
        MaterialLibraryActivity activity = (MaterialLibraryActivity) context;
        pickForResult = activity.isForResult();
        // Registers this fragment so the activity can call refresh on it.
        activity.setResumeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = View.inflate(getContext(), R.layout.fragment_material, null);
        // Loading must come first, because setupRecyclerView reads selectedPosition and the span
        // lookup reads groupPositions.
        loadStickers();
        setupRecyclerView(root);
        return root;
    }

    private void loadStickers() {
        stickerManager = new StickerManager2(getContext());

        stickers = StickerManager.getInstance().getMediumBanners();
        allStickers = StickerManager.getInstance().getAllStickers();
        groupedStickers = StickerManager.getInstance().getGroupedStickers();

        // With no groups, the method returns before groupPositions is assigned and no title
        // positions are computed.
        if (groupedStickers == null || groupedStickers.size() == 0) {
            return;
        }

        // The keySet iteration order fixes the on-screen group order, and groupByPosition is
        // filled in the same pass so the two stay consistent.
        Set<StickerGroup2> set = groupedStickers.keySet();
        groupPositions = new int[set.size()];
        StickerGroup2 lastGroup = null;
        int i = 0;
        for (StickerGroup2 group : set) {
            // Each title sits one row after the previous group's last sticker. For example, groups
            // A with 3 stickers and B with 2 give titles at 1 and 5, A's stickers at 2 to 4 and
            // B's at 6 and 7.
            if (i == 0) {
                groupPositions[i] = 1;
            } else {
                groupPositions[i] = groupPositions[i - 1] + groupedStickers.get(lastGroup).size() + 1;
            }
            groupByPosition.put(groupPositions[i], group);
            // Runs after groupPositions[i] is assigned, because it reads that value.
            markSelectedPosition(i, group);
            i++;
            lastGroup = group;
        }
    }

    private void markSelectedPosition(int i, StickerGroup2 group) {
        // Matches on the group's name; if several groups match, the last one wins.
        if (!TextUtils.isEmpty(groupName) && groupName.equals(group.getName())) {
            selectedPosition = groupPositions[i];
        }
    }

    private void setupRecyclerView(View root) {
        RecyclerView rv = root.findViewById(R.id.fm_rv);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The grid has two spans: the carousel and title rows take both, and sticker cells take
        // one, which gives two stickers per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) return 2;
                for (int p : groupPositions) {
                    if (position == p) return 2;
                }
                return 1;
            }
        });
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        // Jumps to the title row of the requested group, as found in loadStickers.
        if (selectedPosition != -1) {
            layoutManager.scrollToPosition(selectedPosition);
        }
    }

    @Override
    public void refresh() {
        // Rebinds every row, so lock and apply states are worked out again through ensureSticker.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only loadStickers reads this, so it must be called before the view is created.
     */
    public void setGroupName(String name) {
        groupName = name;
    }

    private void trackStickerClick(Context ctx, String name) {
        Map<String, String> m = new HashMap();
        m.put("Sticker_click", name + "_click");
    }

    class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View types returned by getItemViewType and dispatched in onCreateViewHolder.
         */
        private int TYPE_CAROUSEL = 0;
        private int TYPE_ITEM = 1;
        private int TYPE_TITLE = 2;

        private StickerAdapter() {}

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            if (type == TYPE_CAROUSEL) {
                View v = View.inflate(getContext(), R.layout.sticker_item_carousel, null);
                return new CarouselHolder(v);
            } else if (type == TYPE_ITEM){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.item_matrial_item, parent, false);
                return new StickerItemHolder(v);
            } else if (type == TYPE_TITLE){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.sticker_group_title_layout, parent, false);
                return new GroupTitleHolder(v);
            }
            // Not reached for types from getItemViewType, which only ever yields the three values
            // above.
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Position 0 always holds the carousel; refreshing its pager adapter and the indicator
            // count picks up a changed banner list.
            if (position == 0) {
                if (holder instanceof CarouselHolder) {
                    CarouselHolder h = (CarouselHolder) holder;
                    h.pagerAdapter.notifyDataSetChanged();
                    h.indicator.setViewCount(stickers.size());
                }
            } else {
                if (holder instanceof StickerItemHolder) {
                    // Maps the position to its group. With titles at 1 and 5, position 3 gives
                    // group 0 and indexInGroup 3 - 1 - 1 = 1.
                    int i = findGroupIndex(position);
                    if (i == -1) return;
                    int indexInGroup = position - groupPositions[i] - 1; // first item of group flag
                    // Looks the list up through the title position because groupedStickers is
                    // keyed by group, not by index.
                    List<StickerInfo> groupStickers = groupedStickers.get(groupByPosition.get(groupPositions[i]));
                    StickerItemHolder h = (StickerItemHolder) holder;
                    // An index past the group's list leaves the cell unbound.
                    if (groupStickers.size() <= indexInGroup) return;
                    StickerInfo s = groupStickers.get(indexInGroup);
                    // The lock shows only for locked stickers that PayUtil reports as purchasable;
                    // it is hidden again below if the sticker is already available.
                    if(s.getIsLock() == 1 && PayUtil.canPurchase(s.getPay_id())){
                        h.lockIcon.setVisibility(View.VISIBLE);
                    }else{
                        h.lockIcon.setVisibility(View.GONE);
                    }
                    Glide.with(getActivity()).load(s.getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.material_glide_load_default_300))
                            .into(h.cover);
                    h.nameView.setText(s.getName());
                    // ensureSticker's result chooses between the apply style and the free style.
                    // Both branches set every property they touch, so a recycled cell doesn't keep
                    // the other state.
                    boolean isReady = stickerManager.ensureSticker(s);
                    if (isReady) {
                        h.lockIcon.setVisibility(View.GONE);
                        // setBackgroundResource can replace the view's padding with the
                        // drawable's, so the horizontal padding is read first and then reapplied
                        // with zero vertical padding.
                        int padLft = h.hintText.getPaddingLeft();
                        int padRight = h.hintText.getPaddingRight();
                        h.hintText.setTextColor(getResources().getColor(R.color.white));
                        h.hintText.setBackgroundResource(R.drawable.solid_not_normal_usually);
                        h.hintText.setText(getString(R.string.material_apply));
                        h.hintText.setPadding(padLft, 0, padRight, 0);
                        h.hintIcon.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) h.nameView.getLayoutParams();
                        p.leftMargin = 0;
                        // Centres the name in its parent; the other branch clears this rule by
                        // passing 0 as the subject, and each branch sets its own margin.
                        p.addRule(RelativeLayout.CENTER_IN_PARENT);
                        h.nameView.setLayoutParams(p);
                    } else {
                        int padLft = h.hintText.getPaddingLeft();
                        int padRight = h.hintText.getPaddingRight();
                        h.hintText.setTextColor(0xffffbb44);
                        h.hintText.setBackgroundResource(R.drawable.stroke_not_normal_usually);
                        h.hintText.setText(getString(R.string.material_free));
                        h.hintIcon.setVisibility(View.VISIBLE);
                        h.hintText.setPadding(padLft, 0, padRight, 0);
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) h.nameView.getLayoutParams();
                        // In the free state the name gets an 8dp left margin, converted to pixels,
                        // and is centred only vertically.
                        p.leftMargin = ScreenUtils.dip2px(getActivity(), 8.0f);
                        p.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        p.addRule(RelativeLayout.CENTER_VERTICAL);
                        h.nameView.setLayoutParams(p);
                    }
                } else if (holder instanceof GroupTitleHolder) {
                    GroupTitleHolder h = (GroupTitleHolder) holder;
                    // Only the title position that matches a group gets its name set.
                    for (int i : groupPositions) {
                        if (position == i) {
                            // this is a header position, load data for this position
                            StickerGroup2 g = groupByPosition.get(position);
                            h.groupNameView.setText(g.getName());
                        }
                    }
                }
            }
        }

        /**
         * Returns the group whose title comes before the position and whose next title, if any,
         * comes after it; position 0 or a title position gives -1. With titles at 1 and 5,
         * position 6 fails group 0 because 6 is not below 5, and matches group 1 because it is the
         * last group.
         */
        private int findGroupIndex(int position) {
            for (int i = 0; i < groupPositions.length; i++) {
                if (position > groupPositions[i] && (i == groupPositions.length - 1 || (position < groupPositions[i + 1]))) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, then the title positions; every other position is a
            // sticker cell.
            if (position == 0) return TYPE_CAROUSEL;
            for (int i : groupPositions) {
                if (position == i) return TYPE_TITLE;
            }
            return TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // One carousel row, plus one title per group, plus one cell per sticker. For groups of
            // 3 and 2 that is 5 + 1 + 2 = 8 rows, at positions 0 to 7.
            return allStickers.size() + 1 + groupedStickers.size();
        }

        class CarouselHolder extends RecyclerView.ViewHolder {
            HomeTopViewPagerIndicator indicator;

            public CarouselHolder(View itemView) {
                super(itemView);
                // pagerAdapter is set by a field initializer, and field initializers run before
                // this constructor body, so it is already assigned when initPager installs it.
                initPager(itemView);
            }

            private void initPager(View itemView) {
                ViewPager pager = itemView.findViewById(R.id.sticker_view_pager);
                indicator = itemView.findViewById(R.id.indicator_viewpager);
                // Keeps three pages on each side of the current one attached, so neighbouring
                // pages stay built while the transformer scales them.
                pager.setOffscreenPageLimit(3);
                indicator.setSelected(0);
                ViewGroup.LayoutParams lp = pager.getLayoutParams();
                lp.width = ScreenUtils.getScreenWidth(getContext());
                // The height is about 0.567 of the screen width, roughly 612 px on a screen 1080
                // px wide; each page's image uses the same ratio.
                lp.height = (int) (0.56666666f * lp.width);
                pager.setPageTransformer(true, new ViewPager.PageTransformer() {
                    private static final float MIN_SCALE = 0.85f;
                    private static final float MAX_SCALE = 1f;
                    @Override
                    public void transformPage(View page, float position) {
                        int pw = page.getWidth();
                        int ph = page.getHeight();

                        // Positions below -1 or above 1 are pages fully off to one side, and these
                        // are made invisible.
                        if (position < -1) {
                            page.setAlpha(0);
                        } else if (position <= MAX_SCALE) {
                            // Scale falls linearly with distance from the centre but never goes
                            // below 0.85. For example, position -0.5 gives scale 0.85 and
                            // scaleOffset 0.15, and a 1000 by 560 page then gets hMargin 75,
                            // vMargin 42 and a translation of 75 - 21 = 54.
                            float scale = Math.max(MIN_SCALE, MAX_SCALE - Math.abs(position));
                            float scaleOffset = MAX_SCALE - scale;//计算缩放值的变化的偏移值

                            float vMargin = ph * scaleOffset / 2;//计算中心点的y方向偏移值
                            float hMargin = pw * scaleOffset / 2;//计算中心点的x方向偏移值

                            // The translation points toward the centre and pulls shrunken side
                            // pages inward; its sign flips for pages on the right.
                            if (position < 0) {
                                //向左滑
                                page.setTranslationX(hMargin - vMargin / 2);
                            } else {
                                page.setTranslationX(-hMargin + vMargin / 2);
                            }

                            page.setScaleX(scale);
                            page.setScaleY(scale);
                            //完成transformation操作
                            float alphaOffset = (scale - MIN_SCALE) / (MAX_SCALE - MIN_SCALE);
                            page.setAlpha(1f + alphaOffset * 0f);
                        } else {
                            page.setAlpha(0);
                        }
                    }
                });
                pager.setAdapter(pagerAdapter);
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the indicator in step with the swiped page; it starts at 0 above.
                        indicator.setSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }

            private PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    // One page per medium banner.
                    return stickers.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the page view itself as the key object, so the
                    // identity check is enough.
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the view that instantiateItem added.
                    if (object instanceof View) {
                        container.removeView((View) object);
                    }
                }

                @NonNull
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View item = View.inflate(getContext(), R.layout.sticker_carousel_item, null);
                    final ImageView imageView = item.findViewById(R.id.mii_img);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    // Sized to match the pager's width and height ratio.
                    lp.width = ScreenUtils.getScreenWidth(getContext());
                    lp.height = (int) (lp.width * 0.56666666f);
                    // A SimpleTarget sets the drawable by hand when Glide finishes, instead of
                    // loading straight into the view.
                    Glide.with(getActivity()).load(stickers.get(position).getBanner())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                    imageView.setImageDrawable(drawable);
                                }
                            });
                    container.addView(item);
                    // Clicking a page opens the detail screen for that banner's sticker. With
                    // pickForResult set, it adds for_result and uses request code 1639, the same
                    // code the sticker cells use.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), StickerMaterialDetailActivity.class);
                            intent.putExtra("sticker", stickers.get(position));
                            if (pickForResult) {
                                intent.putExtra("for_result", true);
                                startActivityForResult(intent, 1639);
                            } else {
                                startActivity(intent);
                            }
                        }
                    });
                    return item;
                }
            };
        }

        class GroupTitleHolder extends RecyclerView.ViewHolder {
            private TextView groupNameView;
            private BMImageViewOnline groupIcon;
            public GroupTitleHolder(View itemView) {
                super(itemView);
                groupNameView = itemView.findViewById(R.id.group_name);
                groupIcon = itemView.findViewById(R.id.sticker_group_icon);
            }
        }

        class StickerItemHolder extends RecyclerView.ViewHolder {
            RoundedCornerImageView cover;
            ImageView lockIcon;
            TextView hintText;
            TextView nameView;
            ImageView hintIcon;
            public StickerItemHolder(@NonNull View itemView) {
                super(itemView);
                // Cells are square with each side half the screen width, for example 540 by 540 px
                // on a 1080 px screen; the 0dp subtraction takes nothing away.
                itemView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(getActivity()) / 2f - ScreenUtils.dip2px(getActivity(), 0.0f));
                itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(getActivity()) / 2f - ScreenUtils.dip2px(getActivity(), 0.0f));
                cover = itemView.findViewById(R.id.iv_group_icon);
                cover.setCornerRadius(4.0f);
                lockIcon = itemView.findViewById(R.id.is_sticker_lock);
                hintIcon = itemView.findViewById(R.id.item_tv_hint_img);
                nameView = itemView.findViewById(R.id.sticker_g_name);
                hintText = itemView.findViewById(R.id.item_tv_hint);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Works out the group and index from the current adapter position, the
                        // same way onBindViewHolder does, so a click follows the row now shown.
                        int position = getAdapterPosition();
                        int i = findGroupIndex(position);
                        if (i == -1) return;
                        int indexInGroup = position - groupPositions[i] - 1; // first item of group flag
                        List<StickerInfo> stickers = groupedStickers.get(groupByPosition.get(groupPositions[i]));
                        Intent intent = new Intent(getActivity(), StickerMaterialDetailActivity.class);
                        // An out-of-range index starts nothing.
                        if (stickers.size() <= indexInGroup) return;
                        StickerInfo clickedSticker = stickers.get(indexInGroup);
                        intent.putExtra("sticker", clickedSticker);
                        trackStickerClick(getActivity(), clickedSticker.getName());
                        if (pickForResult) {
                            intent.putExtra("for_result", true);
                            startActivityForResult(intent, 1639);
                        } else {
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        class PlaceholderHolder extends RecyclerView.ViewHolder {
            public PlaceholderHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
