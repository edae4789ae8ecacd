/*
 * Flattens categories into one list of groups for display: a single banner group first, then for
 * each category a title group followed by one normal group per sticker.
 */
package com.branefen.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StoreItemBuilder {
    private List<MosaicGroup> items = new ArrayList<>();
    private Context context;

    public StoreItemBuilder(Context context, List<MosaicItemInfo> categories) {
        this.context = context;

        MosaicGroup banner = new MosaicGroup();
        banner.setType(MosaicGroup.GroupType.VPBANNER);//存放所有banner项
        items.add(banner);

        for (MosaicItemInfo category : categories) {
            MosaicGroup title = new MosaicGroup();
            title.setType(MosaicGroup.GroupType.TITLE);
            title.setShowText(category.getIconFileName());
            items.add(title);

            for (BaseStickerItem sticker : category.getItems()) {
                // Stickers flagged "1" also go into the shared banner group's items, in addition
                // to their own normal entry; a null flag throws NullPointerException.
                if (sticker.getIs_m_banner().equals("1"))
                    banner.getItems().add(sticker);//1 是banner

                MosaicGroup item = new MosaicGroup();
                item.setType(MosaicGroup.GroupType.NORMAL);
                item.setHeader(sticker);
                items.add(item);
            }
        }
    }

    public List<MosaicGroup> getItems() {
        return items;
    }
}
