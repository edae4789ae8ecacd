/*
 * Holds a presenter's view through a WeakReference, so the presenter does not keep the view alive.
 * Subclasses call attachView before getView and detachView when done, and implement onDestroy.
 */
package com.branefen.core;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 中心控制类
 */
public abstract class BasePresenter<V> {

    private Reference<V> viewRef;

    /**
     * 绑定View
     */
    public void attachView(V view) {
        // Attaching twice throws. Once the old view has been collected, isViewAttached turns false
        // and a new view may be attached.
        if (isViewAttached()) {
            throw new IllegalStateException("The 'View' has already been attached.");
        }
        viewRef = new WeakReference<>(view);
    }

    /**
     * 检查一个view被添加，在创建视图之后检查是否有效而视图没有被删除。
     */
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * 返回弱引用视图
     */
    public V getView() {
        return isViewAttached() ? viewRef.get() : null;
    }

    /**
     * 在视图中打破了弱引用
     */
    public void detachView() {
        if (getView() != null) {
            viewRef.clear();
        }
        viewRef = null;
    }

    /**
     * Destroy opened objects
     */
    public abstract void onDestroy();

}
