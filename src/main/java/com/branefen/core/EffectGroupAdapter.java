/*
 * Shows effect groups and effects in one flat list, which is the caller's list edited in place.
 * Tapping a group inserts its effects right after it. Only one group stays expanded, because
 * collapseGroup first removes the children of any other open group. Tapping an effect or the add
 * group reports it to the listener and marks it as selected. Positions of newly inserted children
 * are queued in mExpandedIndex, and bindPosition plays an entry animation once for each queued
 * position. A lock flag marks the last three effects of a group that EffectLockManager still
 * reports as locked.
 */
package com.branefen.core;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.libfuncview.R;
import com.melralin.libfuncview.effect.res.EffectRes;

import java.util.ArrayList;
import java.util.List;

public class EffectGroupAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MaterialItem2> items;
    private OnEffectActionListener mListener;
    /**
     * Holds adapter positions that still need the entry animation. A position is removed once it
     * has been animated, and the whole list is cleared whenever a group collapses.
     */
    private List<Integer> mExpandedIndex = new ArrayList<>();
    private GroupViewHolder currentHolder;
    // 当前展开的group,同一时间只会有一个group展开
    private int expandedGroupPosition = -1;
    /**
     * -1 means nothing is selected. Any expand or collapse through a click resets it, because the
     * positions shift.
     */
    private int selectedPosition = -1;
    /**
     * Set by each holder's constructor from the screen width. It limits how many inserted children
     * get queued for animation.
     */
    private int columnCount = 0;

    public EffectGroupAdapter(List<MaterialItem2> materialGroups, Context context) {
        setItems(context, materialGroups);
    }

    private void setItems(Context context, List<MaterialItem2> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GroupViewHolder holder = new GroupViewHolder(inflater.inflate(
                R.layout.view_style3_adapter_item, parent, false));
        currentHolder = holder;
        return holder;
    }

    public void bindHolder(GroupViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public void setOnEffectActionListener(OnEffectActionListener listener) {
        mListener = listener;
    }

    public interface OnEffectActionListener {
        // position是当前点击item的位置
        // currentExpandedPosition当前展开的组的位置
        void onEffectSelected(int position, int currentExpandedPosition, MaterialItem2 materialItem2);

        // position是组的位置，groupStatus需要true = 展开组，false = 关闭组
        void onGroupToggled(int position, boolean groupStatus);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        View groupContainer;
        View contentContainer;
        View addContainer;

        View lockView;
        ImageView groupImage;
        TextView groupName;

        ImageView effectImage;
        TextView effectName;
        View selectMark;

        ImageView addImage;
        TextView addName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            groupContainer = itemView.findViewById(R.id.ly_group_container);
            contentContainer = itemView.findViewById(R.id.ly_content_container);
            addContainer = itemView.findViewById(R.id.ly_add);

            lockView = itemView.findViewById(R.id.hot_lock);

            groupImage = itemView.findViewById(R.id.img_main_group);
            groupName = itemView.findViewById(R.id.textname_group);

            addImage = itemView.findViewById(R.id.img_main_add);
            addName = itemView.findViewById(R.id.textname_add);

            effectImage = itemView.findViewById(R.id.img_main);
            effectName = itemView.findViewById(R.id.textname);
            selectMark = itemView.findViewById(R.id.textselect);

            float width = ScreenUtils.dip2px(context, 70);
            // The cell width is 70 converted by ScreenUtils.dip2px. For example, a 1080-pixel
            // screen with 210-pixel cells gives ceil(5.14) = 6 columns, so at most 5 positions are
            // queued.
            columnCount = (int) Math.ceil((float) ScreenUtils.getScreenWidth(context) / width);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    // getAdapterPosition returns -1 while the holder is being removed or updates
                    // are pending, so such clicks are ignored.
                    if (position >= 0 && position < items.size()) {
                        final MaterialItem2 item = items.get(position);
                        //点击的是效果组
                        if (item instanceof EffectGroup) {
                            //如果点击的是添加进来的组
                            if (TextUtils.equals(item.getName(), AddGroupName.NAME)) {
                                // 直接回调事件
                                if (mListener != null) {
                                    mListener.onEffectSelected(position,expandedGroupPosition,item);
                                }
                                selectedPosition = position;
                                notifyDataSetChanged();
                            } else {
                                // If a group above this one was open, removing its children moves
                                // the clicked group up. The adapter position is therefore read
                                // again after the collapse is notified.
                                collapseGroup(position);
                                // 这里防止分组折叠后，之前点击的item位置又改变
                                int currentPosition = getAdapterPosition();
                                if (currentPosition < 0 || currentPosition >= items.size()) {
                                    return;
                                }
                                final MaterialItem2 currentItem = items.get(currentPosition);
                                selectedPosition = -1;
                                final EffectGroup group = (EffectGroup) currentItem;
                                boolean isExpanded = group.isExpanded();
                                // group的大小
                                int size = group.getList_res().size();
                                if (!isExpanded) {
                                    // 如果本来不是展开的，那么执行展开操作
                                    expandedGroupPosition = currentPosition;
                                    String groupName = group.getName().toLowerCase();
                                    // 查询该组是否仍处于锁定状态
                                    boolean groupLocked = EffectLockManager.getInstance().isGroupLocked(context, groupName);
                                    // 设置group的展开状态
                                    group.setExpanded(!isExpanded);
                                    for (int i = 0; i < size; i++) {
                                        MaterialItem2 item2 = group.getList_res().get(i);
                                        if (item2 instanceof EffectRes) {
                                            EffectRes effectRes = (EffectRes) item2;
                                            // 如果分组仍处于锁定状态，则尾部的3个效果单独上锁，其余解锁
                                            if (groupLocked && i >= (size - 3)) {
                                                effectRes.setShouldLock(true);
                                            } else {
                                                effectRes.setShouldLock(false);
                                            }

                                            // Children go in at consecutive slots after the group,
                                            // keeping their order. A group at 2 with 3 children
                                            // fills slots 3 to 5, which matches the range notified
                                            // below.
                                            items.add(currentPosition + i + 1, effectRes);
                                        } else {
                                            items.add(currentPosition + i + 1, item2);
                                        }
                                        // 最多记录columnCount-1个需要执行展开动画的位置
                                        if (mExpandedIndex.size() < columnCount - 1) {
                                            mExpandedIndex.add(currentPosition + i + 1);
                                        }
                                    }
                                    notifyItemRangeInserted(currentPosition + 1, size);
                                    // 回调组的展开状态
                                    if (mListener != null) {
                                        mListener.onGroupToggled(currentPosition, true);
                                    }
                                } else {
                                    // 如果是展开状态，则关闭
                                    expandedGroupPosition = -1;
                                    // 修改组的展开状态
                                    group.setExpanded(!isExpanded);
                                    // 在adapter中移除展开的项目
                                    for (int i = 0; i < size; i++) {
                                        // Each removal shifts the next child into currentPosition
                                        // + 1, so that slot is removed size times. The bounds
                                        // check stops at the end of the list.
                                        int index = currentPosition + 1;
                                        if (index < items.size()) {
                                            items.remove(index);
                                        }
                                        mExpandedIndex.clear();
                                    }
                                    notifyItemRangeRemoved(currentPosition + 1, size);
                                    // 回调组的展开状态
                                    if (mListener != null) {
                                        mListener.onGroupToggled(currentPosition, false);
                                    }
                                }
                            }
                        }
                        //点击的是效果，直接回调
                        else {
                            if (item instanceof EffectRes) {
                                EffectRes effectRes = (EffectRes) item;
                                // The group's lock state is checked again on every click, so an
                                // effect locked when the group expanded counts as unlocked once
                                // the group itself is unlocked.
                                String groupName = effectRes.getGroupName().toLowerCase();
                                boolean groupLocked = EffectLockManager.getInstance().isGroupLocked(context, groupName);
                                // 如果当前的分组仍处于锁定状态，并且点击的效果是锁定的效果，则保持锁定并回调
                                if (effectRes.isShouldLock() && groupLocked) {
                                    effectRes.setShouldLock(true);
                                    if (mListener != null) {
                                        mListener.onEffectSelected(position, expandedGroupPosition , effectRes);
                                    }
                                } else {
                                    // 点击的效果是解锁的，清除锁定标记后回调
                                    effectRes.setShouldLock(false);
                                    if (mListener != null) {
                                        mListener.onEffectSelected(position, expandedGroupPosition , effectRes);
                                    }
                                }
                            } else {
                                if (mListener != null) {
                                    mListener.onEffectSelected(position, expandedGroupPosition , item);
                                }
                            }

                            // A full rebind is needed so the old selection mark is hidden and the
                            // new one is shown.
                            selectedPosition = position;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        public void bindPosition(int position) {
            // 当执行添加效果到分组的动画以后删除动画记录，避免重复执行动画
            boolean shouldAnimate = false;
            int idx = -1;
            // If a position appears more than once, the last match is taken. Removing it means a
            // later rebind at that position does not animate again.
            for (int i = 0; i < mExpandedIndex.size(); i++) {
                if (mExpandedIndex.get(i) == position) {
                    shouldAnimate = true;
                    idx = i;
                }
            }
            if (shouldAnimate) {
                Animation an = AnimationUtils.loadAnimation(context, R.anim.explist_addin);
                rootView.startAnimation(an);
                mExpandedIndex.remove(idx);
            }
            MaterialItem2 item = items.get(position);
            ImageView imageView;
            TextView textView;

            if(item instanceof EffectGroup) {
                contentContainer.setVisibility(View.GONE);
                // Here a group counts as an add entry by its "_add" suffix. The click handler
                // checks for equality with AddGroupName.NAME instead.
                if (!item.getName().endsWith("_add")) {
                    groupContainer.setVisibility(View.VISIBLE);
                    addContainer.setVisibility(View.GONE);
                    imageView = groupImage;
                    textView = groupName;
                } else {
                    groupContainer.setVisibility(View.GONE);
                    addContainer.setVisibility(View.VISIBLE);
                    imageView = addImage;
                    textView = addName;
                }
                // Groups never show the lock icon. Only an effect with its lock flag set does.
                lockView.setVisibility(View.GONE);
            } else {
                groupContainer.setVisibility(View.GONE);
                addContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                imageView = effectImage;
                textView = effectName;
                if(item instanceof EffectRes && ((EffectRes) item).isShouldLock()) {
                    lockView.setVisibility(View.VISIBLE);
                } else {
                    lockView.setVisibility(View.GONE);
                }
            }

            // Asset icons are loaded by Glide from the android_asset path. Other icons are decoded
            // by BitmapLoader3 on the calling thread. A missing, null or zero-sized bitmap clears
            // the image, so a reused holder does not keep the previous row's icon.
            if(item.getIconFileName() != null) {
                if(item.getIconType() == MaterialItem2.IconType.ASSERT) {
                    Glide.with(context).load("file:///android_asset/" + item.getIconFileName()).into(imageView);
                } else {
                    Bitmap bitmap = BitmapLoader3.loadBitmap(context, item.getIconFileName());
                    if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageBitmap(null);
                    }
                }
            } else {
                imageView.setImageBitmap(null);
            }

            textView.setText(item.getShowText());
            // Add entries never show the selection mark, even though a click on the add group sets
            // selectedPosition to its position.
            if(selectedPosition == position && !item.getName().endsWith("_add")) {
                selectMark.setVisibility(View.VISIBLE);
            } else {
                selectMark.setVisibility(View.GONE);
            }
        }
    }

    /****************************************************************
     * 选择某个分组,折叠另外一个分组
     **************************************************************/
    public void collapseGroup(int position) {
        // The whole list is scanned and the last expanded group found wins. While only one group
        // is kept open, at most one match exists.
        int expandedPosition = -1;
        // 找到展开的position
        for (int i = 0; i < items.size(); i++) {
            MaterialItem2 item = items.get(i);
            if(item instanceof EffectGroup) {
                EffectGroup group = (EffectGroup) item;
                if (group.isExpanded()) {
                    expandedPosition = i;
                }
            }
        }
        // 只关闭其它展开的分组，点击的就是展开的分组时不处理直接跳过
        if(expandedPosition < 0 || position == expandedPosition) {
            return;
        }
        EffectGroup group = (EffectGroup) items.get(expandedPosition);
        // 设置为非展开的
        group.setExpanded(false);
        mExpandedIndex.clear();
        // The removal loop works like the click handler's collapse: the slot after the group is
        // removed once for each child it holds.
        for (int i = 0; i < group.getList_res().size(); i++) {
            int index = expandedPosition + 1;
            if(index < items.size()) {
                items.remove(index);
            }
        }
        notifyItemRangeRemoved(expandedPosition + 1, group.getList_res().size());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Unlike a click, this sets no expansion state and calls no listener. The value must be a
     * position in the current flat list, including any expanded children.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
