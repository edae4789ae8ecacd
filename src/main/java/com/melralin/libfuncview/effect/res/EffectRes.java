package com.melralin.libfuncview.effect.res;

import com.branefen.core.BaseItem;

import org.photoart.lib.filter.gpu.GPUFilterType;

/**
 * One effect of a group: an overlay picture (getImageFileName, read as its image type says) that
 * is blended over the photo with its blend type. shouldLock marks an effect that stays locked
 * while its group is.
 */
public class EffectRes extends BaseItem {

    private GPUFilterType filterType;
    private String groupName;
    private boolean shouldLock;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isShouldLock() {
        return shouldLock;
    }

    public void setShouldLock(boolean shouldLock) {
        this.shouldLock = shouldLock;
    }
}
