/*
 * Applies up to three optional stages to a bitmap on a new worker thread: a color filter, an
 * overlay effect and a shape mask, each taking the previous stage's output. applyFilters creates a
 * task, configure stores the inputs and a DST_ATOP paint, and processAsync runs the chain.
 * Intermediate bitmaps are recycled when they are neither the source nor the current result. The
 * outcome is posted through a Handler to the thread that created the task, which must have a
 * looper.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * 位图滤镜处理异步任务
 * <p>
 * 使用说明：
 * BitmapFilterTask.applyFilters(context, sourceBitmap, filter, intensity, overlay, shape, callback);
 */
public class BitmapFilterTask {

    private Context mContext;
    private Bitmap mSourceBitmap;
    private BitmapCallback mCallback;

    private MaterialItem2 mFilterConfig;
    private float mIntensity;
    private MaterialItem2 mEffectConfig;
    private MaterialItem2 mShapeConfig;
    private Paint mPaint;

    /**
     * Holds the latest stage output. It starts as the source, so with no stages configured the
     * callback receives the source bitmap itself.
     */
    Bitmap mResultBitmap = null;

    /**
     * Bound to the looper of the constructing thread, so every callback runs there.
     */
    private final Handler mHandler = new Handler();

    /**
     * 应用滤镜效果的静态方法
     *
     * @param context   应用上下文
     * @param bitmap    源位图
     * @param filter    滤镜配置
     * @param intensity 滤镜强度
     * @param overlay   叠加效果配置
     * @param shape     形状配置
     * @param callback  处理结果回调
     */
    public static void applyFilters(Context context, Bitmap bitmap, MaterialItem2 filter, float intensity, MaterialItem2 overlay, MaterialItem2 shape, BitmapCallback callback) {
        // Each call uses a fresh task object, so separate calls share no fields.
        BitmapFilterTask task = new BitmapFilterTask();
        task.configure(context, bitmap, filter, intensity, overlay, shape, callback);
        task.processAsync();
    }

