/*
 * Builds the HomeItem lists behind the home screen. It keeps fixed default tasks, banners
 * collected from three material sources on a worker thread, and allItems, the combined list that
 * getRecent exposes. The constructor queues a gate task on a single-thread executor, so banner
 * collection waits until update has been called three times. loadItemsAndNotify first refills
 * allItems with the defaults and notifies at once. It then collects banners on the worker and
 * posts a shuffled merge back to the main thread with a second "banner" notification. Only one
 * instance is created, through SingletonHolder.
 */
package com.branefen.core;

import android.content.Context;
import android.text.TextUtils;

import com.mirino.collagemaker.hometask.HomeTaskDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HomeTaskRepository implements HomeTaskDataSource<HomeItem> {
    /**
     * Holds the default items from loadDefaults; getItems returns this live list.
     */
    private List<HomeItem> tasks = new ArrayList<>();
    /**
     * Filled on the worker thread by loadStep and cleared on the calling thread by
     * loadItemsAndNotify. getFavorites and loadItems use it as it stands at that moment.
     */
    private List<HomeItem> banners = new ArrayList<>();
    /**
     * The list getRecent returns. It holds the defaults until a banner load finishes on the main
     * thread.
     */
    private List<HomeItem> allItems = new ArrayList<>();
    /**
     * Guarded by the executor's monitor and never reset, so after the third update the gate stays
     * open for good.
     */
    private int updateCount = 0;
    private final static String TAG = "boa";

    protected HomeTaskRepository() {

        // The defaults are built before the copy below so that allItems starts with them.
        loadDefaults();


        allItems.addAll(tasks);

        // One thread runs the tasks in order, so every banner load queued later waits behind the
        // gate task.
        executor = Executors.newSingleThreadExecutor();

        // Blocks the loader thread until update() has been called three times.
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The wait sits in a loop, so a wakeup before the third update re-checks the
                // count. If the thread is interrupted, the error is logged and the task ends,
                // which frees the thread for the queued loads.
                synchronized (executor) {
                    try {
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

    @Override
    public void update(Observable observable, Object data) {
        // The count and the notify share the worker's lock. An update that arrives before the
        // worker starts waiting is still seen by the while condition. notify wakes the one waiting
        // thread.
        synchronized (executor) {
            updateCount++;
            if(updateCount >= 3) {
                executor.notify();
            }
        }
    }
	
    /**
     * The single instance is built when this holder class is first initialized; the constructor is
     * protected.
     */
    public static class SingletonHolder {
        private static HomeTaskRepository instance = new HomeTaskRepository();

        public static HomeTaskRepository getInstance() {
            return instance;
        }
    }

    /**
     * Assigned in the constructor; it serves both as the task queue and as the lock for the wait
     * and notify.
     */
    private final Executor executor;

    @Override
    public void loadItemsAndNotify(final Context context, final CategoryListener listener) {
        // This runs on the calling thread, so the view first gets a "banner" callback listing only
        // the defaults.
        allItems.clear();
        banners.clear();
        allItems.addAll(tasks);
        listener.onCategorySelected("banner");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The banners are cleared again on the worker just before collection, so items
                // from an earlier run are dropped.
                banners.clear();
                loadStep(context, listener, 0);
            }
        });
    }

    @Override
    public List<HomeItem> getItems() {
        return tasks;
    }

    @Override
    public List<HomeItem> getFavorites() {
        return banners;
    }

    @Override
    public List<HomeItem> getRecent() {
        return allItems;
    }

    /**
     * Rebuilds tasks from scratch: a body-shape item, then a template item. Any exception while
     * looking up or building the template item is swallowed, leaving only the body-shape item.
     */
    protected void loadDefaults() {

        tasks.clear();


        tasks.add(new HomeItem()
                .setType(HomeTaskPresenter.BODYSHAPE_KEY)
                .setBanner("file:///android_asset/home/body.png"));


        {
            try {
                ResourceItem magres = ResourceConfigManager.getInstance().findByName("mag/ori3yh/");
                tasks.add(new HomeItem()
                        .setBanner("file:///android_asset/mag/ori3yh/thumbnail.webp")
                        .setType(HomeTaskPresenter.MAG_KEY)
                        .setResource(magres)
                        .setContentExist(true)
                        .setId("0")
                        .setType(HomeTaskPresenter.MAG_KEY));
            }
            catch (Exception ex){

            }

        }


    }


    // Collects banner items step by step, then shuffles them with the default tasks on the main thread.
    protected void loadStep(final Context context, final CategoryListener listener, int idx) {

        switch (idx) {
            // Step 0 adds template configs flagged as home banners, marked ready when
            // MaterialCache reports them ready.
            case 0:
                MaterialCache mc = new MaterialCache(context);
                for (ResourceItem item : ResourceConfigManager.getInstance().getConfigs()) {
                    if (!item.isHomeBanner()) {
                        continue;
                    }
                    HomeItem hi = new HomeItem();
                    hi.setType(HomeTaskPresenter.MAG_KEY);
                    hi.setBanner(item.getBanner());
                    hi.setResource(item);
                    hi.setContentExist(mc.isMaterialReady(item));
                    banners.add(hi);
                }

                loadStep(context, listener, idx + 1);
                break;
            // Step 1 adds the sticker banners, marked ready by the result of ensureSticker.
            case 1:
                StickerManager2 sm = new StickerManager2(context);
                for (StickerInfo item : StickerManager.getInstance().getHomeBanners()) {
                    HomeItem hi = new HomeItem();
                    hi.setType(HomeTaskPresenter.STICKER_KEY);
                    hi.setBanner(item.getBanner());
                    hi.setResource(item);
                    hi.setContentExist(sm.ensureSticker(item));
                    banners.add(hi);
                }

                loadStep(context, listener, idx + 1);
                break;
            // Step 2 adds effect items whose is_h_banner value is exactly "1".
            case 2:
                for (MosaicItemInfo mosaicItem : EffectLockManager.getInstance().getItems()) {
                    for (BaseStickerItem item : mosaicItem.getItems()) {
                        if (!TextUtils.equals(item.getIs_h_banner(), "1")) {
                            continue;
                        }
                        HomeItem hi = new HomeItem();
                        hi.setType(HomeTaskPresenter.EFFECT_KEY);
                        hi.setBanner(item.getBanner());
                        hi.setResource(item);
                        hi.setContentExist(item.isContentExist());
                        banners.add(hi);
                    }
                }

                loadStep(context, listener, idx + 1);
                break;

            default:
                // If nothing was collected, nothing is posted. allItems then keeps the defaults
                // from the synchronous refill, and no second notification comes.
                if (banners.size() > 0) {
                    // This snapshot stops later changes to banners on the worker from reaching the
                    // main-thread merge.
                    final List<HomeItem> loaded = new ArrayList<>(banners);

                    // The refill, the shuffle and the notification run on the main thread, using
                    // a copy of the banners collected on the worker.
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            allItems.clear();
                            allItems.addAll(loaded);
                            allItems.addAll(tasks);
                            // The banners and defaults come out in a new random order on each
                            // load.
                            Collections.shuffle(allItems);
                            listener.onCategorySelected("banner");
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void loadItems(Context context) {
        for (HomeItem item : getFavorites()) {

            item.load(context);

        }
    }
}
