package com.branefen.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the effect bar that folds its effects (list_res) in and out of the list. The group
 * named AddGroupName.NAME is the store link and holds no effects.
 */
public class EffectGroup extends MaterialItem2 {

    private boolean expanded;
    protected List<MaterialItem2> list_res = new ArrayList<>();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<MaterialItem2> getList_res() {
        return list_res;
    }
}
