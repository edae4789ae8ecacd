package org.syneno.libkiracamera.activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLException;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.branefen.core.ErrorLogger;
import com.branefen.core.FrameGrid;
import com.branefen.core.StickerFrameProvider;
import com.branefen.core.CameraController;
import com.branefen.core.CameraParams;
import com.branefen.core.CameraEngine;
import com.branefen.core.EditorSettings;
import com.branefen.core.FileSizes;
import java.io.File;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.syneno.libkiracamera.view.RectOnCamera;
import org.syneno.libkiracamera.view.circleProgress.CircularProgressView;

public class TemplateKiraCameraActivity extends BMFragmentActivityTemplate implements RectOnCamera.AutoFocusListener {


    private static final int MSG_RESERVED_AF = 4097;
    private static final int MSG_ENABLE_BUTTONS = 14722;
    public static final int MODE_PHOTO = 1;
    public static boolean canStartCamera;
    protected static final int DEFAULT_PADDING = 16;
    protected static final float MIN_ZOOM = 0.0F;
    protected static final float MAX_SCALE = 2.0F;
    protected static final float MAX_ZOOM = 4.0F;
    protected static final String LOG_TAG = "LibStickerCamera";


    private Camera.Size previewSize;
    private Bitmap cropBitmap;
    private int surfaceWidth;
    private int surfaceHeight2;
    private CameraEngine cameraManager;
    private CameraController cameraHolder;
    private StickerFrameProvider gridLayout;
    private CircularProgressView progressView;
    private String videoPath;
    private File mOutputFile;
    private boolean filterLoaded = false;
    private boolean isCapturing2 = false;
    private int bitmapWidth = 0;
    private float aspectRatio = 1.7777778F;
    private int mTouchCount = 0;
    private int mSwipeCount = 0;
    private boolean flashEnabled = false;
    private int mPageIndex = 0;
    private StickerFrameProvider.FrameShape aspectMode = StickerFrameProvider.FrameShape.RECTANGLE;
    private FrameGrid.FrameLayoutType layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;
    private boolean isPaused = false;
    protected FrameGrid layoutProvider;
    protected FrameLayout cameraContainer;
    private boolean isCapturing = false;

    private int videoRadio = 0;


    class GridLineClickListener implements View.OnClickListener {
        private GridLineClickListener() {
        }

