/*
 * Holds an integer rectangle as a left/top corner plus width and height, derives the right and
 * bottom edges by addition, and makes field-by-field copies, which clone also returns.
 */
package com.branefen.core;

import android.graphics.Rect;

public class Bounds{
    public int left=0;
    public int top=0;
    public int width=0;
    public int height=0;
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public Bounds(){
        super();
    }

    public Bounds(int left,int top,int width,int height){
        this.left=left;
        this.top=top;
        this.width=width;
        this.height=height;
    }

    public int right(){
        return this.left+this.width;
    }

    public int bottom(){
        return this.top+this.height;
    }

    public Rect toRect(){
        // Rect takes edges, not sizes, so Bounds(10, 20, 30, 40) becomes Rect(10, 20, 40, 60).
        return new Rect(this.left,this.top,right(),bottom());
    }

    public Bounds copy(){
        return new Bounds(this.left,this.top,this.width,this.height);
    }
}
