package com.branefen.core;

/**
 * Counts the images downloaded and their bytes.
 */
public class Stats {
    private int downloadCount;
    private long totalDownloadSize;

    public synchronized void recordDownload(long size) {
        downloadCount++;
        totalDownloadSize += size;
    }
}
