/*
 * Holds a preload description: a manifest URI, a cache URI and a list of resource entries, each
 * with a name, version, URI and download URL. The list is never null, because a null argument
 * becomes an empty list. The getter returns a read-only view of it.
 */
package com.branefen.core;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class PreloadConfig {

    public PreloadConfig(Uri manifestUri, List<ResourceEntry> resources, Uri cacheUri)
    {
        this.manifestUri = manifestUri;
        if (null != resources)
        {
            // The list is stored as passed, so later changes the caller makes to it still show
            // through getResources.
            this.resources = resources;
        }
        else
        {
            this.resources = Collections.emptyList();
        }

        this.cacheUri = cacheUri;
    }

    public Uri getManifestUri() { return manifestUri; }
    /**
     * Callers can read but not modify the list through this view.
     */
    public List<ResourceEntry>  getResources() { return Collections.unmodifiableList(resources); }
    public Uri                  getCacheUri() { return cacheUri; }

    private Uri 				manifestUri;
    private List<ResourceEntry> resources;
    private Uri 				cacheUri;

    /**
     * Each entry's four fields are final and set once in the constructor.
     */
    public static class ResourceEntry {

        public ResourceEntry(String _name, String _ver, Uri _uri, String _url)
        {
            name = _name;
            version = _ver;
            uri = _uri;
            url = _url;
        }

        public Uri getUri() { return uri; }
        public String getUrl() { return url; }
        public String getVersion() { return version; }
        public String getName() { return name; }

        private final String name;
        private final String version;
        private final Uri uri;
        private final String url;
    }

}
