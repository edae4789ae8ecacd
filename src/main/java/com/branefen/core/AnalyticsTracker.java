package com.branefen.core;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    FirebaseAnalytics analytics;

    static class AnalyticsTrackerHolder {
        private static AnalyticsTracker instance = new AnalyticsTracker();

        private AnalyticsTrackerHolder() {
        }
    }

    public static AnalyticsTracker getInstance() {
        return AnalyticsTrackerHolder.instance;
    }

    private AnalyticsTracker() {

    }

    public void init(Application app) {
        analytics = FirebaseAnalytics.getInstance(app);
    }

    public void logEvent(String name) {
        analytics.logEvent(name, null);
    }

    public void logNamedEvent(String name, String eventName) {
        analytics.logEvent(eventName, null);
    }

    public void logEffectResult(String effectRes) {
        Bundle param = new Bundle();
        param.putString("effectres", effectRes);
        analytics.logEvent("effectres", param);
    }

    public void logBannerIndex(String index) {
        Bundle param = new Bundle();
        param.putInt(index, 1);
        analytics.logEvent("app_index_banner", param);
    }

    public void logIndexButton(String button) {
        Bundle param = new Bundle();
        param.putString("index_button", button);
        analytics.logEvent("app_index_button", param);
    }

    public void logCollageButton(String button) {
        Bundle param = new Bundle();
        param.putString("collage_button", button);
        analytics.logEvent("app_collage_button", param);
    }

    public void logSingleButton(String button) {
        Bundle param = new Bundle();
        param.putString("single_button", button);
        analytics.logEvent("app_single_button", param);
    }

    public void logPipSelect(String index, String button) {
        Bundle param = new Bundle();
        param.putString(index, button);
        analytics.logEvent("app_pip_select", param);
    }

    public void logTemSelect(String index, String button) {
        Bundle param = new Bundle();
        param.putString(index, button);
        analytics.logEvent("app_tem_select", param);
    }

    public void logCameraButton(String button, String tab) {
        if (tab.contains("share")) {
            logEvent("app_camera_share");
        } else {
            Bundle param = new Bundle();
            param.putString("camera_button", tab);
            analytics.logEvent("app_camera_button", param);
        }
    }
}
