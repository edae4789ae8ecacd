package com.branefen.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * An item of the online store: a downloadable content zip and an icon zip, with lock, pay and
 * banner flags ("1" when set). Its files live under .pcbankdetail/effect/<uniqid>/ on external
 * storage, so the paths need no context and survive an Intent.
 */
public class BaseStickerItem extends MaterialItem2 implements Serializable {

    private String uniqid;
    private String pay_id;
    private String is_lock;
    private String is_h_banner;
    private String is_m_banner;
    private String banner;
    private String data_zip;
    private String data_number;
    private String effect_zip;

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getIs_h_banner() {
        return is_h_banner;
    }

    public void setIs_h_banner(String is_h_banner) {
        this.is_h_banner = is_h_banner;
    }

    public String getIs_m_banner() {
        return is_m_banner;
    }

    public void setIs_m_banner(String is_m_banner) {
        this.is_m_banner = is_m_banner;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getData_zip() {
        return data_zip;
    }

    public void setData_zip(String data_zip) {
        this.data_zip = data_zip;
    }

    /**
     * The number of icons in the effect zip, as a decimal string.
     */
    public String getData_number() {
        return data_number;
    }

    public void setData_number(String data_number) {
        this.data_number = data_number;
    }

    public String getEffect_zip() {
        return effect_zip;
    }

    public void setEffect_zip(String effect_zip) {
        this.effect_zip = effect_zip;
    }

    private String getItemDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/.pcbankdetail/effect/" + getUniqid() + "/";
    }

    public String getContentDownFilePath() {
        return getItemDir() + "content.zip";
    }

    public String getContentFilePath() {
        return getItemDir() + "content";
    }

    public String getDesiconsZipFilePath() {
        return getItemDir() + "desicons.zip";
    }

    public String getDesiconFilePath() {
        return getItemDir() + "desicons";
    }

    /**
     * True once the content folder holds a file.
     */
    public boolean isContentExist() {
        String[] names = new File(getContentFilePath()).list();
        return names != null && names.length > 0;
    }

    /**
     * Fetches url into path in the background; the listener hears progress and the end on the
     * main thread.
     */
    public void downloadcontentRes(Context context, String url, String path, ContentDownloader.Listener listener) {
        new ContentDownloader(url, path, listener).execute();
    }

    /**
     * Unpacks the zip into dir, which is created.
     */
    public void upZip(String zipPath, String dir) throws ZipException, IOException {
        File target = new File(dir);
        target.mkdirs();
        String root = target.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new ZipException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    IoUtils.copy(in, os);
                }
            }
        }
    }

    public void deleteZip(String path) {
        new File(path).delete();
    }

    /**
     * Deletes everything inside the folder at path, keeping the folder.
     */
    public void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }
}
