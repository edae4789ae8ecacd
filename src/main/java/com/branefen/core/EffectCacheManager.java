/*
 * Builds the section list for one effect category: banner, title, then one normal entry per effect
 * icon. The constructor reuses icons on disk only when the count of .data files matches the
 * expected number and the category's timestamp in shared preferences is under a day old. Otherwise
 * it clears the folder and either fills entries from the asset reference or downloads, unzips and
 * rescans the archive. Download errors reset the timestamp so the next construction rebuilds, and
 * a registered listener is told when entries are ready.
 */
package com.branefen.core;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

public class EffectCacheManager {

    private Context context;
    private BaseStickerItem config;

    private static final String cacheTag = "OLSWBED2Manager";
    private static final String expirationKey = "online_store_effect_desicons_cache_expiration";
    private long cacheExpiryMillis = 24 * 60 * 60 * 1000;
    private static String fileSuffix = ".data";

    /**
     * The banner stays at index 0 and the title at index 1, so icon entries always start at index
     * 2.
     */
    private List<MosaicSection> items = new ArrayList<>();

    public EffectCacheManager(final Context context, final BaseStickerItem config) {
        this.context = context;
        this.config = config;
        items.add(createBannerItem(config));
        items.add(createTitleItem(config));
        final int number = Integer.parseInt(config.getData_number());
        final String key = config.getUniqid() + config.getName();
        // Checked before listing files because this call also writes a fresh timestamp whenever it
        // reports expiry, which starts a new one-day window.
        final boolean hasExpired = isCacheExpired(key);

        File[] icons = new File(config.getDesiconFilePath()).listFiles(new FileFilters.SuffixFilter(fileSuffix));
        // A count of 12 with 11 files on disk, for example, forces a rebuild even inside the
        // window.
        if (icons == null || icons.length != number || hasExpired) {//缓存中无数据或者已过期
            //清空目录
            config.delAllFile(config.getDesiconFilePath());
            final String effectZip = config.getEffect_zip();

            // Asset-backed categories need no download: each of the expected entries gets the
            // whole effect_zip string as its icon name.
            if (effectZip.contains("asset")) {
                for (int i = 0; i < Integer.parseInt(config.getData_number()); i++) {
                    MosaicSection item = new MosaicSection();
                    item.setType(MosaicSection.SectionType.NORMAL);
                    item.setIconFileName(effectZip);
                    items.add(item);
                }
                if (listener != null) listener.onCacheReady();
            } else {
                config.downloadcontentRes(context, effectZip, config.getDesiconsZipFilePath(), new ContentDownloader.Listener() {
                    @Override
                    public void onProgress(Integer... values) {

                    }

                    @Override
                    public void onComplete(Object obj) {
                        if ((Boolean) obj && config != null) {
                            try {
                                //解压 并且 删除ZIP包
                                if (effectZip.contains("http")) {
                                    config.upZip(config.getDesiconsZipFilePath(), config.getDesiconFilePath());
                                    config.deleteZip(config.getDesiconsZipFilePath());
                                    addCachedIcons(config);
                                    if (listener != null) listener.onCacheReady();
                                }
                            } catch (ZipException e) {
                                ErrorLogger.log(e);
                                // Storing 0 makes the next isCacheExpired check report expiry, so
                                // the archive is fetched again on the next construction.
                                markExpired(key);
                                if (listener != null) listener.onCacheReady();
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                                markExpired(key);
                                if (listener != null) listener.onCacheReady();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Only the timestamp is reset here; no entries are added and the listener
                        // is not called.
                        markExpired(key); // key由ID+名称组成
                    }
                });
            }
        } else {
            addCachedIcons(config);
        }
    }

    /**
     * Adds one normal entry per .data file, with the file path as icon name and effect_zip as
     * name. File.listFiles gives no order guarantee and returns null for a missing folder, in
     * which case nothing is added.
     */
    private void addCachedIcons(BaseStickerItem config) {
        File[] icons = new File(config.getDesiconFilePath()).listFiles(new FileFilters.SuffixFilter(fileSuffix));
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                MosaicSection item = new MosaicSection();
                item.setType(MosaicSection.SectionType.NORMAL);
                item.setName(config.getEffect_zip());
                item.setIconFileName(icons[i].getPath());
                items.add(item);
            }
        }
    }

    private MosaicSection createTitleItem(BaseStickerItem config) {
        MosaicSection item = new MosaicSection();
        item.setType(MosaicSection.SectionType.TITLE);
        item.setShowText(config.getName());
        return item;
    }

    private MosaicSection createBannerItem(BaseStickerItem config) {
        MosaicSection item = new MosaicSection();
        item.setType(MosaicSection.SectionType.BIGIMAGE);
        item.setIconFileName(config.getBanner());
        return item;
    }

    /**
     * Returns true and stores the current time when nothing is saved or the window has passed.
     * Returns false while saved + 86,400,000 > now: saved 1,000 and now 50,000,000 gives
     * 86,401,000 > 50,000,000, so the cache is not expired. A stored value that is not a number
     * throws NumberFormatException.
     */
    private boolean isCacheExpired(String cacheName) {
        String prevSaved = PrefsUtil.getString(context, expirationKey, cacheName);
        if (prevSaved == null || prevSaved.equals("")) {
            PrefsUtil.putString(context, expirationKey, cacheName, System.currentTimeMillis() + "");
            return true;
        } else {
            long now = System.currentTimeMillis();
            long previousTime = Long.parseLong(prevSaved);
            if (previousTime + cacheExpiryMillis > now) return false;
            PrefsUtil.putString(context, expirationKey, cacheName, now + "");
        }
        return true;
    }

    public void markExpired(String cacheName) {
        PrefsUtil.putString(context, expirationKey, cacheName, 0 + "");
    }

    public List<MosaicSection> getItems() {
        return items;
    }

    private OnCacheReadyListener listener;

    public void setOnCacheReadyListener(OnCacheReadyListener listener) {
        this.listener = listener;
    }

    public interface OnCacheReadyListener {
        void onCacheReady();
    }
}
