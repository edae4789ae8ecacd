/*
 * Composes a picture-in-picture image: a filtered, blurred square background scaled to the view
 * width, with a filtered foreground drawn inside a movable crop rectangle, cut to a mask and
 * covered by an overlay. setBitmaps builds both layers from one source, setMaskBitmaps supplies
 * the mask and overlay, and setRegion fixes the base region that the crop must keep covering.
 * Nothing is drawn until the foreground, mask and overlay all exist. Layout must run before
 * setBitmaps, since the background is scaled by viewWidth, and setRegion must run before touch
 * input, which drags and pinch-scales the crop rectangle. Filter and blur changes re-run GPU
 * filter chains on kept unfiltered copies, so effects do not stack.
 */
package com.mirino.collagemaker.activity.pip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.branefen.core.AnalyticsTracker;
import com.branefen.core.BitmapCallback;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.BlurFilter;
import com.branefen.core.ErrorLogger;
import com.branefen.core.FilterChain;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class EffectPIPView extends View {

    private GPUFilterType filterType;
    private GPUFilterType frontFilterType;
    private GPUFilterType blurFilterType;
    private Context context;
    private Resources resources;
    private int bitmapWidth;
    private int bitmapHeight;
    private Paint paint;
    private Bitmap blurOriBitmap;
    /**
     * Multiplier on the blur sizes used by applyBlurFilter and setBlurLevel; setBlurLevel sets it
     * from the slider, and it is 1 until then.
     */
    private float scale = 1;
    /**
     * Background width divided by 640, so blur sizes grow with image size; it is recomputed
     * whenever the background changes.
     */
    private float ratio = 1.5f;
    /**
     * Edges, in view coordinates, of the rectangle the filtered foreground is stretched into;
     * setRegion sets them and moveCrop and scaleCrop shift them.
     */
    private float cropLeft = 0;
    private float cropTop = 0;
    private float cropRight = 0;
    private float cropBottom = 0;
    protected static final int MODE_NONE = 0;
    protected static final int MODE_DRAG = 1;
    protected static final int MODE_POINTER_UP = 2;
    protected static final int MODE_ZOOM = 3;
    /**
     * Gesture state driven by onTouchEvent; MODE_POINTER_UP marks that a finger has just lifted,
     * so the next move only resynchronises lastPoint.
     */
    protected int touchMode = MODE_NONE;
    protected float lastDistance;
    protected PointF lastPoint = new PointF();
    protected PointF midPoint = new PointF();
    protected PointF currentPoint = new PointF();
    protected float lastAngle;
    /**
     * Region set by setRegion that the crop rectangle must strictly contain; moveCrop and
     * scaleCrop reject any change that would expose part of it.
     */
    private RectF baseRect;
    private float regionSize = 960.0f;

    public EffectPIPView(Context context) {
        super(context);
        this.context = context;
        resources = getResources();
        initPaint();
        initXfermodes();
    }

    public EffectPIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = getResources();
        initPaint();
        initXfermodes();
    }

    /**
     * Opens an asset and decodes it. Returns null when opening fails, in which case the
     * IOException is logged, and, as BitmapFactory does, when the data cannot be decoded.
     */
    public static Bitmap loadBitmapFromAssets(Resources resources, String path) {
        Bitmap image = null;
        InputStream is = null;
        try {
            is = resources.getAssets().open(path);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }

        return image;
    }

    public void setFilterType(GPUFilterType type) {
        this.filterType = type;
    }

    /**
     * Scales the bitmap so its shorter side equals targetSize, then cuts a centred targetSize
     * square. For example, 800×600 with 600 stays 800×600, with cutX = (800-600)/2 = 100 and cutY
     * = 0. Returns null for a null or recycled source, a non-positive size or a failed allocation.
     * Returns source itself when either side is below targetSize, so callers must compare the
     * result with the input before recycling.
     */
    public static Bitmap cropToSquare(Bitmap source, int targetSize) {
        if (source == null || source.isRecycled() || targetSize <= 0) {
            return null;
        }
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        if (srcWidth >= targetSize && srcHeight >= targetSize) {

            // The longer side is rescaled by the same factor as the shorter one; for example,
            // 1200×900 to 500 gives 1200*500/900 = 666 after integer division.
            int destSide = Math.max(srcWidth, srcHeight) * targetSize / Math.min(srcWidth, srcHeight);
            Bitmap fixedSrc = null;
            int cutX = 0;
            int cutY = 0;

            // 缩放到 (targetSide, destSide)
            int fixWidth = srcWidth > srcHeight ? destSide : targetSize;
            int fixHeight = srcWidth > srcHeight ? targetSize : destSide;

            try {
                fixedSrc = Bitmap.createScaledBitmap(source, fixWidth, fixHeight, true);
            } catch (Exception e) {
                return null;
            }
            cutX = (fixWidth - targetSize) / 2;
            cutY = (fixHeight - targetSize) / 2;

            // 裁剪剩余操作
            Bitmap result;
            try {
                result = Bitmap.createBitmap(fixedSrc, cutX, cutY, targetSize, targetSize);
                fixedSrc.recycle();
            } catch (Exception e) {
                return null;
            }
            return result;
        }
        return source;
    }

    private Bitmap blurBitmap;
    private Bitmap frontResult;
    private Bitmap maskBitmap;
    private Bitmap overlayBitmap;
    private Rect frontSrcRect;
    private RectF frontDstRect;
    private Rect maskSrcRect;
    private RectF maskDstRect;
    private int viewWidth;
    private int viewHeight;
    Bitmap cacheBitmap;
    private Bitmap sourceBitmap;
    private Bitmap frontOriBitmap;
    private Xfermode dstInMode;
    private Xfermode srcAtopMode;
    private PorterDuff.Mode dstInModeType;
    private PorterDuff.Mode srcAtopModeType;

    /**
     * Re-filters the kept unfiltered foreground with one filter of the given type and replaces
     * frontResult; it does nothing until setBitmaps has supplied a live foreground.
     */
    public void applyFrontFilter(GPUFilterType type) {
        if (frontOriBitmap != null && !frontOriBitmap.isRecycled()) {
            frontFilterType = type;
            GPUImageFilter gpuImageFilter = BitmapFilterSaver.createFilter(context, frontFilterType);
            FilterChain chain = new FilterChain(new ArrayList<GPUImageFilter>());
            chain.addFilter(gpuImageFilter);
            frontResult = BitmapFilterSaver.filterBitmap(frontOriBitmap, chain);
            invalidate();
        }
    }

    /**
     * Rebuilds the background from blurOriBitmap with three blur passes followed by a filter of
     * the given type. It runs asynchronously: the old blurBitmap is recycled and nulled first, so
     * drawComposite draws no background until the callback stores the result. It needs a live
     * blurBitmap, so setBitmaps must have run.
     */
    public void applyBlurFilter(GPUFilterType type) {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {

            blurFilterType = type;
            // For example, a 1080-wide background gives 1080/640 = 1.6875, so with scale 1 the
            // passes use sizes 9.45, 6.075 and about 3.88.
            ratio = blurBitmap.getWidth() / 640f;
            GPUImageFilter gpuImageFilter = BitmapFilterSaver.createFilter(context, blurFilterType);
            BlurFilter blurFilter1 = new BlurFilter();
            // Texel steps come from bitmapWidth and bitmapHeight, which setBitmaps last set to the
            // background's final size.
            blurFilter1.setTexelWidth(1.0f / (bitmapWidth * 1.0f));
            blurFilter1.setTexelHeight(1.0f / (bitmapHeight * 1.0f));
            blurFilter1.setBlurSize(5.6f * ratio * scale);
            BlurFilter blurFilter2 = new BlurFilter();
            blurFilter2.setTexelWidth(1.0f / (bitmapWidth * 1.0f));
            blurFilter2.setTexelHeight(1.0f / (bitmapHeight * 1.0f));
            blurFilter2.setBlurSize(3.6f * ratio * scale);
            BlurFilter blurFilter = new BlurFilter();
            blurFilter.setTexelWidth(1.0f / (bitmapWidth * 1.0f));
            blurFilter.setTexelHeight(1.0f / (bitmapHeight * 1.0f));
            blurFilter.setBlurSize(2.3f * ratio * scale);
            FilterChain chain = new FilterChain(new ArrayList<GPUImageFilter>());
            chain.addFilter(blurFilter1);
            chain.addFilter(blurFilter2);
            chain.addFilter(blurFilter);
            chain.addFilter(gpuImageFilter);
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                blurBitmap.recycle();
                blurBitmap = null;
            }
            BitmapFilterSaver.filterBitmapAsync(blurOriBitmap, chain, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap result) {
                    blurBitmap = result;
                    invalidate();
                }
            });
        }
    }

    /**
     * Builds the same chain as applyBlurFilter but runs it synchronously. scale is mapped from a
     * 0–100 progress to 0.5–1.5, so 0 halves the base sizes and 100 gives one and a half times
     * them. Falls back to filterType when no blur filter type has been chosen. The new scale stays
     * in the field, so later applyBlurFilter calls reuse it.
     */
    public void setBlurLevel(int progress) {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            scale = mapProgress(progress, 0.5f, 1.5f);
            ratio = blurBitmap.getWidth() / 640f;
            GPUImageFilter gpuImageFilter;
            if (blurFilterType != null) {
                gpuImageFilter = BitmapFilterSaver.createFilter(context, blurFilterType);
            } else {
                gpuImageFilter = BitmapFilterSaver.createFilter(context, filterType);
            }
            BlurFilter blurFilter1 = new BlurFilter();
            blurFilter1.setTexelWidth(1.0f / (bitmapWidth * 1.0f));
            blurFilter1.setTexelHeight(1.0f / (bitmapHeight * 1.0f));
            blurFilter1.setBlurSize(5.6f * ratio * scale);
            BlurFilter blurFilter2 = new BlurFilter();
            blurFilter2.setTexelWidth(1.0f / (bitmapWidth * 1.0f));
            blurFilter2.setTexelHeight(1.0f / (bitmapHeight * 1.0f));
            blurFilter2.setBlurSize(3.6f * ratio * scale);
            BlurFilter blurFilter = new BlurFilter();
            blurFilter.setTexelWidth(1.0f / (bitmapWidth * 1.0f));
            blurFilter.setTexelHeight(1.0f / (bitmapHeight * 1.0f));
            blurFilter.setBlurSize(2.3f * ratio * scale);
            FilterChain chain = new FilterChain(new ArrayList<GPUImageFilter>());
            chain.addFilter(blurFilter1);
            chain.addFilter(blurFilter2);
            chain.addFilter(blurFilter);
            chain.addFilter(gpuImageFilter);
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                blurBitmap.recycle();
                blurBitmap = null;
            }
            blurBitmap = BitmapFilterSaver.filterBitmap(blurOriBitmap, chain);
            invalidate();
        }
    }

    /**
     * Takes ownership: both arguments are copied into mutable fields and then recycled, so the
     * caller must not use them afterwards. Any previous mask and overlay are recycled first.
     */
    public void setMaskBitmaps(Bitmap maskBitmap, Bitmap overlayBitmap) {
        if (this.maskBitmap != null && !this.maskBitmap.isRecycled())
            this.maskBitmap.recycle();
        this.maskBitmap = null;
        if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled())
            this.overlayBitmap.recycle();
        this.overlayBitmap = null;
        this.maskBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
        this.overlayBitmap = overlayBitmap.copy(overlayBitmap.getConfig(), true);
        if (maskBitmap != null && !maskBitmap.isRecycled())
            maskBitmap.recycle();
        if (overlayBitmap != null && !overlayBitmap.isRecycled())
            overlayBitmap.recycle();
        invalidate();
    }

    /**
     * Resets both layers from one source, which is copied rather than kept. The foreground keeps
     * the full image. The background is cut to a centred square of the shorter side and scaled to
     * viewWidth; for example, 1200×900 in a 1080-wide view gives a 900 square scaled by 1.2 to
     * 1080×1080. A null or recycled source leaves both layers null.
     */
    public void setBitmaps(Bitmap bitmap) {
        if (frontOriBitmap != null && !frontOriBitmap.isRecycled()) {
            frontOriBitmap.recycle();
        }
        frontOriBitmap = null;
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }
        blurBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            frontOriBitmap = bitmap.copy(bitmap.getConfig(), true);
            blurBitmap = bitmap.copy(bitmap.getConfig(), true);
            ratio = 1.5f;
            bitmapWidth = frontOriBitmap.getWidth();
            bitmapHeight = frontOriBitmap.getHeight();

            Bitmap cacheResult = null;
            if (bitmapWidth > bitmapHeight) {
                cacheResult = cropToSquare(blurBitmap, bitmapHeight);
            } else {
                cacheResult = cropToSquare(blurBitmap, bitmapWidth);
            }
            // cropToSquare can hand back its input, so the old bitmap is recycled only when a
            // distinct, live result came back.
            if (!(blurBitmap == null) && !blurBitmap.isRecycled() && cacheResult != null && !cacheResult.isRecycled() && blurBitmap != cacheResult) {
                blurBitmap.recycle();
                blurBitmap = null;
                blurBitmap = cacheResult;
            }
            // This local scale fits the square to the view width and hides the blur-multiplier
            // field, so the blur chain below does not include that field.
            float scale = viewWidth / (float) blurBitmap.getWidth();
            bitmapWidth = blurBitmap.getWidth();
            bitmapHeight = blurBitmap.getHeight();

            Bitmap cacheResult2 = null;

            Matrix m = new Matrix();
            m.postScale(scale, scale); // 长和宽放大缩小的比例
            RectF src = new RectF(0, 0, bitmapWidth, bitmapHeight);
            RectF dst = new RectF();
            m.mapRect(dst, src);
            int width = Math.round(dst.width()), height = Math.round(dst.height());
            // With viewWidth still 0 the scaled size rounds to 0, so the square is copied unscaled
            // instead and an analytics event is logged.
            if (width == 0 || height == 0) {
                AnalyticsTracker.getInstance().logEvent("bugPipcreateBitmap0");
                cacheResult2 = Bitmap.createBitmap(blurBitmap, 0, 0,
                        bitmapWidth, bitmapHeight, null, true);
            } else {
                cacheResult2 = Bitmap.createBitmap(blurBitmap, 0, 0,
                        bitmapWidth, bitmapHeight, m, true);
            }
            if (!(blurBitmap == null) && !blurBitmap.isRecycled() && blurBitmap != cacheResult2) {
                blurBitmap.recycle();
                blurBitmap = null;
            }

            blurBitmap = cacheResult2;
            bitmapWidth = blurBitmap.getWidth();
            bitmapHeight = blurBitmap.getHeight();
            // An unblurred, scaled copy is taken before the blur chain runs; applyBlurFilter and
            // setBlurLevel rebuild the background from it.
            blurOriBitmap = blurBitmap.copy(blurBitmap.getConfig(), true);
            ratio = blurBitmap.getWidth() / 640f;
            GPUImageFilter gpuImageFilter;
            // The front and blur layers each use their own chosen type when one is set, and fall
            // back to the shared filterType otherwise.
            if (frontFilterType == null) {
                gpuImageFilter = BitmapFilterSaver.createFilter(context, filterType);
            } else {
                gpuImageFilter = BitmapFilterSaver.createFilter(context, frontFilterType);
            }
            FilterChain chain = new FilterChain(new ArrayList<GPUImageFilter>());
            chain.addFilter(gpuImageFilter);
            frontResult = BitmapFilterSaver.filterBitmap(frontOriBitmap, chain);
            BlurFilter blurFilter1 = new BlurFilter();
            blurFilter1.setTexelWidth(1.0f / (bitmapWidth * 1.0f)); // 5.6
            blurFilter1.setTexelHeight(1.0f / (bitmapHeight * 1.0f));
            // Unlike in applyBlurFilter and setBlurLevel, these sizes leave out the scale
            // multiplier field.
            blurFilter1.setBlurSize(5.6f * ratio);
            BlurFilter blurFilter2 = new BlurFilter();
            blurFilter2.setTexelWidth(1.0f / (bitmapWidth * 1.0f)); // 3.6
            blurFilter2.setTexelHeight(1.0f / (bitmapHeight * 1.0f));
            blurFilter2.setBlurSize(3.6f * ratio);
            BlurFilter blurFilter = new BlurFilter();
            blurFilter.setTexelWidth(1.0f / (bitmapWidth * 1.0f)); // 2.3
            blurFilter.setTexelHeight(1.0f / (bitmapHeight * 1.0f));
            blurFilter.setBlurSize(2.3f * ratio);
            GPUImageFilter blurGPUImageFilter;
            if (blurFilterType == null) {
                blurGPUImageFilter = BitmapFilterSaver.createFilter(context, filterType);
            } else {
                blurGPUImageFilter = BitmapFilterSaver.createFilter(context, blurFilterType);
            }
            FilterChain blurChain = new FilterChain(new ArrayList<GPUImageFilter>());
            blurChain.addFilter(blurFilter1);
            blurChain.addFilter(blurFilter2);
            blurChain.addFilter(blurFilter);
            blurChain.addFilter(blurGPUImageFilter);
            blurBitmap = BitmapFilterSaver.filterBitmap(blurBitmap, blurChain);
            invalidate();
        }
    }

    private void initXfermodes() {
        dstInModeType = PorterDuff.Mode.DST_IN;
        srcAtopModeType = PorterDuff.Mode.SRC_ATOP;
        this.dstInMode = new PorterDuffXfermode(dstInModeType);
        this.srcAtopMode = new PorterDuffXfermode(srcAtopModeType);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onDraw(Canvas canvas) {
        drawComposite(canvas);
    }

    /**
     * Draws only when the foreground, mask and overlay all exist. The foreground is stretched into
     * the crop rectangle on the offscreen cacheBitmap, then DST_IN with the mask scales it by the
     * mask's alpha. On the target, inside a saved layer, the background is drawn first. The masked
     * foreground is then laid on with SRC_ATOP, so it shows only over pixels the background
     * already covers, and the overlay goes on top.
     */
    private void drawComposite(Canvas canvas) {
        if (frontResult != null && maskBitmap != null && overlayBitmap != null) {
            frontSrcRect = new Rect(0, 0, frontResult.getWidth(), frontResult.getHeight());
            frontDstRect = new RectF(cropLeft, cropTop, cropRight, cropBottom);
            maskSrcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            // The mask and overlay are stretched to a viewWidth square from the top-left, matching
            // the background size that setBitmaps produces.
            maskDstRect = new RectF(0, 0, viewWidth, viewWidth);
            Canvas cacheCanvas = null;
            if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                // Allocated at the view size on the first draw and reused afterwards, as long as
                // it is not recycled.
                cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
            cacheCanvas = new Canvas(cacheBitmap);
            int count = canvas.saveLayer(0, 0, viewWidth, viewHeight, paint, Canvas.ALL_SAVE_FLAG);
            cacheCanvas.drawBitmap(frontResult, frontSrcRect, frontDstRect, paint);
            paint.setXfermode(dstInMode);
            cacheCanvas.drawBitmap(maskBitmap, maskSrcRect, maskDstRect, paint);
            // The Xfermode is reset after each special draw because every draw here shares the one
            // paint.
            paint.setXfermode(null);
            if (blurBitmap != null) {
                canvas.drawBitmap(blurBitmap, 0, 0, paint);
            }
            paint.setXfermode(srcAtopMode);
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
            paint.setXfermode(null);
            canvas.drawBitmap(overlayBitmap, maskSrcRect, maskDstRect, paint);
            canvas.restoreToCount(count);
        }
    }

    /**
     * Renders the same composite into a new bitmap of the view size. The result stays fully
     * transparent when any of the three required bitmaps is missing, and the view must have been
     * laid out so the size is not zero.
     */
    public Bitmap renderToBitmap() {
        Bitmap result = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawComposite(canvas);
        return result;
    }

    /**
     * Records the size that setBitmaps uses to scale the background and that drawComposite uses
     * for its layer, cache and mask square.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scales the rect in place about its own centre; for example, left 100 and right 300 with
     * scale 1.1 become 90 and 310.
     */
    public void scaleRect(float scale, RectF rect) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        matrix.mapRect(rect);
    }

    public void transformRect(float xTran, float yTran, RectF rect) {
        Matrix matrix = new Matrix();
        matrix.mapRect(rect);
    }

    /**
     * Stores the base region, whose third and fourth arguments are its right and bottom edges,
     * then fits a crop rectangle of aspect w:h that covers the region and is centred on it. The
     * first guess matches one dimension; if the other then falls short, the other dimension is
     * matched instead. For example, region 100,100,500,400 with w 1000 and h 900: matching height
     * gives width 300×1000/900 ≈ 333, which is less than 400, so width is matched and height
     * becomes 400×0.9 = 360, spanning 70 to 430.
     */
    public void setRegion(float x, float y, float width, float height, float w, float h, float regionSize) {
        this.regionSize = regionSize;
        baseRect = new RectF(x, y, width, height);
        RectF rect = new RectF(x, y, width, height);
        if (w > h) { // 先以高为基准
            float cropWidth = (rect.bottom - rect.top) * w / h;
            cropLeft = rect.centerX() - cropWidth / 2;
            cropTop = rect.top;
            cropRight = rect.centerX() + cropWidth / 2;
            cropBottom = rect.bottom;
            float bW = (rect.right - rect.left);
            float bH = (rect.bottom - rect.top);
            float bWH = w / h;
            float bHW = h / w;
            float bH2W = (rect.bottom - rect.top) * (w / h);
            Log.i("luca", "bW:" + bH2W);
            if (bH2W < rect.right - rect.left) {
                float cropHeight = (rect.right - rect.left) * (h / w);
                cropLeft = rect.left;
                cropTop = rect.centerY() - cropHeight / 2;
                cropRight = rect.right;
                cropBottom = rect.centerY() + cropHeight / 2;
            }
        } else { // 先以宽为基准
            float cropHeight = (rect.right - rect.left) * h / w;
            cropLeft = rect.left;
            cropTop = rect.centerY() - cropHeight / 2;
            cropRight = rect.right;
            cropBottom = rect.centerY() + cropHeight / 2;
            float bW = (rect.right - rect.left);
            float bH = (rect.bottom - rect.top);
            float bWH = w / h;
            float bHW = h / w;
            float bW2H = (rect.right - rect.left) * (h / w);
            if (bW2H < rect.bottom - rect.top) {
                float cropWidth = (rect.bottom - rect.top) * (w / h);
                cropLeft = rect.centerX() - cropWidth / 2;
                cropTop = rect.top;
                cropRight = rect.centerX() + cropWidth / 2;
                cropBottom = rect.bottom;
            }
        }

        invalidate();
    }

    public Bitmap getBlurOri_bitmap() {
        return blurOriBitmap;
    }

    public void setBlurOri_bitmap(Bitmap blurOri_bitmap) {
        this.blurOriBitmap = blurOri_bitmap;
    }

    public Bitmap getFrontOri_bitmap() {
        return frontOriBitmap;
    }

    public void setFrontOri_bitmap(Bitmap frontOri_bitmap) {
        this.frontOriBitmap = frontOri_bitmap;
    }

    /**
     * Moves the crop rectangle by half the finger delta, each axis separately, and only when it
     * would still strictly contain the base region on that axis. For example, with base left 100
     * and crop left 33.3, a drag of +100 moves the crop to 83.3, but +150 would give 108.3 and is
     * refused whole. setRegion must have set baseRect first.
     */
    public void moveCrop(float xTran, float yTran) {
        boolean result = false;
        if (baseRect.left > cropLeft + xTran / 2 && baseRect.right < cropRight + xTran / 2) {
            cropLeft += xTran / 2;
            cropRight += xTran / 2;
            result = true;
        }
        if (baseRect.top > cropTop + yTran / 2 && baseRect.bottom < cropBottom + yTran / 2) {
            cropTop += yTran / 2;
            cropBottom += yTran / 2;
            result = true;
        }
        if (result) {
            invalidate();
        }
    }

    /**
     * Scales the crop rectangle about its centre and keeps the result only if it still strictly
     * contains the base region, so shrinking stops before an edge reaches that region.
     */
    public void scaleCrop(float scale) {
        RectF currect = new RectF(cropLeft, cropTop, cropRight, cropBottom);
        scaleRect(scale, currect);

        if (baseRect.left > currect.left && baseRect.right < currect.right && baseRect.top > currect.top && baseRect.bottom < currect.bottom) {
            cropLeft = currect.left;
            cropTop = currect.top;
            cropRight = currect.right;
            cropBottom = currect.bottom;
            invalidate();
        }
    }

    /**
     * 两个手指间的距离
     */
    private double getPointerDistance(MotionEvent event) {
        // Uses pointer indices 0 and 1 only, so a third finger is ignored; callers must make sure
        // two pointers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 两个手指的中点
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 两个手指的角度
     */
    private float getPointerAngle(MotionEvent event) {
        // Gives the angle of the line from pointer 1 to pointer 0 in degrees, from -180 to 180.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture; any exception
     * thrown while handling an event is caught and the event is dropped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    currentPoint.x = event.getX();
                    currentPoint.y = event.getY();
                    touchMode = MODE_DRAG;
                    lastPoint.set(currentPoint.x, currentPoint.y);
                    break;
                // After a finger lifts, pointer index 0 may belong to another finger, so the next
                // move only resets lastPoint instead of dragging, which avoids a jump.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = MODE_POINTER_UP;
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = MODE_NONE;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // lastPoint is reset only when the new pointer takes index 0.
                    if (event.getActionIndex() < 1) {
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }
                    lastDistance = (float) getPointerDistance(event);
                    lastAngle = getPointerAngle(event);
                    touchMode = MODE_ZOOM;
                    computeMidPoint(midPoint, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentPoint.x = event.getX();
                    currentPoint.y = event.getY();
                    float xTran = currentPoint.x - lastPoint.x;
                    float yTran = currentPoint.y - lastPoint.y;
                    // lastPoint advances even when moveCrop refuses the move, so a refused delta
                    // is discarded rather than added to the next one.
                    if (touchMode == MODE_DRAG) {
                        moveCrop(xTran, yTran);
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }
                    if (touchMode == MODE_POINTER_UP) {
                        touchMode = MODE_DRAG;
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }
                    if (touchMode == MODE_ZOOM) {
                        float newDistance = (float) getPointerDistance(event);
                        computeMidPoint(midPoint, event);
                        // The scale factor is the change in finger spread since the last move; for
                        // example, 200 px to 220 px gives 1.1.
                        scaleCrop(newDistance / lastDistance);
                        lastDistance = newDistance;
                        float newAngle = getPointerAngle(event);
                        float deltaAngle = newAngle - lastAngle;
                        /* 获得旋转角度 */
                        lastAngle = newAngle;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Recycles every bitmap the view holds without clearing the fields, so call it only once the
     * view will no longer draw or render.
     */
    public void recycleAll() {
        recycleBitmap(frontResult);
        recycleBitmap(maskBitmap);
        recycleBitmap(blurBitmap);
        recycleBitmap(overlayBitmap);
        recycleBitmap(cacheBitmap);
        recycleBitmap(blurOriBitmap);
        recycleBitmap(frontOriBitmap);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Linear map of a 0–100 progress onto start..end; for example, 25 with 0.5 to 1.5 gives 0.75.
     * Values outside 0–100 extrapolate past the ends.
     */
    public static float mapProgress(int progress, float start, float end) {
        return (end - start) * progress / 100f + start;
    }

}
