/*
 * Declares the model-view-presenter contract for the home task screen. The view shows and hides
 * loading and renders two lists: groups of HomeTaskItem and flat HomeItem lists. The presenter,
 * bound to that view through BasePresenter, loads the data, reacts to item choices and activity
 * results, and is released when done. A string annotation limits the task type passed to
 * selectItem to the listed type constants.
 */
package com.mirino.collagemaker.hometask;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringDef;

import com.branefen.core.BasePresenter;
import com.branefen.core.HomeItem;
import com.branefen.core.HomeTaskItem;
import com.branefen.core.MaterialMarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface HomeTaskContract {

    /**
     * Home task types
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_COLLAGE, TYPE_SINGLE, TYPE_SCRAPBOOK, TYPE_MAKEUP, TYPE_PIP,
            TYPE_TEMPLATE, TYPE_STICKER, TYPE_FILTER, TYPE_AD})
    @interface HomeTask {
    }

    String TYPE_COLLAGE = "collage";
    String TYPE_SINGLE = "single";
    String TYPE_SCRAPBOOK = "scrapbook";
    String TYPE_MAKEUP = "makeup";
    /**
     * Matching against these constants is case-sensitive, so this value must be used exactly as
     * written.
     */
    String TYPE_PIP = "PIP";
    String TYPE_TEMPLATE = "template";
    String TYPE_STICKER = "sticker";
    String TYPE_FILTER = "filter";
    String TYPE_AD = "ad";

    interface HomeTaskView extends MaterialMarker {
        void showLoading();

        void hideLoading();

        void showGroups(List<HomeTaskItem> items);

        void showItems(List<HomeItem> items);

        Context getContext();
    }

    /**
     * Extends BasePresenter typed on HomeTaskView, so attached views must implement HomeTaskView.
     */
    abstract class Presenter extends BasePresenter<HomeTaskView> {

        /**
         * 加载数据
         */
        public abstract void loadData();

        /**
         * 选择某一个Item
         * @param type 类型
         * @param item item
         */
        public abstract void selectItem(@HomeTask String type, HomeItem item);

        /**
         * 跳转结果返回
         *
         * @param requestCode code
         * @param resultCode  result
         * @param data        data
         */
        public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

        public abstract List<HomeTaskItem> getGroups();

        public abstract List<HomeItem> getItems();

        public abstract void onItemSelected(HomeItem item);

        public abstract void release();

        public abstract void loadCategory(@HomeTaskDataSource.RESOURCE_TYPE String type);
    }
}
