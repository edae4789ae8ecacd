/*
 * Wraps an AdMob native ad, either an app-install or a content ad, behind INativeAd. Title, body,
 * call to action and first cover image are read from whichever type it holds. Icon and star rating
 * are read only from app-install ads. Any other object, including null, gives null or 0. destory
 * destroys the underlying ad.
 */
package com.branefen.core;

import android.support.annotation.Nullable;

import com.extension.sight.all.ad.iinterface.INativeAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

public class AdmobNativeAd implements INativeAd {
	
	/**
	 * Held as Object so one wrapper covers both ad types, and every accessor tests its runtime
	 * type with instanceof.
	 */
	private Object ad;
	
	public AdmobNativeAd(Object ad) {
		this.ad = ad;
	}
	
	@Override
	@Nullable
	public String getCoverUrl() {
		// Returns the URI of the first image, or null when the list is missing or empty or the
		// object is neither ad type.
		List<NativeAd.Image> images = null;
		if (ad != null && ad instanceof NativeAppInstallAd) {
			images = ((NativeAppInstallAd) ad).getImages();
		}
		if (ad != null && ad instanceof NativeContentAd) {
			images = ((NativeContentAd) ad).getImages();
		}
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
			// Content ads and other objects give 0, so 0 also stands for no rating.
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

	@Override
	public void destory() {
		// An object that is neither ad type is left as it is.
		if (ad instanceof NativeAppInstallAd) {
			((NativeAppInstallAd) ad).destroy();
		} else if (ad instanceof NativeContentAd) {
			((NativeContentAd) ad).destroy();
		}
	}

}
