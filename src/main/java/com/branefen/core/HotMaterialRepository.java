/*
 * Builds the hot home category: HomeTaskItem groups, each holding HomeItems that point at
 * magazine, sticker, filter or PIP resources looked up by id. Loading runs on one single-thread
 * executor whose first task blocks until update has been called three times, so
 * loadItemsAndNotify's work waits for those calls. parseHotMaterials reads the JSON from assets,
 * or from a cached download in refreshFromNetwork. It fills visibleItems and appends them to
 * displayItems, and the listener is then told on the main thread. visibleItems also serves as the
 * lock shared by loading and loadItems.
 */
package com.branefen.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirino.collagemaker.hometask.HomeTaskDataSource;
import com.mirino.collagemaker.hometask.hot.HotBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HotMaterialRepository implements HomeTaskDataSource<HomeTaskItem> {


    private static final String executorThreadName = "HotMaterial_Executor";
    private static final String cacheFileName = "hot_materials.json";
    private static final String cacheKey = "HotMaterials";
    /**
     * Passed with cacheKey to CacheFlags for both the expiry check and markFetched, so the two
     * calls must use the same pair.
     */
    private static final String cacheWindow = "24hour";
    private static final String MAGAZINE_TYPE = "magazine";
    private static final String STICKER_TYPE = "sticker";
    private static final String PIP_TYPE = "PIP";
    private static final String FILTER_TYPE = "filter";
    /**
     * Public and mutable. refreshFromNetwork reads it at fetch time, so it has to be set before
     * that call.
     */
    public static String hotUrl = "";

    /**
     * Guarded by the executor's monitor. It counts update calls and only grows.
     */
    private int updateCount = 0;
    /**
     * A single thread, so tasks run one at a time in the order they were submitted. The same
     * object is the monitor for updateCount's wait and notify.
     */
    private final Executor executor;
    private List<HomeTaskItem> allItems = new ArrayList<>();
    /**
     * Holds only categories with at least one resolved item, sorted by sortComparator.
     */
    private List<HomeTaskItem> visibleItems = new ArrayList<>();
    /**
     * Rebuilt on each load as allItems followed by visibleItems; getRecent exposes it.
     */
    private List<HomeTaskItem> displayItems = new ArrayList<>();
    /**
     * Orders both the HomeItems inside a category and the categories themselves.
     */
    private final HomeTaskDataSource.ItemComparator sortComparator;

    /**
     * The gate task is queued first, so every later executor task waits behind it. If the wait is
     * interrupted, the error is logged and the gate ends early, which lets the queued tasks run.
     */
    protected HotMaterialRepository() {
        displayItems.addAll(allItems);
        executor = Executors.newSingleThreadExecutor();
        sortComparator = new HomeTaskDataSource.ItemComparator();
        // 阻塞执行线程，直到 update 被调用三次
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                        // Waiting in a loop means a spurious wake-up sends the gate back to
                        // waiting rather than opening it.
                        while (updateCount < 3) {
                            executor.wait();
                        }
                    } catch (InterruptedException e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        });
    }

    /**
     * 最热素材仓库类，使用{@link #HotMaterialRepository()} 或者{@link Holder#getInstance()} 生成
     */
    public static class Holder {
        /**
         * Created eagerly the first time Holder is initialized, which the class loader does once.
         */
        private static HotMaterialRepository INSTANCE = new HotMaterialRepository();

        public static HotMaterialRepository getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Ignores both arguments, and each call counts once. From the third call on, it wakes the
     * waiting gate task. Later notifies find no waiter and do nothing.
     */
    @Override
    public void update(Observable o, Object arg) {
        synchronized (executor) {
            updateCount++;
            if (updateCount >= 3) {
                executor.notify();
            }
        }
    }

    /**
     * 加载最热素材数据
     *
     * @param context  上下文对象
     * @param listener 回调，通知分类被选中
     * @see HomeTaskDataSource.CategoryListener
     */
    @Override
    public void loadItemsAndNotify(final Context context, @Nullable final HomeTaskDataSource.CategoryListener listener) {
        // Runs on the executor, so nothing happens until the gate opens. The lists are rebuilt
        // under the visibleItems lock, so loadItems does not walk them mid-rebuild. An
        // IllegalStateException, JSON error or NumberFormatException from parseHotMaterials is not
        // caught by loadFromAssets. It ends this task before the listener is posted.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (visibleItems) {
                    displayItems.clear();
                    visibleItems.clear();
                    displayItems.addAll(allItems);
                    loadFromAssets(context);
                }
                // Posted after the lock is released. The listener still gets MaterialTypes.HOT
                // when the asset could not be opened, because that IOException is only logged.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onCategorySelected(MaterialTypes.HOT);

                    }
                });
            }
        });
    }


    /**
     * 从assets目录加载最热素材json文件
     *
     * @param context 上下文对象
     */
    protected void loadFromAssets(Context context) {
        allItems.clear();
        Reader reader = null;
        try {
            // Reads the bundled nativeapi/hot.json. The reader is closed in finally whether
            // parsing returns or throws.
            reader = new InputStreamReader(context.getAssets().open("nativeapi/hot.json"));
            parseHotMaterials(context, reader);
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        displayItems.addAll(allItems);

    }


    /**
     * 网络请求刷新最热素材内容，缓存到本地
     *
     * @param context 上下文对象
     */
    protected void refreshFromNetwork(Context context) {
        File cacheFile = new File(StoragePaths.getAppDirectory(context, "home"), cacheFileName);
        Reader r = null;
        Writer w = null;
        try {
            //如果缓存的时间大于设定的时间或缓存不存在，重新下载
            if (CacheFlags.isExpired(context, cacheKey, cacheWindow) || !cacheFile.exists()) {
                // Downloads only when the flag says expired or the file is missing, and the
                // network is available. Otherwise the existing file is parsed as it is.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    final Response response = NetworkHelper.fetch(hotUrl);
                    ResponseBody body;
                    // The body is copied to the file in 2048-char chunks. markFetched runs only
                    // after the full copy and flush, so a failure midway skips it.
                    if (response != null && response.isSuccessful() && (body = response.body()) != null) {
                        r = body.charStream();
                        w = new FileWriter(cacheFile);
                        final char[] buff = new char[2048];
                        int i;
                        while ((i = r.read(buff)) != -1) {
                            w.write(buff, 0, i);
                        }
                        w.flush();
                        CacheFlags.markFetched(context, cacheKey, cacheWindow);
                    } else if (response != null) {
                        response.close();
                    }
                }
            }
            // The network reader is closed before r is reused for the file, so finally only has
            // the file reader left to close.
            if (r != null) {
                r.close();
            }
            // The file is parsed whether or not a download happened. A missing file throws
            // FileNotFoundException, which is logged below. Results are appended to visibleItems
            // and displayItems without clearing them first.
            r = new FileReader(cacheFile);
            parseHotMaterials(context, r);
        } catch (Exception e) {
            // Unlike loadFromAssets, this catches every exception, including the
            // IllegalStateException thrown by parseHotMaterials.
            ErrorLogger.log(e);
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    /**
     * JSON字符串反序列化
     *
     * @throws IllegalStateException 数据为空或状态不为1时
     */
    private void parseHotMaterials(Context context, Reader r) throws IllegalStateException {
        // Joins all lines without separators. An IOException mid-read is logged, and the partial
        // text is parsed anyway. It throws when fastjson returns null or a status other than 1,
        // before any list is touched.
        String line = null;
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(r);
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        HotBean bean = JSON.parseObject(sb.toString(), HotBean.class);
        if (bean == null || bean.getStatus() != 1) {
            throw new IllegalStateException("HotMaterialRepository :Request failed.11111111111");
        }
        List<HotBean.DataBean> beans = bean.getData();
        MaterialCache materialCache = new MaterialCache(context);
        StickerManager2 manager = new StickerManager2(context);

        //当前语言和国家对象
        String country = context.getResources().getConfiguration().locale.getCountry();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        for (HotBean.DataBean dataBean : beans) {
            HomeTaskItem item = new HomeTaskItem();
            // The category's icon is stored as its name, and action_type becomes its iconPath.
            item.setName(dataBean.getIcon());
            item.setSelected(true);
            // sort_num arrives as a string, so a non-numeric value throws NumberFormatException
            // out of this method.
            item.setOrder(Integer.parseInt(dataBean.getSort_num()));
            // Language zh with country CN uses title_zh_cn, and zh with any other country uses
            // title_zh_tw. Every other language uses title_en. The chosen title becomes the item
            // id.
            if (TextUtils.equals("zh", language)) {
                if ("CN".equals(country)) {
                    item.setId(dataBean.getTitle_zh_cn());
                } else {
                    item.setId(dataBean.getTitle_zh_tw());
                }
            } else {
                item.setId(dataBean.getTitle_en());
            }

            item.setIconPath(dataBean.getAction_type());

            List<HotBean.DataBean.MaterialBean> materials = dataBean.getMaterial();
            if (materials != null && materials.size() > 0) {
                for (HotBean.DataBean.MaterialBean material : materials) {
                    HomeItem homeItem = new HomeItem();
                    homeItem.setLock(material.getIs_lock());
                    homeItem.setName(material.getName());
                    homeItem.setOrder(Integer.parseInt(material.getSort_num()));
                    // Type matching is exact and case-sensitive. A type other than the four
                    // constants leaves the resource null, and the material is skipped below.
                    if (TextUtils.equals(material.getType(), MAGAZINE_TYPE)) {
                        homeItem.setType("EXTRA_MAG");
                        homeItem.setResource(ResourceConfigManager.getInstance().findById(material.getUniqid()));

                        ResourceItem item1 = (ResourceItem) homeItem.getResource();
                        if (item1 != null) {
                            homeItem.setPayId(item1.getPay_id());
                            // Pay id and content state are copied only when the id resolves to a
                            // resource.
                            homeItem.setContentExist(materialCache.isMaterialReady(item1));
                        }
                    } else if (TextUtils.equals(material.getType(), STICKER_TYPE)) {
                        homeItem.setType("EXTRA_STICKER");
                        homeItem.setResource(StickerManager.getInstance().findById(material.getUniqid()));
                        StickerInfo info = (StickerInfo) homeItem.getResource();
                        if (info != null) {
                            homeItem.setPayId(info.getPay_id());
                            homeItem.setContentExist(manager.ensureSticker(info));
                        }

                    } else if (TextUtils.equals(material.getType(), FILTER_TYPE)) {
                        homeItem.setType("EXTRA_EFFECT");
                        homeItem.setResource(EffectLockManager.getInstance().findById(material.getUniqid()));
                        BaseStickerItem baseStickerItem = (BaseStickerItem) homeItem.getResource();
                        if (baseStickerItem != null) {
                            homeItem.setPayId(baseStickerItem.getPay_id());
                            homeItem.setContentExist(baseStickerItem.isContentExist());
                        }
                    } else if (TextUtils.equals(material.getType(), PIP_TYPE)) {
                        homeItem.setType("EXTRA_PIP");
                        homeItem.setResource(PipMaterialManager.getInstance().findMaterial(material.getUniqid()));
                        BaseStickerItem pipMaterialItem = (BaseStickerItem) homeItem.getResource();
                        if (pipMaterialItem != null) {
                            // PIP entries get no pay id and count as present once found.
                            homeItem.setContentExist(true);
                        }
                    }
                    // Only resolved materials are kept; the small image and version range are
                    // applied to those alone.
                    if (homeItem.getResource() != null) {
                        homeItem.setSmallImg(material.getSmall_img());
                        homeItem.checkVersion(context, material.getMin_version(), material.getMax_version());
                        item.addItem(homeItem);
                    }

                }
                Collections.sort(item.getItems(), sortComparator);
            }
            // Categories with no resolved items are left out of visibleItems.
            if (item.getItems().size() != 0) {
                visibleItems.add(item);
            }
        }
        // The whole list is sorted and then appended to displayItems.
        Collections.sort(visibleItems, sortComparator);
        displayItems.addAll(visibleItems);
    }

    /**
     * The three getters return the internal lists themselves, and the executor task clears and
     * refills those lists.
     */
    @Override
    public List<HomeTaskItem> getItems() {
        return allItems;
    }

    @Override
    public List<HomeTaskItem> getFavorites() {
        return visibleItems;
    }

    @Override
    public List<HomeTaskItem> getRecent() {
        return displayItems;
    }

    /**
     * 刷新最热分类中每个素材的状态
     *
     * @param context 上下文对象
     */
    @Override
    public void loadItems(Context context) {
        // Locks visibleItems, so this waits for a running rebuild in loadItemsAndNotify and then
        // walks a complete list.
        synchronized (visibleItems) {
            for (HomeTaskItem item : visibleItems) {
                for (HomeItem homeItem : item.getItems()) {
                    homeItem.load(context);
                }
            }
        }
    }
}
