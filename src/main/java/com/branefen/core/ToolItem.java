/*
 * BaseItem subclass that adds a type code, a second icon file name and an attached Bitmap. It
 * overrides getName and setName with its own name field, so calls on a ToolItem use that field
 * rather than whatever BaseItem stores.
 */
package com.branefen.core;

import android.graphics.Bitmap;

public class ToolItem extends BaseItem {

    private String name;
    private int type;//所属的类型

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToolIconFileName() {
        return toolIconFileName;
    }

    public void setToolIconFileName( String toolIconFileName) {
        this.toolIconFileName = toolIconFileName;
    }

    private String toolIconFileName;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private Bitmap bitmap;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
