/*
 * Runs up to three stages on a background thread: a filter from a FilterItem2, an effect from an
 * EffectItem, then a shape mask from a ShapeItem. The final bitmap is posted to a BitmapCallback
 * on the thread whose Looper created the task. applyFilters is the entry point: it builds the
 * task, calls setup and then execute, which starts a plain Thread. Intermediate bitmaps are
 * recycled once a later stage replaces them, but the source is never recycled, and any exception
 * delivers the unchanged source instead.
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

public class ImageFilterTask {
    private Context context;
    private Bitmap source;
    private MaterialItem2 primaryFilter;
    private MaterialItem2 secondaryFilter;
    private MaterialItem2 shapeEffect;
    private BitmapCallback callback;
    private Paint paint;
    /**
     * Output of the latest stage; it starts as source, so with no stages the caller gets the
     * source back.
     */
    Bitmap result = null;
    /**
     * Created along with the task, so it binds to the constructing thread's Looper; building the
     * task on a thread without a Looper throws.
     */
    private final Handler handler = new Handler();

    public static void applyFilters(
            Context context, Bitmap source,
            MaterialItem2 primaryFilter, MaterialItem2 secondaryFilter,
            MaterialItem2 shapeEffect, BitmapCallback callback) {
        
        // setup must run before execute, because the worker thread reads the fields and the paint
        // it sets.
        ImageFilterTask task = new ImageFilterTask();
        task.setup(context, source, primaryFilter, secondaryFilter, shapeEffect, callback);
        task.execute();
    }

    public void setup(Context context, Bitmap source,
                      MaterialItem2 primaryFilter, MaterialItem2 secondaryFilter,
                      MaterialItem2 shapeEffect, BitmapCallback callback) {
        this.context = context;
        this.source = source;
        this.primaryFilter = primaryFilter;
        this.secondaryFilter = secondaryFilter;
        this.shapeEffect = shapeEffect;
        this.callback = callback;
        
        // Initialize paint for shape effects
        paint = new Paint();
        paint.setAntiAlias(true);
        // DST_ATOP treats the mask already on the canvas as destination and the drawn image as
        // source: the output takes the image's alpha, with mask color where the mask is opaque and
        // image color where it is transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result = source;
                    
                    if (source != null) {
                        // Apply primary filter if present
                        if (primaryFilter != null) {
                            // The casts expect FilterItem2, EffectItem and ShapeItem; any other
                            // subtype throws ClassCastException, which the catch turns into
                            // delivery of the source.
                            FilterItem2 filterItem = (FilterItem2) primaryFilter;
                            result = BitmapFilterSaver.applyFilter(
                                    context, source,
                                    filterItem.getFilterType());
                        }
                        
                        // Apply secondary filter if present
                        if (secondaryFilter != null) {
                            EffectItem effectItem = (EffectItem) secondaryFilter;
                            Bitmap temp = EffectProcessor.applyEffect(context, result, effectItem.getEffect());
                            // The previous intermediate is freed only if it is neither the source
                            // nor the bitmap just returned, since an effect may hand back its own
                            // input.
                            if (result != source && result != temp) {
                                result.recycle();
                            }
                            result = temp;
                        }
                        
                        // Apply shape effect if present
                        if (shapeEffect != null) {
                            ShapeItem shapeItem = (ShapeItem) shapeEffect;
                            // The name "b00" means no shape, so masking is skipped and result
                            // passes through.
                            if (!"b00".equals(shapeItem.getName())) {
                                ShapeResult shapeResult = ShapeProcessor.createShape(context,
                                        source.getWidth(), source.getHeight(), shapeItem);
                                int left = shapeResult.getLeft();
                                int rightInset = shapeResult.getRightInset();
                                int top = shapeResult.getTop();
                                int bottomInset = shapeResult.getBottomInset();

                                // The source bounds shrunk by the shape's insets; for example a
                                // 1000x800 source with left 50, top 40, rightInset 50 and
                                // bottomInset 40 gives (50,40)-(950,760), and result is stretched
                                // into it.
                                Rect dst = new Rect(left, top,
                                        source.getWidth() - rightInset,
                                        source.getHeight() - bottomInset);

                                Bitmap bmMask = shapeResult.getBitmap();
                                // The mask is scaled to the full source size; filter false turns
                                // off bilinear filtering.
                                Bitmap tmp = Bitmap.createScaledBitmap(bmMask,
                                        source.getWidth(),
                                        source.getHeight(),
                                        false);
                                bmMask.recycle();

                                // Drawing goes into tmp, so the scaled mask bitmap becomes the
                                // output.
                                Canvas canvas = new Canvas(tmp);

                                // 整个图片铺上去
                                canvas.drawBitmap(result,
                                        null,
                                        dst, paint);

                                // Cleanup previous result
                                if (result != source) {
                                    result.recycle();
                                }
                                result = tmp;
                            }
                        }
                    }
                    
                    // Return result on UI thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onBitmapReady(result);
                            }
                        }
                    });
                    
                } catch (Exception e) {
                    // On any exception the caller gets the original source, through the handler
                    // like the success result.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onBitmapReady(source);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
