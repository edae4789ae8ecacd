/*
 * A plain mutable holder for one home-screen group: an id, name, icon path, label, selection flag
 * and order position, plus a growing list of HomeItem children. It meets
 * HomeTaskDataSource.Orderable by storing the order in the position field.
 */
package com.branefen.core;

import com.mirino.collagemaker.hometask.HomeTaskDataSource;

import java.util.ArrayList;
import java.util.List;

public class HomeTaskItem implements HomeTaskDataSource.Orderable {

    private String id;
    private String name;
    private String iconPath;
    private String label;
    /**
     * Starts unselected; only setSelected changes it.
     */
    private boolean selected = false;
    /**
     * Holds the Orderable value; it stays 0 until setOrder is called.
     */
    private int position = 0;

    /**
     * Never null, because it has no setter; getItems hands out this same list, so changes made
     * through it change this group.
     */
    private List<HomeItem> items = new ArrayList<>();

    public HomeTaskItem() {

    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public List<HomeItem> getItems() {
        return items;
    }

    /**
     * Appends in call order with no duplicate check, so adding the same item twice lists it twice.
     */
    public void addItem(HomeItem item) {
        items.add(item);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    @Override
    public void setOrder(int position) {
        this.position = position;
    }

    @Override
    public int getOrder() {
        return position;
    }
}
