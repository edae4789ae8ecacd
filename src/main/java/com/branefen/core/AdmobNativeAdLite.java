/*
 * Exposes an AdMob app-install or content native ad through INativeAd, reading fields exactly as
 * AdmobNativeAd does, except that destory does nothing, so the wrapped ad is never destroyed
 * through this wrapper. Title, body, call to action and first cover image come from either type.
 * Icon and star rating come only from app-install ads, with null or 0 otherwise.
 */
package com.branefen.core;

import android.support.annotation.Nullable;

import com.extension.sight.all.ad.iinterface.INativeAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

public class AdmobNativeAdLite implements INativeAd {
	
	/**
	 * Held as Object; each accessor checks its runtime type, so any other object, or null, yields
	 * null or 0.
	 */
	private Object ad;
	
	public AdmobNativeAdLite(Object ad) {
		this.ad = ad;
	}
	
	@Override
	@Nullable
	public String getCoverUrl() {
		List<NativeAd.Image> images = null;
		if (ad != null && ad instanceof NativeAppInstallAd) {
			images = ((NativeAppInstallAd) ad).getImages();
		}
		if (ad != null && ad instanceof NativeContentAd) {
			images = ((NativeContentAd) ad).getImages();
		}
		// A missing or empty image list gives null; otherwise the first image's URI is returned.
		if (images == null || images.size() == 0) return null;
		return images.get(0).getUri().toString();
	}

	@Override
	@Nullable
	public String getIconUrl() {
		if (ad != null && ad instanceof NativeAppInstallAd) {
			return ((NativeAppInstallAd) ad).getIcon().getUri().toString();
		}
		return null;
	}
	
	@Override
	public float getStoreRating() {
		if (ad != null && ad instanceof NativeAppInstallAd) {
			// Content ads also give 0, so 0 cannot be told apart from a missing rating.
			return (float)(((NativeAppInstallAd) ad).getStarRating() * 1D);
		}
		return 0;
	}

	@Override
	@Nullable
	public String getAdCallToAction() {
		if (ad != null && ad instanceof NativeAppInstallAd) {
			return ((NativeAppInstallAd) ad).getCallToAction().toString();
		}
		if (ad != null && ad instanceof NativeContentAd) {
			return ((NativeContentAd) ad).getCallToAction().toString();
		}
		return null;
	}

	@Override
	@Nullable
	public String getAdBody() {
		if (ad != null && ad instanceof NativeAppInstallAd) {
			return ((NativeAppInstallAd) ad).getBody().toString();
		}
		if (ad != null && ad instanceof NativeContentAd) {
			return ((NativeContentAd) ad).getBody().toString();
		}
		return null;
	}

	@Override
	@Nullable
	public String getAdTitle() {
		if (ad != null && ad instanceof NativeAppInstallAd) {
			return ((NativeAppInstallAd) ad).getHeadline().toString();
		}
		if (ad != null && ad instanceof NativeContentAd) {
			return ((NativeContentAd) ad).getHeadline().toString();
		}
		return null;
	}

	@Override
	public Object getAdObject() {
		return this.ad;
	}

	/**
	 * Leaves the wrapped ad untouched; getAdObject still returns it afterwards.
	 */
	@Override
	public void destory() {}

}
