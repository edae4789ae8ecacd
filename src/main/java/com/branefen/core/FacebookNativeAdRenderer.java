/*
 * Binds a Facebook NativeAd into a holder's views. It takes the holder's existing content view out
 * of any earlier wrapper and puts it inside a new NativeAdLayout. It then places the SDK's icon,
 * options and media views in the holder's slots and registers the content for interaction. If the
 * ad object is not a NativeAd, the layout is hidden instead.
 */
package com.branefen.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.elradex.baseutil.base.util.LogUtils;

/**
 * Facebook 原生广告的布局绑定
 */
public class FacebookNativeAdRenderer implements AdBinder {

    /**
     * The log tag used by both warning paths below.
     */
    final static String TAG = "FaceBookNativeAd";

    @Override
    public void bindAdView(AdData data, AdLayoutHolder holder) {
        if (data == null || holder == null) {
            LogUtils.w(TAG, "params exception.");
            return;
        }
        // AdData exposes the raw SDK object, so its type is checked before the cast. Anything else
        // takes the else branch.
        if (data.getObject() instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) data.getObject();
            NativeAdLayout nativeAdLayout = new NativeAdLayout(holder.getContext());

            // Precondition: the holder layout must already contain the content view as child 0,
            // either directly or wrapped one level deep.
            ViewGroup parent;
            // create a facebook nativeAdLayout layout and replace our parent ,then change our layout to facebook layout.
            // 如果已被 NativeAdLayout 或 UnifiedNativeAdView 包裹，则取其内部的布局
            if (holder.getLayout().getChildAt(0) instanceof NativeAdLayout || holder.getLayout().getChildAt(0) instanceof UnifiedNativeAdView) {
                // An earlier bind, by this renderer or by an AdMob unified renderer, leaves a
                // wrapper at child 0. The real content is that wrapper's own first child, so
                // rebinding does not nest wrappers.
                parent = (ViewGroup) ((ViewGroup) holder.getLayout().getChildAt(0)).getChildAt(0);
            } else {
                parent = (ViewGroup) holder.getLayout().getChildAt(0);
            }

            // 防止上一次布局留下的 view
            if (parent.getParent() instanceof ViewGroup) {
                ((ViewGroup) parent.getParent()).removeView(parent);
            }
            // Clears the old wrapper and any options view from a previous bind, so that only the
            // new NativeAdLayout and the options view remain.
            holder.getLayout().removeAllViews();
            holder.getLayout().addView(nativeAdLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            nativeAdLayout.addView(parent);
            AdIconView adIconView = new AdIconView(holder.getContext());

            holder.getAdIconView().removeAllViews();
            holder.getAdIconView().addView(adIconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The options view is added next to nativeAdLayout, not inside it. ALIGN_PARENT_BOTTOM
            // takes effect only when the holder layout is a RelativeLayout.
            AdOptionsView adOptionsView = new AdOptionsView(holder.getContext(), nativeAd, nativeAdLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.getLayout().addView(adOptionsView, layoutParams);

            com.facebook.ads.MediaView mediaView = new com.facebook.ads.MediaView(holder.getContext());

            // The media and icon slots are emptied first, so each bind leaves exactly one SDK view
            // in each slot.
            holder.getMediaView().removeAllViews();
            holder.getMediaView().addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // 有指定的可点击区域时只绑定这些 view
            if (holder.getClickableViews().isEmpty()) {
                // With no list, parent is passed as the interaction view together with the media
                // and icon views. With a list, only the views it names are passed as the clickable
                // set.
                nativeAd.registerViewForInteraction(parent, mediaView, adIconView);
            } else {
                nativeAd.registerViewForInteraction(parent, mediaView, adIconView, holder.getClickableViews());
            }
        } else {
            // Hiding the layout keeps an unbound template from showing when the wrong ad type
            // arrives.
            LogUtils.w(TAG, "Type error, current ad is : " + data.getObject());
            holder.getLayout().setVisibility(View.GONE);
        }
    }
}
