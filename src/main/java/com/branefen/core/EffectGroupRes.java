package com.branefen.core;

import com.melralin.libfuncview.effect.res.EffectRes;

import org.photoart.lib.filter.gpu.GPUFilterType;

/**
 * The effects of one store item: data_number overlays named 1.png, 2.png, ... blended with the
 * item's blend type. An item whose data_zip is an asset folder reads them from that folder; one
 * downloaded from an http URL reads them from its content folder.
 */
public class EffectGroupRes extends EffectGroup {

    private final BaseStickerItem item;

    public EffectGroupRes(BaseStickerItem item, GPUFilterType blend) {
        this.item = item;
        setName(item.getName());
        setShowText(item.getName());
        setIconFileName(item.getIconFileName());
        setIconType(IconType.ASSERT);
        boolean remote = item.getData_zip() != null && item.getData_zip().contains("http");
        int number = Integer.parseInt(item.getData_number());
        for (int i = 1; i <= number; i++) {
            EffectRes res = new EffectRes();
            String file = (remote ? item.getContentFilePath() : item.getData_zip()) + "/" + i + ".png";
            IconType type = remote ? IconType.CACHE : IconType.ASSERT;
            res.setName(item.getName() + "_" + i);
            res.setShowText(String.valueOf(i));
            res.setGroupName(item.getName());
            res.setFilterType(blend);
            res.setImageFileName(file);
            res.setImageType(type);
            res.setIconFileName(file);
            res.setIconType(type);
            list_res.add(res);
        }
    }

    public BaseStickerItem getItem() {
        return item;
    }
}
