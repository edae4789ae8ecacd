/*
 * Binds a Baidu DuNativeAd into a holder's layout. It re-parents the ad content view directly
 * under the holder layout, fills the icon and media slots with image views loaded by URL, and
 * registers the layout for clicks. When the data does not wrap a DuNativeAd, only the re-parenting
 * runs.
 */
package com.branefen.core;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.elradex.baseutil.base.util.LogUtils;

public class BaiduNativeAdBinder implements AdBinder {
    @Override
    public void bindAdView(AdData adData, AdLayoutHolder viewHolder) {
        if (adData == null || viewHolder == null) {
            LogUtils.w("BaiduNativeAd", "params exception.");
            return;
        }
        // Unwrap the content view when it sits inside another network's native ad container
        ViewGroup adView;
        // The layout's first child must be a ViewGroup, or a container whose first child is one;
        // otherwise the casts fail.
        if (viewHolder.getLayout().getChildAt(0) instanceof NativeAdLayout
                || viewHolder.getLayout().getChildAt(0) instanceof UnifiedNativeAdView) {
            adView = (ViewGroup) ((ViewGroup) viewHolder.getLayout().getChildAt(0)).getChildAt(0);
        } else {
            adView = (ViewGroup) viewHolder.getLayout().getChildAt(0);
        }
        // addView throws if the view still has a parent, so it is detached first; this also covers
        // the case where it already sat directly in the holder layout.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        viewHolder.getLayout().removeAllViews();
        viewHolder.getLayout().addView(adView);
        if (adData.getObject() instanceof DuNativeAd) {
            DuNativeAd duNativeAd = (DuNativeAd) (adData.getObject());
            if (viewHolder.getAdIconView() != null) {
                if (duNativeAd.getIconUrl() != null) {
                    ImageView iconView = new ImageView(viewHolder.getContext());
                    viewHolder.getAdIconView().removeAllViews();
                    viewHolder.getAdIconView().addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // The grey background shows in the icon slot until the image loader fills it.
                    iconView.setBackgroundColor(Color.parseColor("#bbbbbb"));
                    AdImageLoader.getInstance().load(iconView, duNativeAd.getIconUrl());
                } else {
                    // Only a null URL hides the icon; an empty one still gets an image view.
                    viewHolder.getAdIconView().setVisibility(View.GONE);
                }
            }

            if (viewHolder.getMediaView() != null) {
                // Here an empty URL also hides the media slot, since TextUtils.isEmpty treats null
                // and "" alike.
                if (!TextUtils.isEmpty(duNativeAd.getImageUrl())) {
                    ImageView coverView = new ImageView(viewHolder.getContext());
                    viewHolder.getMediaView().removeAllViews();
                    viewHolder.getMediaView().addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    AdImageLoader.getInstance().load(coverView, duNativeAd.getImageUrl());
                } else {
                    viewHolder.getMediaView().setVisibility(View.GONE);
                }
            }
            duNativeAd.registerViewForInteraction(viewHolder.getLayout(), viewHolder.getClickableViews());
        }
    }
}
