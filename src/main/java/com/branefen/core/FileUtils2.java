package com.branefen.core;

/**
 * File-name helper of the recommend caches (the cache files themselves are read and written with
 * FileStorage).
 */
public class FileUtils2 {

    /**
     * The last path segment of a URL or path without its extension and without any query or
     * fragment: "http://h/x/icon_12.png?v=2" gives "icon_12". Null for null or when nothing is
     * left.
     */
    public static String getFileNameWithoutExtension(String url) {
        if (url == null) {
            return null;
        }
        String name = url;
        int cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        return name.length() == 0 ? null : name;
    }
}
