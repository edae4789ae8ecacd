package com.branefen.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Manages downloading, on-disk caching, and lifecycle of material packages.
 *
 * Materials can come from two sources:
 *   - Remote URL (downloaded over HTTP)
 *   - Android asset directory (bundled in the APK)
 *
 * On disk the structure looks like:
 *   {EXT_DIR}/{package}/mag/{zipName}                  – downloaded archive
 *   {EXT_DIR}/{package}/mag/{resName}_{id}_material/   – extracted content
 */
public class MaterialCache extends ConfigStore {

    // ------------------------------------------------------------------ //
    //  Constants
    // ------------------------------------------------------------------ //

    /** Root directory for SDK-managed material storage. */
    public static final String BASE_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/.pcbankdetail/";
    /** Name of the persisted config file stored alongside materials. */
    public static final String CONFIG_FILE_NAME = "mag.config";

    /**
     * Always ends with "/", so archive and folder names are appended directly. The constructor,
     * getCachePath and loadMaterial's save dir build this same path and must stay in step.
     */
    private String cacheDir;

    // ------------------------------------------------------------------ //
    //  State
    // ------------------------------------------------------------------ //

    /** Resource ID that is pending deletion — set before the removal task is scheduled. */
    private String pendingResId;
    /** List of all material items currently managed by this cache. */
    private List<ResourceItem> materials = new ArrayList<>();
    /** Absolute path to the most recently resolved material directory. */
    private String materialPath;

    // ------------------------------------------------------------------ //
    //  Constructor
    // ------------------------------------------------------------------ //

    public MaterialCache(Context context) {
        // The config file and the materials share one directory, so mag.config sits next to
        // archives and extracted folders.
        super(context, new File(BASE_DIR +  context.getPackageName() + "/mag/"), CONFIG_FILE_NAME);
        cacheDir = BASE_DIR +  context.getPackageName() + "/mag/";
    }
    /**
     * Must build the same string as the constructor so callers without an instance resolve
     * identical paths.
     */
    public static String getCachePath(Context context){
        return BASE_DIR +  context.getPackageName() + "/mag/";
    }

    /**
     * Permanently deletes all files associated with the material identified by
     * {@link #pendingResId} and removes it from the materials list.
     */
    @Override
    protected void removeSticker() {
        // Only items whose content is on disk end up in materials, so an item with no extracted
        // folder is never matched or deleted here. A null callback skips onLoaded.
        reloadMaterials(null);
        for (int i = 0; i < materials.size(); i++) {
            // A null or empty pendingResId matches nothing, so nothing is removed.
            if (!TextUtils.isEmpty(pendingResId) && pendingResId.equals(materials.get(i).getResId())) {
                final ResourceItem item = materials.remove(i);

                // Downloaded zip archive.
                String downloadUrl = item.getDataUrl();
                // The archive name is the last path segment, e.g. "a/b/pack.zip" gives "pack.zip".
                // With no slash the whole string is used. loadMaterial saves under the same name.
                String zipName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                File zipFile = new File(cacheDir + zipName);

                // Extracted material directory.
                final String extractPath = cacheDir + item.getResName() +
                        "_" + item.getResId() + "_material/";
                // Folder name {resName}_{resId}_material/ must match loadMaterial and
                // isMaterialReady.
                File extractDir = new File(extractPath);

                // Both the archive and the extracted folder go. The break stops at the first
                // match, so only one entry is removed per call even if IDs repeat.
                deleteRecursive(zipFile);
                deleteRecursive(extractDir);
                break;
            }
        }
    }

    /**
     * ConfigStore hook with no body; nothing is saved here.
     */
    @Override
    public void saveCurrentSticker() {
    }

