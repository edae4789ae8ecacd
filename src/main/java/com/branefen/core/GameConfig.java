/*
 * Holds a game's name and its resource list, mapped by Gson from the JSON keys in the annotations.
 * GameWebViewClient matches request URLs against each resource's file name. It then serves the
 * match from assets or from external storage instead of the network.
 */
package com.branefen.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameConfig {
    @SerializedName("gamename")
    private String gameName;
    @SerializedName("resource")
    private List<ResourceItem> resources;

    /**
     * Describes one resource. When local is true it is opened from the app's assets by fileName;
     * otherwise relativePath is resolved under the external files directory.
     */
    public static class ResourceItem {
        @SerializedName("url")
        private String url;
        @SerializedName("filename")
        private String fileName;
        @SerializedName("local")
        private boolean local;
        @SerializedName("relativepath")
        private String relativePath;

        public boolean isLocal() {
            return local;
        }

        public String getFileName() {
            return fileName;
        }

        public String getRelativePath() {
            return this.relativePath;
        }

        public String getUrl()
        {
            return url;
        }
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Null when the JSON has no resource key, because Gson leaves the field unset.
     */
    public List<ResourceItem> getResources() {
        return resources;
    }
}
