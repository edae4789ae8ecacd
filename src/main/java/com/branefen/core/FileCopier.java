package com.branefen.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Puts a downloaded package in place: the entries of the zip file are written into the target
 * folder (created if missing), keeping their sub-folders. Entries that would land outside the
 * folder are skipped. A failure is logged; what was written before it stays.
 */
public class FileCopier {

    public static void copy(String zipPath, String targetDir) {
        try {
            File base = new File(targetDir).getCanonicalFile();
            base.mkdirs();
            ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
            try {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File file = new File(base, entry.getName()).getCanonicalFile();
                    if (!file.getPath().startsWith(base.getPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        while ((n = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }
}
