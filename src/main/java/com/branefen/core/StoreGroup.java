/*
 * Mutable holder for one group's display data and its list of Bounds entries, with plain getters
 * and setters.
 */
package com.branefen.core;

import java.util.ArrayList;
import java.util.List;

public class StoreGroup {
    private int width;
    private int height;
    private String name;
    private double scale;
    private String iconUrl;
    private String path;
    private int position;

    private List<Bounds> entries;
    /**
     * The defaults avoid nulls: strings start empty, size at 0, scale at 1, position at -1, and
     * entries as an empty ArrayList.
     */
    public StoreGroup(){
        width=0;
        height=0;
        name="";
        scale=1;
        iconUrl="";
        position=-1;
        path="";
        entries=new ArrayList<>();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns the live list, so changes made by callers appear in this group, just as entries
     * added through addEntry do.
     */
    public List<Bounds> getEntries() {
        return entries;
    }

    /**
     * Duplicates and null are accepted, because ArrayList allows both.
     */
    public void addEntry(Bounds entry) {
        entries.add(entry);
    }
}