    /**
     * 配置滤镜处理参数
     */
    public void configure(Context context, Bitmap bitmap, MaterialItem2 filter, float intensity, MaterialItem2 overlay, MaterialItem2 shape, BitmapCallback callback) {
        mContext = context;
        mSourceBitmap = bitmap;
        mFilterConfig = filter;
        mIntensity = intensity;
        mEffectConfig = overlay;
        mShapeConfig = shape;
        mCallback = callback;

        // When the result is drawn onto the shape bitmap, DST_ATOP takes the output alpha from the
        // photo. It shows the shape's pixels where the shape is opaque and the photo's pixels
        // where the shape is transparent.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    /**
     * 异步执行滤镜处理
     */
    public void processAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only Exception subclasses are caught; an Error such as OutOfMemoryError ends the
                // thread without posting any callback.
                try {
                    Bitmap intermediateBitmap;
                    Object config;
                    // Starting from the source means a null source skips every stage and the
                    // callback is given null.
                    BitmapFilterTask.this.mResultBitmap = BitmapFilterTask.this.mSourceBitmap;
                    if (BitmapFilterTask.this.mSourceBitmap != null) {
                        if (BitmapFilterTask.this.mFilterConfig != null) {
                            // The casts assume each config is the matching subclass. A mismatch
                            // throws ClassCastException, which the catch below turns into a
                            // callback with the source.
                            FilterItem2 item2 = (FilterItem2) BitmapFilterTask.this.mFilterConfig;
                            // A null or empty manager name selects the built-in filter type.
                            // Otherwise a GPU filter is created by that name with the application
                            // context.
                            if (item2.getManagerName() == null || item2.getManagerName().length() <= 0) {
                                BitmapFilterTask.this.mResultBitmap = BitmapFilterSaver.applyFilter(BitmapFilterTask.this.mContext, BitmapFilterTask.this.mSourceBitmap, item2.getFilterType());
                            } else {
                                GPUImageFilter filter = FilterFactory.createFilter(BitmapFilterTask.this.mContext.getApplicationContext(), item2.getManagerName());
                                BitmapFilterTask.this.mResultBitmap = BitmapFilterSaver.applyFilter(BitmapFilterTask.this.mSourceBitmap, filter);
                            }
                        }
                        if (BitmapFilterTask.this.mEffectConfig != null) {
                            EffectItem effectItem = (EffectItem) BitmapFilterTask.this.mEffectConfig;
                            intermediateBitmap = EffectProcessor.applyEffect(BitmapFilterTask.this.mContext, BitmapFilterTask.this.mResultBitmap, effectItem.getEffect());
                            // The previous result is recycled only if it is an intermediate. Take
                            // filter output F and effect output E: F is recycled when E differs
                            // from F, and kept when it is the source or when the effect returned
                            // it unchanged.
                            if (!(BitmapFilterTask.this.mResultBitmap == BitmapFilterTask.this.mSourceBitmap || BitmapFilterTask.this.mResultBitmap == intermediateBitmap)) {
                                BitmapFilterTask.this.mResultBitmap.recycle();
                            }
                            BitmapFilterTask.this.mResultBitmap = intermediateBitmap;
                        }
                        if (BitmapFilterTask.this.mShapeConfig != null) {
                            ShapeItem shapeItem = (ShapeItem) BitmapFilterTask.this.mShapeConfig;
                            // "b00" is the empty shape and leaves the bitmap unchanged
                            if (!"b00".equals(shapeItem.getName())) {
                                // The shape is sized from the source dimensions, not the filtered
                                // result. It is built by initBitmap, drawBackground, drawShape and
                                // drawBorder, in that order.
                                config = ShapeProcessor.createShape(BitmapFilterTask.this.mContext, BitmapFilterTask.this.mSourceBitmap.getWidth(), BitmapFilterTask.this.mSourceBitmap.getHeight(), shapeItem);
                                ((ShapeResult) config).initBitmap();
                                ((ShapeResult) config).drawBackground();
                                ((ShapeResult) config).drawShape();
                                ((ShapeResult) config).drawBorder();
                                Rect rect = new Rect(0, 0, BitmapFilterTask.this.mSourceBitmap.getWidth(), BitmapFilterTask.this.mSourceBitmap.getHeight());
                                Bitmap bitmap = ((ShapeResult) config).getBitmap();
                                // Only a shape wider than the source is scaled, down to exactly
                                // the source size without filtering, and the oversized bitmap is
                                // then recycled. A shape of equal or smaller width is used as is.
                                if (bitmap.getWidth() > BitmapFilterTask.this.mSourceBitmap.getWidth()) {
                                    intermediateBitmap = Bitmap.createScaledBitmap(bitmap, BitmapFilterTask.this.mSourceBitmap.getWidth(), BitmapFilterTask.this.mSourceBitmap.getHeight(), false);
                                    bitmap.recycle();
                                    bitmap = intermediateBitmap;
                                }
                                // The current result is stretched into the source-sized rect on
                                // the shape bitmap, which becomes the final result. The previous
                                // result is recycled unless it is the source.
                                new Canvas(bitmap).drawBitmap(BitmapFilterTask.this.mResultBitmap, null, rect, BitmapFilterTask.this.mPaint);
                                if (BitmapFilterTask.this.mResultBitmap != BitmapFilterTask.this.mSourceBitmap) {
                                    BitmapFilterTask.this.mResultBitmap.recycle();
                                }
                                BitmapFilterTask.this.mResultBitmap = bitmap;
                            }
                        }

                    }
                    // With a null callback, the result is computed and then dropped.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (BitmapFilterTask.this.mCallback != null) {
                                BitmapFilterTask.this.mCallback.onBitmapReady(BitmapFilterTask.this.mResultBitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On an exception the callback runs on the handler's thread and receives
                    // the original source bitmap.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (BitmapFilterTask.this.mCallback != null) {
                                BitmapFilterTask.this.mCallback.onBitmapReady(BitmapFilterTask.this.mSourceBitmap);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