        @Override
        public void onClick(View v) {
            onFilterSelected("bt_gridline_click");
            label:
            {
                if (!EditorSettings.getHdrEnabled()) {
                    gridView.setVisibility(View.VISIBLE);
                    gridIcon.setImageBitmap(TemplateKiraCameraActivity.this.gridOnBitmap);
                    gridLabel.setTextColor(Color.argb(255, 86, 145, 248));
                    EditorSettings.setHdrEnabled(true);
                    // break skips the off-state lines below, so they run only after the grid is
                    // hidden.
                    break label;
                } else {
                    gridView.setVisibility(View.INVISIBLE);
                }

                gridIcon.setImageBitmap(TemplateKiraCameraActivity.this.gridOffBitmap);
                gridLabel.setTextColor(Color.argb(255, 255, 255, 255));
                EditorSettings.setHdrEnabled(false);
            }

        }
    }

    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TemplateKiraCameraActivity.this.exitActivity();
        }
    }

    class DelayedMessageRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Blocks the running thread for one second. 14722 equals MSG_ENABLE_BUTTONS, and
                // it is not sent while isPaused is set.
                Thread.sleep(1000L);
                if (!isPaused) {
                    mUiHandler.sendEmptyMessage(14722);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

        }
    }


    private void onRecordComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Test", "recordComplete - run");
                isPaused = false;
                // The output is handled only when stopRecording reports true, and the file must
                // exist with a size above 10 in unit 2. mOutputFile is cleared only after it has
                // been handed on.
                if (cameraManager.stopRecording(false)) {
                    if (mOutputFile != null && mOutputFile.exists() && FileSizes.sizeInUnit(videoPath, 2) > 10.0D) {
                        TemplateKiraCameraActivity.this.handleAction(2);
                        progressView.setProcess(0);
                        mOutputFile = null;
                    } else {
                        progressView.setProcess(0);
                    }

                    isCapturing2 = true;
                }

            }
        });
    }

    /**
     * Removes the MediaStore row matched by file path. It returns true only when exactly one row
     * is deleted. If no row matches, the file is deleted directly. The cursor is closed on both
     * paths.
     */
    private boolean deleteMedia(String path) {
        ContentResolver contentResolver = this.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{"_id"};
        Cursor cursor = MediaStore.Images.Media.query(contentResolver, uri, columns, "_data=?", new String[]{path}, (String) null);
        boolean result = false;
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri uri1 = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            int deleteResult = this.getContentResolver().delete(uri1, (String) null, (String[]) null);
            if (deleteResult == 1) {
                result = true;
            }
        } else {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            }
        }
        cursor.close();

        return result;
    }

    private String buildOutputPath(String dir, String fileName) {
        // dir must end with a separator, since fileName is appended directly. If dir cannot be
        // created, the file goes into the root folder.
        String outputPath = this.getCodecDirectory() + dir;
        File dirFile = new File(outputPath);
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            return this.getCodecDirectory() + fileName;
        } else {
            return outputPath + fileName;
        }
    }

    private String getCodecDirectory() {
        String cacheDir = Environment.getExternalStorageDirectory() + "/Codec/";
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            // Falls back to the app's external files folder. Either result ends with "/".
            cacheDir = this.getExternalFilesDir((String) null).getAbsolutePath() + "/";
        }

        return cacheDir;
    }

    private void toggleRecording() {
        // isPaused is true while recording runs: the first call starts recording, and the next one
        // hands the output on.
        if (this.isPaused) {
            this.isPaused = false;
            this.handleAction(2);
        } else {
            this.isPaused = true;
            Log.i("lucavideo", "startRecording  mSurfaceWidth:" + this.surfaceWidth + "  mSurfaceHeight:" + this.surfaceHeight2);
            Log.i("lucavideo", "startRecording  suitVideoSize h:" + this.previewSize.height + "  suitVideoSize w:" + this.previewSize.width);
            // previewSize must already be set. Its height is passed before its width.
            this.cameraManager.startRecording(this.mOutputFile, this.previewSize.height, this.previewSize.width, true);
        }

    }

    private Camera.Size findPreviewSize(int cameraId) {
        // Returns null when no camera is open or its parameters cannot be read.
        if (this.cameraHolder.camera == null) {
            return null;
        } else {
            Camera.Parameters params;
            try {
                params = this.cameraHolder.camera.getParameters();
            } catch (Exception ex) {
                return null;
            }

            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            // videoRadio 0 asks for a 16:9 preview, and any other value asks for 4:3.
            Camera.Size size = CameraParams.getInstance().chooseVideoSizeWithRatio(sizes, cameraId, this.videoRadio == 0 ? 1.777F : 1.333F);
            return size;
        }
    }

    private File createMediaFile(int type) {
        String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
        File dir = new File(basePath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d("SquareMaker", "failed to create directory");
            return null;
        } else {
            // Names have one-second resolution, so two calls within the same second produce the
            // same file name.
            String timestamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
            File mediaFile;
            if (type == 1) {
                mediaFile = new File(dir.getPath() + File.separator + "IMG_" + timestamp + ".jpg");
                return mediaFile;
            } else if (type == 2) {
                mediaFile = new File(dir.getPath() + File.separator + "VID_" + timestamp + ".mp4");
                return mediaFile;
            } else {
                // Type 1 gives a .jpg and type 2 an .mp4; any other type, or a DCIM/Camera folder
                // that cannot be created, gives null.
                return null;
            }
        }
    }

    private void setCropMode(StickerFrameProvider.FrameShape newMode) {
        // Every mode change resets mPageIndex to 0 and saves it as the camera id. Shapes other
        // than the three listed keep the previous ratio and layout.
        rebuildFilterChain();
        mPageIndex = 0;
        aspectMode = newMode;
        switch (aspectMode) {
            case SQUARE:
                // Ratios are height/width: square 1, rectangle 4:3, fullscreen 16:9.
                aspectRatio = 1.0F;
                layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_SQUARE;
                break;
            case RECTANGLE:
                aspectRatio = 1.3333334F;
                layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;
                break;
            case FULLSCREEN:
                aspectRatio = 1.7777778F;
                layoutMode = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;
                break;
            default:
                break;
        }
        this.refreshPreviewLayout();
        EditorSettings.setCropShape(this.aspectMode);
        EditorSettings.setAspectRatio(this.aspectRatio);
        EditorSettings.setWatermarkEnabled(this.flashEnabled);
        EditorSettings.setLayoutType(this.layoutMode);
        EditorSettings.setCameraId(this.mPageIndex);
    }


    private void resetGridLayout() {
        if (gridLayout != null) {
            gridLayout = null;
        }
        // The provider is built from aspectMode, so call this after the mode changes.
        gridLayout = new StickerFrameProvider(aspectMode);
    }

    private Bitmap readPixels(int x, int y, int width, int height, GL10 gl) throws OutOfMemoryError {
        // Two int arrays of width*height are held at once. At 1080x1920 that is 2,073,600 ints,
        // about 8 MB each. A GLException returns null, while OutOfMemoryError reaches the caller.
        int len = width * height;
        int[] pixelData = new int[len];
        int[] reversedData = new int[len];
        IntBuffer pixelBuffer = IntBuffer.wrap(pixelData);
        ((Buffer) pixelBuffer).position(0);

        try {
            // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE, one int per pixel.
            gl.glReadPixels(x, y, width, height, 6408, 5121, pixelBuffer);

            // Flip the rows vertically and swap the red and blue channels
            for (int row = 0; row < height; ++row) {
                int srcOffset = row * width;
                // GL rows start at the bottom, so source row 0 lands in the last destination row.
                // With height 4, row 0 goes to row 3.
                int dstOffset = (height - row - 1) * width;

                for (int col = 0; col < width; ++col) {
                    int pixel = pixelData[srcOffset + col];
                    // GL returns bytes R,G,B,A, which read as a little-endian int put red in the
                    // low byte. Keeping alpha and green (0xFF00FF00) and swapping the low and
                    // third bytes gives the ARGB ints Bitmap expects.
                    reversedData[dstOffset + col] = pixel & -16711936 | pixel << 16 & 16711680 | pixel >> 16 & 255;
                }
            }
        } catch (GLException e) {
            return null;
        }

        return Bitmap.createBitmap(reversedData, width, height, Bitmap.Config.ARGB_8888);
    }

    private void saveFrameBitmap(int[] rgba, FrameGrid.FrameLayoutType layoutType, int layoutIndex, int width, int height, boolean hasOverlay, int cameraId) {
        Bitmap.createBitmap(rgba, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Crops the RGBA frame to the current crop shape and layout cell, scales it, and passes it to
     * onFrameCropped. Returns false only if a bitmap cannot be made. Surface sizes must be nonzero
     * because they are divisors.
     */
    private boolean processFrame(int[] rgba, int cameraId, int width, int height) {
        Matrix scaleMatrix = new Matrix();
        Bitmap baseBitmap = Bitmap.createBitmap(rgba, width, height, Bitmap.Config.ARGB_8888);
        if (baseBitmap == null) {
            return false;
        } else {
            bitmapWidth = baseBitmap.getWidth();
            if (aspectMode == StickerFrameProvider.FrameShape.SQUARE) {
                if (layoutProvider.getLayoutIndex() == 6) {
                    if (cameraId == 1) {
                        aspectRatio = 2.0F;
                    } else {
                        aspectRatio = 1.0F;
                    }
                }

                if (layoutProvider.getLayoutIndex() == 7) {
                    if (cameraId == 1) {
                        aspectRatio = 0.5F;
                    } else {
                        aspectRatio = 1.0F;
                    }
                }

                if (layoutProvider.getLayoutIndex() == 10) {
                    if (cameraId == 1) {
                        aspectRatio = 0.75F;
                    } else if (cameraId == 2) {
                        aspectRatio = 1.5F;
                    } else if (cameraId == 3) {
                        aspectRatio = 1.0F;
                    } else {
                        aspectRatio = 1.0F;
                    }
                }

                // A cameraId outside 1..3 leaves aspectRatio at whatever an earlier call or mode
                // set.
                if (layoutProvider.getLayoutIndex() == 11) {
                    if (cameraId == 1) {
                        aspectRatio = 1.3333334F;
                    } else if (cameraId == 2) {
                        aspectRatio = 0.6666667F;
                    } else if (cameraId == 3) {
                        aspectRatio = 2.0F;
                    }
                }

                if (layoutProvider.getLayoutIndex() == 12) {
                    if (cameraId == 1) {
                        aspectRatio = 0.6666667F;
                    } else {
                        aspectRatio = 0.33333334F;
                    }
                }

                // aspectRatio here is height over width. When the surface is wider than the target
                // box, mTouchCount is the left/right margin; otherwise mSwipeCount is the
                // top/bottom margin, both in surface pixels. With a 1080x1920 surface and ratio
                // 1.0, 1080 < 1920, so mSwipeCount = (1920 - 1080) / 2 = 420.
                boolean widthDominant = surfaceWidth >= surfaceHeight2 / aspectRatio;
                mTouchCount = 0;
                mSwipeCount = 0;
                if (widthDominant) {
                    mTouchCount = Math.abs((int) ((surfaceWidth - surfaceHeight2 / aspectRatio) / 2.0F));
                } else {
                    mSwipeCount = Math.abs((int) ((surfaceHeight2 - surfaceWidth * aspectRatio) / 2.0F));
                }
            } else if (aspectMode == StickerFrameProvider.FrameShape.RECTANGLE) {
                if (layoutProvider.getLayoutIndex() == 6) {
                    if (cameraId == 1) {
                        aspectRatio = 2.0F;
                    } else {
                        aspectRatio = 1.0F;
                    }

                    // Rectangle mode scales every per-cell ratio by 4/3. Because aspectRatio is a
                    // field, the result persists for later calls and for setCropMode's saved
                    // value.
                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                if (layoutProvider.getLayoutIndex() == 7) {
                    if (cameraId == 1) {
                        aspectRatio = 0.5F;
                    } else {
                        aspectRatio = 1.0F;
                    }

                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                if (layoutProvider.getLayoutIndex() == 10) {
                    if (cameraId == 1) {
                        aspectRatio = 0.75F;
                    } else if (cameraId == 2) {
                        aspectRatio = 1.5F;
                    } else if (cameraId == 3) {
                        aspectRatio = 1.0F;
                    } else {
                        aspectRatio = 1.0F;
                    }

                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                if (layoutProvider.getLayoutIndex() == 11) {
                    if (cameraId == 1) {
                        aspectRatio = 1.3333334F;
                    } else if (cameraId == 2) {
                        aspectRatio = 0.6666667F;
                    } else if (cameraId == 3) {
                        aspectRatio = 2.0F;
                    }

                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                if (layoutProvider.getLayoutIndex() == 12) {
                    if (cameraId == 1) {
                        aspectRatio = 0.6666667F;
                    } else {
                        aspectRatio = 0.33333334F;
                    }

                    aspectRatio = aspectRatio * 4.0F / 3.0F;
                }

                boolean widthDominant = surfaceWidth >= surfaceHeight2 / aspectRatio;
                mTouchCount = 0;
                mSwipeCount = 0;
                if (widthDominant) {
                    mTouchCount = Math.abs((int) ((surfaceWidth - surfaceHeight2 / aspectRatio) / 2.0F));
                } else {
                    mSwipeCount = Math.abs((int) ((surfaceHeight2 - surfaceWidth * aspectRatio) / 2.0F));
                }
            }

            Bitmap croppedBitmap = null;
            float scale;
            int cropX;
            int cropY;
            // Ratios of 1 or more derive the crop from height, smaller ones from width. For a
            // 1080x1920 bitmap on a same-sized surface at ratio 1.0: scale 1, cropY 420, cropX 0,
            // giving a 1080x1080 crop.
            if (aspectRatio >= 1.0F) {
                scale = (float) baseBitmap.getHeight() / surfaceHeight2;
                int paddingTop = Math.abs((int) ((float) mSwipeCount * scale));
                cropX = (int) ((baseBitmap.getWidth() - (baseBitmap.getHeight() - paddingTop * 2) / aspectRatio) / 2.0F);
                cropY = paddingTop;
            } else {
                scale = (float) baseBitmap.getWidth() / surfaceWidth;
                cropX = Math.abs((int) ((float) mTouchCount * scale));
                cropY = (int) ((baseBitmap.getHeight() - (baseBitmap.getWidth() - cropX * 2) * aspectRatio) / 2.0F);
            }

            // The offsets go negative when the target box is larger than the bitmap, so they are
            // clamped to the edge.
            if (cropY < 0) {
                cropY = 0;
            }

            if (cropX < 0) {
                cropX = 0;
            }

            // Size of the crop area in bitmap pixels
            int totalPadding;
            int cropWidth;
            if (aspectRatio >= 1.0F) {
                totalPadding = (int) ((float) surfaceHeight2 * scale - cropY * 2);
                cropWidth = (int) (totalPadding / aspectRatio);
            } else {
                cropWidth = (int) ((float) surfaceWidth * scale - cropX * 2);
                totalPadding = (int) (cropWidth * aspectRatio);
            }

            if (cropX + cropWidth > baseBitmap.getWidth()) {
                if (cropY + totalPadding > baseBitmap.getHeight()) {
                    Bitmap.createBitmap(baseBitmap, cropX, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
                } else {
                    Bitmap.createBitmap(baseBitmap, cropX, cropY, baseBitmap.getWidth(), totalPadding);
                }

                // When the crop would pass the right edge, the full bitmap width from x 0 is kept
                // at the computed height.
                croppedBitmap = Bitmap.createBitmap(baseBitmap, 0, cropY, baseBitmap.getWidth(), totalPadding);
            } else if (cropY + totalPadding > baseBitmap.getHeight()) {
                // When it would pass the bottom edge, the full height from y 0 is kept instead.
                // Bitmap.createBitmap throws if a region leaves the source.
                croppedBitmap = Bitmap.createBitmap(baseBitmap, cropX, 0, cropWidth, baseBitmap.getHeight());
            } else {
                croppedBitmap = Bitmap.createBitmap(baseBitmap, cropX, cropY, cropWidth, totalPadding);
            }

            // createBitmap can hand back the source itself, so the base is recycled only when it
            // is a separate object.
            if (baseBitmap != null && baseBitmap != croppedBitmap && !baseBitmap.isRecycled()) {
                baseBitmap.recycle();
            }

            int maxSide = this.computeSize(cameraId);
            float maxSideF = maxSide;
            // The output is computeSize(cameraId) wide, and its height is width times aspectRatio.
            // A 540-wide crop into 1080 gives scale 2.0; at ratio 1.333 the output is 1080x1440.
            scale = maxSideF / ((float) croppedBitmap.getWidth() + 0.0F);
            scaleMatrix.postScale(scale, scale, 0.0F, 0.0F);
            Bitmap outputBitmap = Bitmap.createBitmap(maxSide, (int) (maxSideF * aspectRatio), Bitmap.Config.ARGB_8888);
            if (outputBitmap.isRecycled()) {
                return false;
            } else {
                Canvas canvas = new Canvas(outputBitmap);
                // Adds anti-aliasing and bitmap filtering so the scaled draw is smoothed.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(croppedBitmap, scaleMatrix, null);
                if (croppedBitmap != null && croppedBitmap != outputBitmap && !croppedBitmap.isRecycled()) {
                    croppedBitmap.recycle();
                }

                // Only cameraId 1 replaces cropBitmap; the old one is recycled first. Its size is
                // bitmapWidth by bitmapWidth*4/3 in rectangle mode, for example 1080x1440,
                // otherwise square.
                if (cameraId == 1) {
                    int blurWidth;
                    blurWidth = this.bitmapWidth;
                    if (this.cropBitmap != null) {
                        if (!this.cropBitmap.isRecycled()) {
                            this.cropBitmap.recycle();
                        }

                        this.cropBitmap = null;
                    }

                    if (aspectMode == StickerFrameProvider.FrameShape.RECTANGLE) {
                        this.cropBitmap = Bitmap.createBitmap(blurWidth, (int) ((float) (blurWidth * 4) / 3.0F), Bitmap.Config.ARGB_8888);
                    } else {
                        this.cropBitmap = Bitmap.createBitmap(blurWidth, blurWidth, Bitmap.Config.ARGB_8888);
                    }
                }
                onFrameCropped(outputBitmap, cameraId);

                // Only asks the runtime to collect; the large bitmaps above are already recycled.
                System.gc();
                return true;
            }
        }
    }
}
