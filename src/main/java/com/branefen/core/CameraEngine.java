package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elradex.baseutil.base.thread.ThreadExecutorProxy;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.syneno.libkiracamera.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The camera screens' renderer, render-less: there is no GPU under Robolectric, so it never calls
 * GLSurfaceView.setRenderer and draws nothing on the view. It keeps the last NV21 preview frame of
 * the camera that CameraController hands it, or the still picture given to setImage, and renders
 * on the CPU when a picture is needed: the frame becomes ARGB pixels (YuvConverter), goes through
 * the filter group (CameraEvent, stars included), is turned upright by the camera's rotation and
 * cut to the view's shape (CENTER_CROP).
 * <ul>
 * <li>The screen: each camera frame, still picture and requestRender is rendered on a background
 * thread (ThreadExecutorProxy) and shown in the ImageView camera_preview_image that lies over the
 * surface (a frame that comes while the previous one is still being rendered is skipped).</li>
 * <li>capture() hands that picture to FrameCallback.onPictureTaken. On the still-picture screen,
 * requestRender() does so when TemplateKiraPicVideoActivity.captureRequested is set, and clears
 * it.</li>
 * <li>Recording writes a real MP4 (H.264, no audio) with the pure-Java jcodec encoder
 * (org.jcodec:jcodec 0.2.5): the rendered frames, each camera frame or each requestRender, scaled
 * to the size given to startRecording, at 10 frames a second of recording time: a frame is
 * written when one is due, and repeated until the next one comes, so the video lasts as long as
 * the recording. A frame that comes while the previous one is still being encoded is skipped.</li>
 * </ul>
 */
public class CameraEngine {

    private static final String TAG = "CameraEngine";
    private static final int VIDEO_FPS = 10;
    private static final int MAX_REPEAT = VIDEO_FPS;
    private static final String PIC_SCREEN = "org.syneno.libkiracamera.activity.TemplateKiraPicVideoActivity";

    public enum CropMode {
        CENTER_CROP
    }

    public interface StateCallback {
        void onStateChanged();
    }

    public interface FrameCallback {
        /** Each NV21 preview frame of the camera. */
        void onPreviewFrame(byte[] data);

        /** The rendered picture asked for by capture(), as ARGB pixels. */
        void onPictureTaken(int[] pixels, int width, int height);

        /** Each camera frame written into the recording, with its time in the video (microseconds). */
        void onVideoFrame(byte[] data, long timestamp);
    }

    public interface SurfaceCallback {
        void onSurfaceReady();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GLSurfaceView surfaceView;
    private CropMode cropMode = CropMode.CENTER_CROP;
    private StateCallback stateCallback;
    private volatile FrameCallback frameCallback;
    private volatile CameraEvent filter;

    private Camera camera;
    private volatile byte[] lastFrame;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int rotation;
    private volatile Bitmap image;
    private volatile ImageView screen;
    private final AtomicBoolean showing = new AtomicBoolean(false);

    private final Object recordLock = new Object();
    private final AtomicBoolean encoding = new AtomicBoolean(false);
    private ExecutorService encoderThread;
    private SequenceEncoder encoder;
    private volatile boolean recording;
    private volatile boolean paused;
    private int recordWidth;
    private int recordHeight;
    private long recordStart;
    private long framesWritten;
    private boolean recordFailed;

    public CameraEngine(Context context) {
    }

    /** The view the preview would be drawn on: its size is used for CENTER_CROP, and the picture is shown over it. */
    public void setSurfaceView(GLSurfaceView view, boolean keepContext) {
        this.surfaceView = view;
        this.screen = view.getParent() instanceof View
                ? (ImageView) ((View) view.getParent()).findViewById(R.id.camera_preview_image) : null;
    }

    public void setScaleType(CropMode mode) {
        this.cropMode = mode;
    }

