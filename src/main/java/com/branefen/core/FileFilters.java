package com.branefen.core;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filters for listing folders.
 */
public class FileFilters {

    /**
     * Accepts the names that end with the suffix, such as ".data".
     */
    public static class SuffixFilter implements FilenameFilter {
        private final String suffix;

        public SuffixFilter(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(suffix);
        }
    }
}
