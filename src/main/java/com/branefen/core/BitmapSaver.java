/*
 * Compresses a configured bitmap on a single background thread, writes it to a file path in about
 * a hundred chunks, and reports progress, success or failure on the main thread through
 * SaveCallback. The shared instance exists only between init and release. configure and
 * setCallback set what saveAsync will use. Because the executor has one thread, saves run one
 * after another in submission order.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapSaver {

    private static BitmapSaver instance;

    private Context context;

    String outputPath;
    Bitmap bitmap;
    Bitmap.CompressFormat compressFormat;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExecutorService executor;

    public static BitmapSaver getInstance() {
        return instance;
    }

    /**
     * Creates the instance on the first call; later calls keep it but shut down and replace its
     * executor.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new BitmapSaver();
        }
        instance.resetExecutor();
    }

    /**
     * shutdown does not interrupt already submitted saves, so they still run; afterwards
     * getInstance returns null.
     */
    public static void release() {
        if (instance != null) {
            instance.shutdownExecutor();
        }
        instance = null;
    }

    public void resetExecutor() {
        if (executor != null) {
            shutdownExecutor();
        }
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Also clears the context and bitmap references held from the last configure call.
     */
    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
        bitmap = null;
    }

    public void configure(Context context, Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        this.bitmap = bitmap;
        this.context = context;
        this.outputPath = path;
        this.compressFormat = format;
    }

    SaveCallback callback;

    public void setCallback(SaveCallback cb) {
        callback = cb;
    }

    /**
     * Requires init to have created the executor. The task reads bitmap, compressFormat and
     * outputPath when it runs, not when it is submitted, so a configure call made while this save
     * is still queued changes what it writes.
     */
    public void saveAsync() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(compressFormat, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    int size = byteArray.length;
                    final String savedPath = outputPath;
                    fileOutputStream = new FileOutputStream(savedPath);
                    // The payload is split into 100 chunks of size / 100 bytes plus a remainder.
                    // For 1050 bytes, step is 10, the loop writes 1000 bytes and lastCount is 50.
                    // Below 100 bytes, step is 0, the loop writes nothing and the whole array goes
                    // out as the remainder.
                    int step = size / 100;
                    int lastCount = step * 100 < size ? size - step * 100 : 0;
                    for (int i = 0; i < 100; i++) {
                        // 每次写入step字节
                        fileOutputStream.write(byteArray, i * step, step);
                        // Loop progress runs from 0 to 99; 100 is posted once after the loop
                        // whether or not a remainder exists.
                        int progress = i;
                        // 更新进度
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback field is read on the main thread when the post
                                // runs, so setCallback(null) in the meantime suppresses the
                                // report.
                                if (callback != null) {
                                    callback.onProgress(progress);
                                }
                            }
                        });
                    }
                    if (lastCount > 0) {
                        fileOutputStream.write(byteArray, step * 100, lastCount);
                        // 更新进度
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onProgress(100);
                                }
                            }
                        });
                    } else {
                        // 更新进度
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onProgress(100);
                                }
                            }
                        });
                    }
                    fileOutputStream.close();
                    byteArrayOutputStream.close();

                    File outputFile = new File(savedPath);
                    Uri thumbUri = Uri.fromFile(outputFile);
                    // 保存成功后更新UI
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(savedPath, thumbUri);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Any exception, for example from a null bitmap or an unwritable path, ends
                    // the save here. The stream is closed quietly before onError is posted.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // 捕获异常后更新UI
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    public interface SaveCallback {
        void onProgress(int progress);

        void onError(Exception exception);

        void onSuccess(String outputPath, Uri thumbUri);
    }

}
