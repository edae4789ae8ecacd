package com.branefen.core;

import android.text.TextUtils;

import java.util.ArrayList;

public class AdPlacementIds {
    public static final String emptyValue = "";

    public static final String placementFallbackA = "6_339";
    public static final String placementFallbackB = "6_339";
    public static final String placementFallbackC = "6_339";
    public static final String placementFallbackD = "6_339";
    public static final String placementFallbackE = "6_339";
    public static final String placementFallbackF = "6_339";
    public static final String placementHome = "6_338";
    public static final String placementEditor = "6_332";
    public static final String placementAlbum = "6_340";
    public static final String placementCollage = "6_236";
    public static final String placementCollageShare = "6_237";
    public static final String placementSingle = "6_238";
    public static final String placementSingleShare = "6_239";
    public static final String placementPip = "6_240";
    public static final String placementPipShare = "6_241";
    public static final String placementTem = "6_242";
    public static final String placementTemShare = "6_243";
    public static final String placementCameraPrimary = "6_245";
    public static final String placementCameraAlt = placementCameraPrimary;
    public static final String placementCollageAlt = placementCollage;
    public static final String placementSingleAlt = placementSingle;
    public static final String placementPipAlt = placementPip;
    public static final String placementTemAlt = placementTem;
    public static final String placementCameraShare = "6_244";
    public static final String admobBannerUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String placementTiggerHome = "6_235";
    public static final String placementTiggerAlb = "6_235";
    public static final String placementTiggerEditor = "6_235";
    public static final String placementTiggerBig = "6_235";

    public static final String shareFromKey = "SHARE_FROM";
    public static final String shareCollageKey = "SHARE_COLLAGE";
    public static final String shareSingleKey = "SHARE_SINGLE";
    public static final String sharePipKey = "SHARE_PIP";
    public static final String shareTemKey = "SHARE_TEM";
    public static final String shareCameraKey = "SHARE_CAMERA";

    public static ArrayList<String> getAllPlacementIds() {
        ArrayList<String> placements = new ArrayList<>();
        placements.add(placementHome);
        placements.add(placementFallbackA);
        placements.add(placementEditor);
        placements.add(placementAlbum);
        placements.add(placementTiggerBig);
        placements.add(placementCollage);
        placements.add(placementCollageShare);
        placements.add(placementSingle);
        placements.add(placementSingleShare);
        placements.add(placementPip);
        placements.add(placementPipShare);
        placements.add(placementTem);
        placements.add(placementTemShare);
        placements.add(placementCameraPrimary);
        placements.add(placementCameraShare);
        return placements;
    }

    public static String getSourcePlacementId(String from) {
        if (TextUtils.isEmpty(from)) {
            return placementFallbackA;
        }
        if (from.equals(shareCollageKey)) {
            return placementFallbackB;
        } else if (from.equals(shareSingleKey)) {
            return placementFallbackC;
        } else if (from.equals(sharePipKey)) {
            return placementFallbackD;
        } else if (from.equals(shareTemKey)) {
            return placementFallbackE;
        } else if (from.equals(shareCameraKey)) {
            return placementFallbackF;
        } else {
            return placementFallbackF;
        }
    }

    public static String getFullscreenPlacementId(String from) {
        if (TextUtils.isEmpty(from)) {
            return placementCameraShare;
        }
        if (from.equals(shareCollageKey)) {
            return placementCollageShare;
        } else if (from.equals(shareSingleKey)) {
            return placementSingleShare;
        } else if (from.equals(sharePipKey)) {
            return placementPipShare;
        } else if (from.equals(shareTemKey)) {
            return placementTemShare;
        } else if (from.equals(shareCameraKey)) {
            return placementCameraShare;
        } else {
            return placementCameraShare;
        }
    }

    public static String getBannerPlacementId(String from) {
        if (TextUtils.isEmpty(from)) {
            return placementCameraPrimary;
        }
        if (from.equals(shareCollageKey)) {
            return placementCollageAlt;
        } else if (from.equals(shareSingleKey)) {
            return placementSingleAlt;
        } else if (from.equals(sharePipKey)) {
            return placementPipAlt;
        } else if (from.equals(shareTemKey)) {
            return placementTemAlt;
        } else if (from.equals(shareCameraKey)) {
            return placementCameraAlt;
        } else {
            return placementCameraAlt;
        }
    }
}
