/*
 * Adapts an AdMob AdView to IBanner: it logs the view's mediation adapter class name when wrapped
 * and hands back the same view.
 */
package com.branefen.core;

import android.view.View;

import com.extension.sight.all.ad.iinterface.IBanner;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAd implements IBanner {
	private AdView adView;

	public AdmobBannerAd(AdView adView) {
		AdManager2.AdLogger.log("Banner的adapter："+adView.getMediationAdapterClassName());
		this.adView = adView;
	}

	@Override
	public View getAdView() {
		return adView;
	}

}