    public void setStateCallback(StateCallback callback) {
        this.stateCallback = callback;
    }

    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    /** The surface is ready once laid out: the callback runs on the main thread right after. */
    public void setSurfaceCallback(final SurfaceCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSurfaceReady();
            }
        });
    }

    /** Renders this picture instead of camera frames. */
    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
        notifyState();
        show(null);
    }

    public void setFilter(CameraEvent group) {
        this.filter = group;
    }

    public void addFilter(GPUImageFilter filter, CameraEvent group) {
        if (group == null) {
            return;
        }
        group.addFilter(filter);
        this.filter = group;
    }

    public void replaceFilter(GPUImageFilter oldFilter, GPUImageFilter newFilter) {
        CameraEvent group = filter;
        if (group != null) {
            group.replaceFilter(oldFilter, newFilter);
        }
    }

    /**
     * A frame is due. For a still picture this is when a requested capture is taken and a
     * recording gets its next frame; camera frames do that as they come.
     */
    public void requestRender() {
        if (image == null) {
            return;
        }
        show(null);
        if (takeCaptureRequest()) {
            capture();
        }
        if (recording && !paused) {
            offerFrame(null);
        }
    }

    /**
     * Reads and clears the still-picture screen's static captureRequested flag. It is looked up
     * by name, so this class does not depend on that screen's class.
     */
    private static boolean takeCaptureRequest() {
        try {
            Field flag = Class.forName(PIC_SCREEN).getField("captureRequested");
            synchronized (CameraEngine.class) {
                if (flag.getBoolean(null)) {
                    flag.setBoolean(null, false);
                    return true;
                }
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no capture flag", e);
        }
        return false;
    }

    /** Renders the current picture and hands it to FrameCallback.onPictureTaken. */
    public void capture() {
        Bitmap picture = render(lastFrame);
        FrameCallback callback = frameCallback;
        if (picture == null || callback == null) {
            return;
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        if (picture != image) {
            picture.recycle();
        }
        callback.onPictureTaken(pixels, w, h);
    }

    /** true holds the recording: no more frames are written and a running recording is dropped. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused && recording) {
            stopRecording(true);
        }
    }

    /**
     * Starts writing the rendered frames into file as an MP4 of width x height (rounded down to
     * even numbers). The last flag tells a camera recording from a still-picture one; both are
     * written the same way.
     */
    public void startRecording(File file, int width, int height, boolean fromCamera) {
        synchronized (recordLock) {
            if (recording) {
                stopRecording(true);
            }
            recordWidth = Math.max(2, width & ~1);
            recordHeight = Math.max(2, height & ~1);
            framesWritten = 0;
            recordFailed = false;
            try {
                encoder = SequenceEncoder.createSequenceEncoder(file, VIDEO_FPS);
            } catch (IOException e) {
                Log.e(TAG, "cannot record into " + file, e);
                encoder = null;
                return;
            }
            encoderThread = Executors.newSingleThreadExecutor();
            recordStart = System.currentTimeMillis();
            paused = false;
            recording = true;
        }
        // the first frame right away, so a short recording still holds a picture
        offerFrame(lastFrame);
    }

    /**
     * Ends the recording. discard: the caller throws the file away, so it is only closed; otherwise
     * the last picture is repeated up to the time recorded.
     * Returns whether a recording was written (or, when discarding, was running).
     */
    public boolean stopRecording(boolean discard) {
        long stopped = System.currentTimeMillis();
        SequenceEncoder enc;
        ExecutorService thread;
        synchronized (recordLock) {
            if (!recording && encoder == null) {
                return false;
            }
            recording = false;
            enc = encoder;
            thread = encoderThread;
            encoder = null;
            encoderThread = null;
        }
        if (thread != null) {
            thread.shutdown();
            try {
                thread.awaitTermination(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (enc == null) {
            return discard;
        }
        try {
            // the last picture fills the video up to the time recorded
            long due = Math.max(1, (stopped - recordStart) * VIDEO_FPS / 1000);
            if (!discard && framesWritten < due) {
                writeFrames(enc, render(lastFrame), (int) (due - framesWritten));
            }
            enc.finish();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "closing the recording failed", e);
            return discard;
        }
        return discard || (!recordFailed && framesWritten > 0);
    }

    /** Called by CameraController once the camera previews at width x height. */
    void attachCamera(Camera camera, int width, int height, int rotation) {
        if (width != frameWidth || height != frameHeight) {
            this.lastFrame = null;
        }
        this.camera = camera;
        this.frameWidth = width;
        this.frameHeight = height;
        this.rotation = rotation;
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                onCameraFrame(data);
            }
        });
        notifyState();
    }

    /** Called by CameraController when it releases the camera. */
    void detachCamera(Camera camera) {
        if (camera != null && camera == this.camera) {
            this.camera = null;
        }
    }

    private void notifyState() {
        if (stateCallback != null) {
            stateCallback.onStateChanged();
        }
    }

    private void onCameraFrame(byte[] data) {
        if (data == null) {
            return;
        }
        lastFrame = data;
        FrameCallback callback = frameCallback;
        if (callback != null) {
            callback.onPreviewFrame(data);
        }
        show(data);
        if (recording && !paused) {
            offerFrame(data);
        }
    }

    /** Encodes the frame on the encoder thread, unless it is still busy with the previous one. */
    private void offerFrame(final byte[] frame) {
        final ExecutorService thread;
        synchronized (recordLock) {
            thread = encoderThread;
            if (!recording || thread == null || !encoding.compareAndSet(false, true)) {
                return;
            }
        }
        try {
            thread.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        encodeNow(frame);
                    } finally {
                        encoding.set(false);
                    }
                }
            });
        } catch (RuntimeException e) {
            encoding.set(false);
        }
    }

    /** Renders the frame on a background thread and shows it, unless the previous one is still being rendered. */
    private void show(final byte[] frame) {
        final ImageView view = screen;
        if (view == null || !showing.compareAndSet(false, true)) {
            return;
        }
        try {
            ThreadExecutorProxy.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap picture = render(frame);
                        if (picture != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setImageBitmap(picture);
                                }
                            });
                        }
                    } finally {
                        showing.set(false);
                    }
                }
            });
        } catch (RuntimeException e) {
            showing.set(false);
        }
    }

    private void encodeNow(byte[] frame) {
        SequenceEncoder enc = encoder;
        long due = (System.currentTimeMillis() - recordStart) * VIDEO_FPS / 1000 + 1;
        if (enc == null || due <= framesWritten) {
            return;
        }
        Bitmap picture = render(frame);
        if (picture == null) {
            return;
        }
        int copies = (int) Math.min(MAX_REPEAT, due - framesWritten);
        long frameTime = framesWritten * 1000000L / VIDEO_FPS;
        try {
            writeFrames(enc, picture, copies);
            FrameCallback callback = frameCallback;
            if (frame != null && callback != null) {
                callback.onVideoFrame(frame, frameTime);
            }
        } catch (IOException | RuntimeException e) {
            recordFailed = true;
            Log.e(TAG, "encoding a frame failed", e);
        } finally {
            if (picture != image) {
                picture.recycle();
            }
        }
    }

    private void writeFrames(SequenceEncoder enc, Bitmap picture, int copies) throws IOException {
        if (picture == null) {
            return;
        }
        Picture rgb = toPicture(picture, recordWidth, recordHeight);
        for (int i = 0; i < copies; i++) {
            enc.encodeNativeFrame(rgb);
            framesWritten++;
        }
    }

    /** The picture scaled (nearest pixel) to w x h, as jcodec RGB (bytes less 128). */
    private static Picture toPicture(Bitmap bitmap, int w, int h) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] src = new int[bw * bh];
        bitmap.getPixels(src, 0, bw, 0, 0, bw, bh);
        Picture pic = Picture.create(w, h, ColorSpace.RGB);
        byte[] dst = pic.getPlaneData(0);
        int i = 0;
        for (int y = 0; y < h; y++) {
            int sy = y * bh / h;
            for (int x = 0; x < w; x++) {
                int c = src[sy * bw + x * bw / w];
                dst[i++] = (byte) (((c >> 16) & 0xff) - 128);
                dst[i++] = (byte) (((c >> 8) & 0xff) - 128);
                dst[i++] = (byte) ((c & 0xff) - 128);
            }
        }
        return pic;
    }

    /** The picture as the screen would show it; null when there is nothing to show yet. */
    private Bitmap render(byte[] frame) {
        Bitmap still = image;
        Bitmap src;
        if (still != null && !still.isRecycled()) {
            src = still;
        } else if (frameWidth > 0 && frameHeight > 0) {
            src = frame != null ? nv21ToBitmap(frame, frameWidth, frameHeight)
                    : Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        } else {
            return null;
        }
        CameraEvent group = filter;
        Bitmap out = src;
        if (group != null) {
            Bitmap filtered = group.apply(src);
            if (filtered != null) {
                out = filtered;
            }
        }
        if (src != still && out != src) {
            src.recycle();
        }
        if (still == null) {
            out = replace(out, rotate(out, rotation), still);
        }
        out = replace(out, centerCrop(out), still);
        return out;
    }

    private static Bitmap replace(Bitmap old, Bitmap next, Bitmap keep) {
        if (next != old && old != keep) {
            old.recycle();
        }
        return next;
    }

    /** Cuts the middle of the picture to the shape of the view, when the view has a size. */
    private Bitmap centerCrop(Bitmap src) {
        GLSurfaceView view = surfaceView;
        if (cropMode != CropMode.CENTER_CROP || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        float viewRatio = view.getHeight() / (float) view.getWidth();
        int cw = w;
        int ch = Math.round(w * viewRatio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h / viewRatio);
        }
        if (Math.abs(cw - w) <= 1 && Math.abs(ch - h) <= 1) {
            return src;
        }
        cw = Math.max(1, cw);
        ch = Math.max(1, ch);
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[cw * ch];
        int ox = (w - cw) / 2;
        int oy = (h - ch) / 2;
        for (int y = 0; y < ch; y++) {
            System.arraycopy(in, (y + oy) * w + ox, out, y * cw, cw);
        }
        Bitmap b = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        b.setPixels(out, 0, cw, 0, 0, cw, ch);
        return b;
    }

    /** Turns the picture clockwise by 90, 180 or 270 degrees. */
    private static Bitmap rotate(Bitmap src, int degrees) {
        int turn = ((degrees % 360) + 360) % 360;
        if (turn != 90 && turn != 180 && turn != 270) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int ow = turn == 180 ? w : h;
        int oh = turn == 180 ? h : w;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx;
                int ny;
                if (turn == 90) {
                    nx = h - 1 - y;
                    ny = x;
                } else if (turn == 180) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else {
                    nx = y;
                    ny = w - 1 - x;
                }
                out[ny * ow + nx] = in[y * w + x];
            }
        }
        Bitmap b = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
        b.setPixels(out, 0, ow, 0, 0, ow, oh);
        return b;
    }

    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        if (nv21.length < width * height * 3 / 2) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        byte[] rgb = new byte[width * height * 3];
        YuvConverter.yuv420spToRgb(rgb, nv21, width, height);
        int[] argb = new int[width * height];
        for (int i = 0, j = 0; i < argb.length; i++, j += 3) {
            argb[i] = 0xff000000 | ((rgb[j] & 0xff) << 16) | ((rgb[j + 1] & 0xff) << 8) | (rgb[j + 2] & 0xff);
        }
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.setPixels(argb, 0, width, 0, 0, width, height);
        return b;
    }
}
