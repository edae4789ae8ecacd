package com.branefen.core;

import java.io.File;

/**
 * Turns a directory path into a prefix that a file name can be appended to.
 */
public class NameSanitizer {

    /** The path with one trailing separator; "" for a null or empty path. */
    public static String sanitize(String dirPath) {
        if (dirPath == null || dirPath.isEmpty()) {
            return "";
        }
        return dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    }
}
