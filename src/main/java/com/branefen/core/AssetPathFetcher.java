/*
 * Loads one asset through an AssetManager for Glide, while subclasses decide how the asset is
 * opened and closed through openAsset and closeAsset. loadData opens the asset on the calling
 * thread, keeps the result in data and hands it to the callback, and cleanup later closes that
 * same object.
 */
package com.branefen.core;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;

public abstract class AssetPathFetcher<T> implements DataFetcher<T> {
    private static final String LOG_TAG = "AssetPathFetcher";

    private final AssetManager assetManager;
    private final String      assetPath;

    /**
     * Set only by a successful loadData and null until then, so cleanup skips closing when nothing
     * was opened.
     */
    private T data;

    public AssetPathFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super T> callback) {
        try{
            data = openAsset(this.assetManager, this.assetPath);
        }catch(IOException e){
            // The failure is logged only when the tag is loggable at DEBUG but is reported to the
            // callback either way, and the return keeps onDataReady from also being called.
            if(Log.isLoggable(LOG_TAG, Log.DEBUG)){
                Log.d(LOG_TAG, "Failed to load data from asset manager", e);
            }
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(data);
    }

    protected abstract T openAsset(AssetManager assetManager, String path) throws IOException;

    protected abstract void closeAsset(T data) throws IOException;

    @Override
    public void cleanup() {
        if(data==null){
            return;
        }
        try{
            closeAsset(data);
        }catch(IOException e){
            //ignored;
        }
    }

    @Override
        public void cancel() {
        //ignored;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
