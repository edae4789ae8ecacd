// Stand-in for the DU ad SDK's entity.strategy.NativeAd: one ad of its pools. Every member defaults to
// an empty ad.
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuClickCallback;
import com.duapps.ad.entity.video.DuVideoController;

import java.util.List;

public interface NativeAd {
    default String getAdTitle() {
        return null;
    }

    default String getAdSource() {
        return null;
    }

    default String getId() {
        return null;
    }

    default String getSourceType() {
        return null;
    }

    default int getInctRank() {
        return -1;
    }

    default boolean isValid() {
        return false;
    }

    default boolean hasShown() {
        return false;
    }

    default void setImpressionType(String impressionType) {
    }

    default void registerViewForInteraction(View view) {
    }

    default void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    default void unregisterView() {
    }

    default Object getOrgAdData() {
        return getRealData();
    }

    default Object getRealData() {
        return null;
    }

    default DuVideoController getVideoController() {
        return null;
    }

    default void setMobulaAdListener(DuAdDataCallBack callback) {
    }

    default void setProcessClickUrlCallback(DuClickCallback callback) {
    }
}
