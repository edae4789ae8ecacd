/*
 * Measures a file, or a directory recursively, and reports the byte count either as a double in a
 * chosen unit or as a two-decimal string with a B, KB, MB or GB suffix. Both public methods share
 * the same measuring path. When measuring throws, they log the failure and fall back to 0 bytes.
 */
package com.branefen.core;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileSizes {

    /**
     * Unit codes for sizeInUnit; any other value makes it return 0.
     */
    public static final int UNIT_BYTES = 1;
    public static final int UNIT_KB = 2;
    public static final int UNIT_MB = 3;
    public static final int UNIT_GB = 4;

    public static double sizeInUnit(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = directorySize(file);
            } else {
                blockSize = fileLength(file);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            Log.e("获取文件大小", "获取失败!");
        }
        return convertSize(blockSize, sizeType);
    }

    public static String formatSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = directorySize(file);
            } else {
                blockSize = fileLength(file);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            Log.e("获取文件大小", "获取失败!");
        }
        return formatBytes(blockSize);
    }

    /**
     * The size comes from FileInputStream.available() on a freshly opened stream. For a path that
     * does not exist, createNewFile is called on it and the result is 0.
     */
    private static long fileLength(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;


    }

    /**
     * Recurses into subdirectories and sums file sizes. If listFiles returns null, the resulting
     * exception propagates to the public caller, which then reports 0 for the whole path.
     */
    private static long directorySize(File file) throws Exception {
        File[] files = file.listFiles();
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size += directorySize(files[i]);
            } else {
                size += fileLength(files[i]);
            }

        }
        return size;
    }

    /**
     * 转换文件大小
     */
    private static String formatBytes(long fileBytes) {
        // The pattern "#.00" always prints two decimals, so 500 bytes give "500.00B" and 1536
        // bytes give "1.50KB"; only exactly 0 takes the "0B" branch.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileBytes == 0) {
            fileSizeString = "0B";
        } else if (fileBytes < 1024) {
            fileSizeString = df.format((double) fileBytes) + "B";
        } else if (fileBytes < 1048576) {
            fileSizeString = df.format((double) fileBytes / 1024) + "KB";
        } else if (fileBytes < 1073741824) {
            fileSizeString = df.format((double) fileBytes / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileBytes / 1073741824) + "GB";
        }
        return fileSizeString;
    }


    /**
     * Divides by powers of 1024, so 1048576 bytes with UNIT_MB give 1.0.
     */
    private static double convertSize(long size, int sizeType) {
        double blockSize = 0;
        switch (sizeType) {
            case UNIT_BYTES:
                blockSize = size;
                break;
            case UNIT_KB:
                blockSize = (double) size / 1024;
                break;
            case UNIT_MB:
                blockSize = (double) size / 1048576;
                break;
            case UNIT_GB:
                blockSize = (double) size / 1073741824;
                break;
            default:
                break;
        }
        return blockSize;
    }


}