    /**
     * Schedules the removal of the material with the given ID on a background task.
     *
     * @param resId ID of the material to remove.
     */
    public void scheduleRemoval(String resId) {
        // removeSticker reads the field when the task runs, so a second call before then changes
        // the ID that task sees.
        this.pendingResId = resId;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Deletion runs on EXECUTOR, not on the calling thread.
                removeSticker();
            }
        });
    }

    // ------------------------------------------------------------------ //
    //  Download & Unpack API
    // ------------------------------------------------------------------ //

    /**
     * Downloads (or loads from assets) the material ZIP for the given item,
     * unpacks it to the cache directory, and reports progress via the provided callback.
     *
     * Source resolution order:
     *   1. If {@link ResourceItem#getDataUrl()} is an HTTP URL → download from server.
     *   2. Otherwise treat it as an asset name → unpack from assets.
     *
     * @param context  The application/activity context.
     * @param item     The material to download.
     * @param callback Progress and completion callbacks, delivered through
     *                 {@link TaskExecutor.ResultExecutor}.
     */
    public void loadMaterial(final Context context, final ResourceItem item,
                             final DownloadCallback callback) {
        // A null item returns without any callback.
        if (item == null) {
            return;
        }

        // The downloader is pointed at the same directory as cacheDir.
        final Downloader downloader = new Downloader();
        downloader.setDirectory(BASE_DIR +  context.getPackageName() + "/mag/");

        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String dataUrl = item.getDataUrl();
                // Set before either branch so both unpack calls receive this item's folder.
                final String materialPath = cacheDir + item.getResName() + "_" + item.getResId() + "_material/";

                // Any URL containing "http", https included, is downloaded. Anything else, empty
                // included, is treated as an asset name.
                if (!TextUtils.isEmpty(dataUrl) && dataUrl.contains("http")) {
                    // ---- Remote download path ---------------------------------------- //
                    try {
                        // Same last-segment naming that removeSticker uses to find the archive.
                        String zipOutputPath = cacheDir + dataUrl.substring(dataUrl.lastIndexOf("/") + 1);
                        downloader.download(item.getDataUrl(), zipOutputPath, new Downloader.DownloadCallback() {
                            @Override
                            public void onProgress(int progress, int total) {
                                if (callback != null) {
                                    callback.onProgress(progress, total);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Unpacking is queued only once the download completes; false
                                // selects the local-file branch.
                                unpackMaterial(context, zipOutputPath, materialPath, callback, false);
                            }
                        });
                    } catch (Exception ignored) {
                        // Failure is posted on ResultExecutor, like every callback in this class.
                        TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        });
                    }
                } else {
                    // ---- Asset path -------------------------------------------------- //
                    int p = 0;
                    // Progress for assets: 50 steps of 2 with 50 ms sleeps, about 2.5 s, reporting
                    // 2, 4 … 100 out of 100.
                    while (p < 100) {
                        p += 2;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            ErrorLogger.log(e);
                        }
                        // The Runnable can only capture an effectively final copy, since p keeps
                        // changing.
                        final int finalP = p;
                        TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onProgress(finalP, 100);
                                }
                            }
                        });
                    }
                    // Runs after progress has reached 100; true selects the asset branch.
                    unpackMaterial(context, dataUrl, materialPath, callback, true);
                }
            }
        });
    }

    // ------------------------------------------------------------------ //
    //  Unpack helpers
    // ------------------------------------------------------------------ //

    /**
     * Unpacks material content to the target path.
     *
     * @param context    Application context (needed for asset access).
     * @param source     Asset name or local file path.
     * @param targetPath Destination directory.
     * @param callback   Completion/failure callback, delivered through
     *                   {@link TaskExecutor.ResultExecutor}.
     * @param isAsset    {@code true} if {@code source} refers to an asset resource;
     *                   {@code false} if it is a local file path.
     */
    private void unpackMaterial(final Context context, final String source, final String targetPath,
                                final DownloadCallback callback, final boolean isAsset) {
        // Extraction runs as its own TaskExecutor task rather than on the calling thread.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isAsset) {
                    try {
                        unzip(context.getAssets().open(source), targetPath);
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                        TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        });
                        // Returning here keeps onSuccess from following the posted onFailure.
                        return;
                    }
                } else {
                    // Neither call reports failure here, so this branch always goes on to post
                    // onSuccess.
                    FileCopier.copy(source, targetPath);
                    clearSubdirs(targetPath);
                }

                TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Extracts a ZIP archive from the given stream to the target directory.
     *
     * @param inputStream Stream containing the ZIP archive.
     * @param targetPath  Destination extraction directory.
     * @throws IOException when the archive cannot be read or a file cannot be written.
     */
    private static void unzip(InputStream inputStream, String targetPath) throws IOException {
        // Entry names are concatenated onto the path: "x_material" + "a.png" would otherwise give
        // "x_materiala.png".
        if (!targetPath.endsWith("/")) {
            targetPath = targetPath + "/";
        }

        byte[] buffer = new byte[4096];
        ZipInputStream zipIn;
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(inputStream));
            // Canonical so it compares cleanly with the canonical entry paths in isWithinDir.
            File baseDir = new File(targetPath).getCanonicalFile();
            while (true) {
                ZipEntry entry = zipIn.getNextEntry();
                if (entry == null) {
                    // A null entry marks the end of the archive.
                    return;
                }
                File file = new File(targetPath + entry.getName());
                // Entries resolving outside baseDir, e.g. "../x", are skipped and nothing is
                // written for them.
                if (!isWithinDir(baseDir, file)) {
                    zipIn.closeEntry();
                    continue;
                }
                if (!entry.isDirectory()) {
                    File parent = file.getParentFile();
                    // Parent folders are created here, since a directory entry may come later or
                    // be absent.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fileOut = new FileOutputStream(file);
                    while (true) {
                        int count = zipIn.read(buffer);
                        // read returns -1 at the end of the current entry.
                        if (count <= 0) {
                            break;
                        }
                        fileOut.write(buffer, 0, count);
                    }
                    fileOut.close();
                } else {
                    file.mkdirs();
                }
                zipIn.closeEntry();
            }
        } catch (IOException e) {
            // Extraction stops on the first error; files already written stay on disk, and the
            // caller reports the failure.
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Returns whether {@code file} resolves to a location inside {@code baseDir}.
     */
    private static boolean isWithinDir(File baseDir, File file) throws IOException {
        // baseDir is expected to be canonical already; only file is canonicalized here.
        String base = baseDir.getPath();
        String path = file.getCanonicalPath();
        // The separator keeps "/a/mat" from matching "/a/material".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // The base directory itself counts as inside.
        return path.equals(base) || path.startsWith(prefix);
    }

    // ------------------------------------------------------------------ //
    //  Material reload & validation
    // ------------------------------------------------------------------ //

    /**
     * Reloads the managed materials list from {@link ResourceConfigManager} and
     * invokes the load callback with the subset of ready (validated) items.
     *
     * Items are validated against the on-disk layout by
     * {@link #isMaterialReady(ResourceItem)}.
     *
     * @param callback Called with the list of valid materials after loading completes.
     */
    private void reloadMaterials(LoadCallback callback) {
        // Rebuilt from scratch; only ready items are kept. The callback gets a separate list from
        // the field.
        materials.clear();
        List<ResourceItem> configs = ResourceConfigManager.getInstance().getConfigs();
        List<ResourceItem> validMaterials = new ArrayList<>();

        for (ResourceItem config : configs) {
            // isMaterialReady may update the config item itself.
            if (isMaterialReady(config)) {
                validMaterials.add(config);
                materials.add(config);
            }
        }

        if (callback != null) {
            callback.onLoaded(validMaterials);
        }
    }


    /**
     *判断内容是否已经下载，如果下载成功。将resourceItem 中的IsContentExit字段标为true
     */
    public boolean isMaterialReady(ResourceItem resourceItem) {
        // Once flagged, an item reports ready without the disk being checked again.
        if (resourceItem.isContentExit()) {
            return true;
        }
        boolean isReady = false;
        if (resourceItem != null) {
            String downloadUrl = resourceItem.getDataUrl();
            downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            String resName = resourceItem.getResName();

            File materialDir = new File(cacheDir + resName + "_" +
                    resourceItem.getResId() + "_material");
            // The folder must exist and be non-empty, and PuzzleInfo.xml must sit directly inside
            // it.
            if (materialDir.exists() && materialDir.list().length > 0) {
                String[] files = materialDir.list();
                for (String fileName : files) {
                    if ("PuzzleInfo.xml".equals(fileName)) {
                        materialPath = cacheDir + resName + "_" +
                                resourceItem.getResId() + "_material/";
                        // Stores the folder path with a trailing slash and marks the item CACHE.
                        // The content flag lets the next call return early.
                        resourceItem.setResAddr(materialPath);
                        resourceItem.setIconType(MaterialItem2.IconType.CACHE);
                        resourceItem.setResType(MaterialItem2.IconType.CACHE);
                        resourceItem.setIsContentExit(true);
                        isReady = true;
                        break;
                    }
                }
            }
        }
        return isReady;
    }

    // ------------------------------------------------------------------ //
    //  Callback interfaces
    // ------------------------------------------------------------------ //

    /**
     * Callback for material config load completion.
     */
    public interface LoadCallback {
        /** Called when loading is complete. */
        void onComplete();

        /**
         * Called with the list of successfully loaded materials.
         *
         * @param materials Validated material items read from config.
         */
        void onLoaded(List<ResourceItem> materials);
    }

    /**
     * Callback for material download/unpack progress and completion.
     */
    public interface DownloadCallback {

        /** Called when download and unpack succeed. */
        void onSuccess();

        /**
         * Called with the current progress.
         *
         * @param progress Current progress value.
         * @param total    Progress value at completion.
         */
        void onProgress(int progress, int total);

        /** Called when download or unpack fails. */
        void onFailure();
    }

}
