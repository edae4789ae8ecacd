/*
 * Manages downloadable stickers under BASE_DIR + package + "/sticker/". Each sticker has a
 * "<name>_material" directory, an icon file named by the MD5 of its icon URL, possibly the zip
 * itself, and an entry in sticker.config of the form {"sticker":[...]}. download fetches the zip
 * (or copies bundled assets) and the icon in parallel; two flags show which side finishes last,
 * and that side writes the entry and reports completion. parseStickers reads the config back into
 * the shared stickers list and drops entries whose files are gone. removeSticker deletes one
 * sticker's files and rewrites the config, and ensureSticker registers a sticker already on disk.
 */
package com.branefen.core;

import static com.branefen.core.MaterialCache.BASE_DIR;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerManager2 extends ConfigStore {

    public static final String CONFIG_FILE = "sticker.config";

    /**
     * Set by download and read by saveCurrentSticker; a newer download replaces it.
     */
    private StickerInfo currentSticker;
    /**
     * Completion handshake: whichever of the zip side and the icon side finishes second sees the
     * other's flag set, saves the entry, calls onComplete and clears both flags.
     */
    private boolean zipReady = false;
    private boolean iconReady = false;
    /**
     * Written by removeStickerAsync just before the task is queued, read when removeSticker runs.
     */
    private String pendingName;

    /**
     * Rebuilt by each parseStickers call and passed itself, not a copy, to LoadListener.onLoaded,
     * so a later parse or removal changes what the listener holds.
     */
    private List<StickerEntity> stickers = new ArrayList<>();

    /**
     * Same value as getStickerDir; it ends in '/' so file names can be appended directly.
     */
    private String stickerPath;

    public StickerManager2(Context context) {
        // The base constructor calls onInitialize before stickerPath and the field initialisers
        // above have run.
        super(context, new File(BASE_DIR + context.getPackageName() + "/sticker/"), CONFIG_FILE);
        stickerPath =  BASE_DIR + context.getPackageName() + "/sticker/";
    }

    @Override
    protected void onInitialize(Context context, File directory) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 when no version was ever stored, so a first run also clears the directory; commit
        // writes the new value synchronously.
        int version = preferences.getInt(KEY_LOADED, -1);
        if (version != LOADED_VERSION) {
            deleteRecursive(directory); //检测到升级，删除所有数据
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(KEY_LOADED, LOADED_VERSION);
            editor.commit();
        }
    }

    public static String getStickerDir(Context context) {
        return BASE_DIR + context.getPackageName() + "/sticker/";
    }

    //保存当前特效的配置文件
    @Override
    public void saveCurrentSticker(){
        // Builds one entry. icon is md5 of the icon URL, the same name download saves the icon
        // under. zip is the URL's last segment, so .../packs/cat.zip gives cat.zip. material is
        // the name plus _material, matching the directory download fills.
        if(currentSticker!=null){
            try {
                // Read before the writer below is opened, because FileWriter with append=false
                // empties the file on open.
                String content = readConfig();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("icon", md5(currentSticker.getIcon()));
                jsonObject.put("name", currentSticker.getName());
                jsonObject.put("path", stickerPath);
                String zipUrl = currentSticker.getStickers_zip();
                if (TextUtils.isEmpty(zipUrl)) {
                    jsonObject.put("zip", "");
                } else {
                    jsonObject.put("zip", zipUrl.substring(zipUrl.lastIndexOf("/") + 1));
                }
                jsonObject.put("material", currentSticker.getName() + "_material");
                writer = new BufferedWriter(new FileWriter(configFile, false), BUFFER_SIZE);
                // A missing, empty or unreadable config starts a new document holding just this
                // entry.
                if (TextUtils.isEmpty(content)) {
                    content = "{\"sticker\":[" + jsonObject.toString() + "]}";
                } else {
                    // Splices only when the text holds exactly one '['. For example,
                    // {"sticker":[{A}]} splits into {"sticker": and {A}]} and becomes
                    // {"sticker":[{new},{A}]}, so the newest entry comes first; any other count
                    // writes the content back unchanged.
                    String[] parts = content.split("\\[");
                    if (parts.length == 2) {
                        String name = jsonObject.getString("name");
                        // A plain substring test over the rest of the text, not a comparison of
                        // name fields; when it matches, the old content is written back as is.
                        if (!parts[1].contains(name)) {
                            content = parts[0] + "[" + jsonObject.toString() + "," + parts[1];
                        }
                    }
                }
                writer.write(content);
                writer.flush();
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                closeWriter();
            }
        }
    }

    //保存指定特效的配置文件
    public void saveSticker(StickerInfo currentSticker){
        // Same entry building and splicing as saveCurrentSticker, but for the given info and with
        // no name check, so the entry is prepended even if it is already listed; ensureSticker
        // does its own check first. The parameter shadows the field, which stays untouched.
        if(currentSticker!=null){
            try {
                String content = readConfig();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("icon", md5(currentSticker.getIcon()));
                jsonObject.put("name", currentSticker.getName());
                jsonObject.put("path", stickerPath);
                String zipUrl = currentSticker.getStickers_zip();
                if (TextUtils.isEmpty(zipUrl)) {
                    jsonObject.put("zip", "");
                } else {
                    jsonObject.put("zip", zipUrl.substring(zipUrl.lastIndexOf("/") + 1));
                }
                jsonObject.put("material", currentSticker.getName() + "_material");
                writer = new BufferedWriter(new FileWriter(configFile, false), BUFFER_SIZE);
                if (TextUtils.isEmpty(content)) {
                    content = "{\"sticker\":[" + jsonObject.toString() + "]}";
                } else {
                    String[] parts = content.split("\\[");
                    if (parts.length == 2) {
                        content = parts[0] + "[" + jsonObject.toString() + "," + parts[1];
                    }
                }
                writer.write(content);
                writer.flush();
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                closeWriter();
            }
        }
    }

    @Override
    protected void removeSticker() {
        // Reloads the list from disk first, so entries that parseStickers drops for missing files
        // are also left out of the config written below.
        parseStickers(null);

        for (int i = 0; i < stickers.size(); i++) {
            // Only the first entry with the pending name is handled (see the break below); a null
            // or empty name matches nothing.
            if (!TextUtils.isEmpty(pendingName) && pendingName.equals(stickers.get(i).getName())) {
                StickerEntity entity = stickers.remove(i);

                // Each path is the stored path plus a file name, which relies on the stored path
                // ending in '/'.
                File file = new File(entity.getPath() + entity.getZip());
                File iconFile = new File(entity.getPath() + entity.getIcon());
                File materialDir = new File(entity.getPath() + entity.getMaterial());
                deleteRecursive(file);
                deleteRecursive(iconFile);
                deleteRecursive(materialDir);
                // The config is left alone only when all three paths still exist after deletion.
                if (file.exists() && iconFile.exists() && materialDir.exists()) return;

                try {
                    Map<String, List<Map<String, String>>> map = new HashMap<>();
                    List<Map<String, String>> list = new ArrayList<>();

                    // Rebuilds the document from the remaining entries instead of editing text;
                    // JSONObject(map) turns the list of maps into a JSON array.
                    for (StickerEntity s : stickers) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("icon", s.getIcon());
                        hashMap.put("name", s.getName());
                        hashMap.put("path", s.getPath());
                        String zipUrl = s.getZip();
                        if (TextUtils.isEmpty(zipUrl)) {
                            hashMap.put("zip", "");
                        } else {
                            hashMap.put("zip", zipUrl);
                        }
                        hashMap.put("material", s.getMaterial());
                        list.add(hashMap);
                    }
                    map.put("sticker", list);

                    JSONObject object = new JSONObject(map);
                    // With no entries left, the file is deleted instead of being written as an
                    // empty array, so the next parse reports onFailed.
                    if (stickers.size() != 0) {
                        writeConfig(object.toString());
                    } else {
                        configFile.delete();
                    }
                } catch (Exception e) {

                }
                break;
            }
        }
    }

    public void removeStickerAsync(String name) {
        // Queued on the shared serial EXECUTOR, so removals run one after another.
        pendingName = name;
        EXECUTOR.execute(new Runnable() {
            public void run() {
                removeSticker();
            }
        });
    }

    /**
     * Returns at once; the work runs on TaskExecutor's executor and listener callbacks are posted
     * to the main executor, except zip progress, which is forwarded straight from the Downloader
     * callback.
     */
    public void download(final Context context, final StickerInfo info, final DownloadListener listener) {
        if (info == null) return;
        this.currentSticker = info;
        final Downloader downloader = new Downloader();
        downloader.setDirectory(BASE_DIR + context.getPackageName() + "/sticker/");

        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The trailing '/' lets copyAssets and FileCopier append child names.
                final String materialDir = BASE_DIR + context.getPackageName() + "/sticker/" + info.getName() +"_material/";

                final String zipUrl = info.getStickers_zip();
                // A zip URL without http means the sticker ships in the app's assets: its files
                // are copied locally and progress is simulated.
                if (TextUtils.isEmpty(zipUrl) || !zipUrl.contains("http")) {
                    TaskExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int i = 0;
                                // Simulated progress: i runs 2, 4, ..., 100, fifty steps of 50 ms
                                // each, about 2.5 s in all, each posted as (i, 100).
                                while (i < 100) {
                                    i += 2;
                                    Thread.sleep(50);
                                    final int p = i;
                                    TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onProgress(p, 100);
                                            }
                                        }
                                    });
                                }
                                // Drops the file name and the android_asset URL prefix from
                                // thumbs, so stickers/cat/thumb.png under that prefix yields
                                // stickers/cat.
                                final String assetDir = info.getThumbs().substring(0,info.getThumbs().lastIndexOf("/")).replace("file:///android_asset/","");
                                copyAssets(context,assetDir,materialDir);

                                TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main executor; if the icon has not arrived
                                        // yet, this side only sets zipReady and the icon callback
                                        // finishes the job.
                                        if (iconReady) {
                                            zipReady = false;
                                            iconReady = false;
                                            saveCurrentSticker();
                                            if (listener != null) {
                                                listener.onComplete();
                                            }
                                        } else {
                                            // Only while the icon is still due, so a finished
                                            // download leaves no flag for the next one.
                                            zipReady = true;
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // copyAssets rethrows every failure as RuntimeException, so any
                                // copy error lands here.
                                TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onError();
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    try {
                        // Saved under the URL's last segment, the same name saveCurrentSticker
                        // records as zip, so removeSticker can find and delete it.
                        final String name = zipUrl.substring(zipUrl.lastIndexOf("/") + 1);
                        final String zipPath = BASE_DIR + context.getPackageName() + "/sticker/" + name;
                        downloader.download(info.getStickers_zip(), zipPath, new Downloader.DownloadCallback() {

                        @Override
                        public void onProgress(final int currentSize, final int totalSize) {
                            // Downloader's sizes are passed on unchanged, on the thread that calls
                            // this callback.
                            if (listener != null) {
                                listener.onProgress(currentSize, totalSize);
                            }
                        }

                        @Override
                        public void onComplete() {
                            TaskExecutor.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The copy into materialDir runs on a background task.
                                    // Subdirectories are then dropped, so the material directory
                                    // holds only the top-level files that parseStickers lists.
                                    FileCopier.copy(zipPath, materialDir);
                                    clearSubdirs(materialDir); //删除所有子目录
                                    TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (iconReady) {
                                                zipReady = false;
                                                iconReady = false;
                                                saveCurrentSticker();
                                                if (listener != null) {
                                                    listener.onComplete();
                                                }
                                            } else {
                                                // Set only once unzipped, so the icon side cannot
                                                // finish before the stickers are in place.
                                                zipReady = true;
                                            }
                                        }
                                    });
                                }
                            });

                        }
                    });
                    } catch (Exception e) {
                        TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        });
                    }
                }
                // The icon download starts in both branches and runs alongside the zip or asset
                // work.
                try {
                    // md5 of the icon URL is the file name that saveCurrentSticker, parseStickers
                    // and ensureSticker all expect.
                    final String iconPath = BASE_DIR + context.getPackageName() + "/sticker/" + md5(info.getIcon());
                    downloader.download(context, info.getIcon(), iconPath, new Downloader.DownloadCallback() {

                        @Override
                        public void onComplete() {
                            // Runs directly in the Downloader callback, not on the main executor;
                            // it completes only if the zip side has already set zipReady.
                            iconReady = true;
                            if (zipReady) {
                                zipReady = false;
                                iconReady = false;
                                saveCurrentSticker();
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }
                        }
                    });
                }catch (Exception e){
                    // Only logged; no listener callback is posted from here.
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * A non-empty list() means oldPath is a directory, so it recurses. Anything else is opened as
     * a file. An empty asset directory therefore lands in the file branch, and its failure is
     * logged and rethrown.
     */
    private void copyAssets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            if (fileNames.length > 0) {
                File file = new File(newPath);
                // Creates the target directory so that files copied in the recursion have a parent
                // to land in.
                file.mkdirs();
                for (String fileName : fileNames) {
                    copyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
            }
        }catch (Exception e){
            ErrorLogger.log(e);
            // Rethrown so the catch in download can post onError.
            throw new RuntimeException(e);
        }
    }
    private static void unzip(InputStream in, String destDirPath) {
        if (!destDirPath.endsWith("/")) {
            destDirPath += "/";
        }
        byte[] buf = new byte[1024 * 4];
        try {
            ZipInputStream zipInputStream = new ZipInputStream(
                    new BufferedInputStream(in));
            String destCanonical = new File(destDirPath).getCanonicalPath();
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String filePath = destDirPath + entry.getName();
                File file = new File(filePath);
                String fileCanonical = file.getCanonicalPath();
                if (!fileCanonical.equals(destCanonical)
                        && !fileCanonical.startsWith(destCanonical + File.separator)) {
                    zipInputStream.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    int r;
                    while ((r = zipInputStream.read(buf)) > 0) {
                        fileOutputStream.write(buf, 0, r);
                    }
                    fileOutputStream.close();
                }
                zipInputStream.closeEntry();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }
    
    public void loadStickers(final LoadListener listener) {
        // Parsing runs off the caller's thread; results reach the listener on the main executor.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                parseStickers(listener);
            }
        });
    }

    private void parseStickers(final LoadListener listener) {
        String content = readConfig();
        // A missing or empty config reports onFailed and returns before the clear below, so the
        // previous stickers list is kept.
        if (TextUtils.isEmpty(content)) {
            if (listener != null) TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed();
                }
            });
            return;
        }
        try {
            stickers.clear();
            JSONObject jsonObject = new JSONObject(content);
            JSONArray array = jsonObject.getJSONArray("sticker");
            // For duplicate names the first occurrence is kept, which is the newest entry because
            // saves prepend.
            for (int i = 0; i < array.length(); i++) {
                JSONObject sObject = array.getJSONObject(i);
                // fromJson throws for an entry missing any of its five keys, which takes the catch
                // below and wipes the directory.
                StickerEntity entity = StickerEntity.fromJson(sObject.toString());
                if (entity != null) {
                    boolean alreadyListed = false;
                    for (StickerEntity e : stickers) {
                        if (e.getName().equals(entity.getName())) {
                            alreadyListed = true;
                            break;
                        }
                    }
                    if (!alreadyListed) {
                        stickers.add(entity);
                    }
                }
            }

            List<StickerEntity> toRemove = new ArrayList<>();
            for (StickerEntity entity : stickers) {
                // Entries whose material directory is gone are dropped; the rest get that
                // directory's file names as their sticker list.
                File file = new File(entity.getPath() + entity.getMaterial());
                if (file.exists() && file.isDirectory()) {
                    entity.setStickers(file.list());
                } else {
                    toRemove.add(entity);
                }
            }
            stickers.removeAll(toRemove);
            toRemove.clear();

            // Matches entries with StickerManager's list by name. A matched entry whose icon file
            // is missing is dropped, a matched entry with its icon gets that StickerInfo's image,
            // and an unmatched entry stays with image null.
            List<StickerInfo> stores = StickerManager.getInstance().getAllStickers();
            for (int i = 0; i < stickers.size(); i++) {
                for (StickerInfo s : stores) {
                    if (s.getName().equals(stickers.get(i).getName())) {
                        String saveName = md5(s.getIcon());
                        String path = getStickerDir(context) + saveName;
                        File saveFile = new File(path);
                        if (!saveFile.exists()) {
                            toRemove.add(stickers.get(i));
                        } else {
                            stickers.get(i).setImage(s.getImage());
                        }
                        break;
                    }
                }
            }
            stickers.removeAll(toRemove);
            toRemove.clear();

            if (listener != null) {
                TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(stickers);
                    }
                });
            }
        } catch (JSONException e) {
            // Any JSON error deletes the whole sticker directory, config and downloads included,
            // before onFailed is reported.
            ErrorLogger.log(e);
            clearDirectory();
            if (listener != null) {
                TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed();
                    }
                });
            }
        }
    }

    /**
     * True only when the material directory exists and is non-empty and the icon file exists; in
     * that case it also makes sure the sticker is listed in the config.
     */
    public boolean ensureSticker(StickerInfo info) {
        if (info != null) {
            String url = info.getStickers_zip();
            String zip = url.substring(url.lastIndexOf("/") + 1);

            String materialDir = info.getName()+"_material";
            File file = new File(stickerPath + materialDir);
            // These locals shadow the fields and do not touch the flags of an ongoing download.
            boolean zipReady = file.exists();

            String saveName = md5(info.getIcon());
            String path = stickerPath + saveName;
            File saveFile = new File(path);
            boolean iconReady = saveFile.exists();

            if (iconReady && zipReady) {
                if (file.list().length > 0) {
                    // Looks for the config file in the directory listing. If it is there, the
                    // entry is added only when its name text is absent; if not, saveSticker
                    // creates the file with this one entry.
                    String[] configs = new File(stickerPath).list();
                    for (String config : configs) {
                        if (CONFIG_FILE.equals(config)) {
                            if (!readConfig().contains(info.getName())) {
                                saveSticker(info);
                            }
                            return true;
                        }
                    }
                    saveSticker(info);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * onProgress gets either simulated (step, 100) values or Downloader's sizes; onComplete comes
     * after the config entry is saved.
     */
    public interface DownloadListener {
        void onProgress(int currentSize, int totalSize);
        void onComplete();
        void onError();
    }

    /**
     * Both methods are posted to the main executor.
     */
    public interface LoadListener {
        void onLoaded(List<StickerEntity> stickers);
        void onFailed();
    }
}
