package org.syneno.libkiracamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import com.branefen.core.CameraEngine;
import com.branefen.core.CameraHelper;
import com.branefen.core.FrameGrid;
import com.branefen.core.PrefsUtil;
import com.branefen.core.StickerFrameProvider;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.syneno.libkiracamera.view.FilterNextHintView;
import org.syneno.libkiracamera.view.RectOnCamera;

/**
 * Camera screen that composites one or more shots into a grid on cropBitmap. It then hands the
 * result on to the share flow or the video editor.
 */
public class TemplateKiraCameraActivity extends BMFragmentActivityTemplate implements
        RectOnCamera.AutoFocusListener {

    protected String filterName;
    protected float brightness = 0;
    protected int mode = 1;

    protected FrameGrid layoutProvider;
    Bitmap filterBitmap3;

    protected static final float MAX_ZOOM = 4.0F;

  public static final String selectPicturePathKey = "SelectPicturePath";

    private int screenWidth;

  private CameraEngine cameraManager;



  private CameraHelper  previewHelper ;

  public static final int MODE_VIDEO = 2;

    private String mTempPathC, mTempPathD;

    /**
     * Closes the screen without saving anything.
     */
    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            exitActivity();
        }
    }

    private ViewGroup containerView;


    /**
     * Starts the next screen without finishing this one, so Back returns to the camera.
     */
    class LaunchActivityClickListener implements View.OnClickListener {
        private LaunchActivityClickListener() {}

        @Override
        public void onClick(View view) {
            Intent launch = new Intent(TemplateKiraCameraActivity.this, getNextActivityClass());
            startActivity(launch);
        }
    }

    /**
     * Stays 0 until computeSize replaces it with the chosen canvas width. drawLayoutPiece uses it
     * as the canvas width, so with 0 every piece and line collapses to nothing.
     */
    private int bitmapWidth = 0;
    /**
     * Sent as pic_ratio only when a single photo was taken.
     */
    private float aspectRatio = 16f / 9f;

    private StickerFrameProvider.FrameShape aspectMode = StickerFrameProvider.FrameShape.RECTANGLE;

    /**
     * Above 1, launchShare sends a square ratio of 1 instead of aspectRatio.
     */
    private int currentPhotoCount = 0;

    /**
     * When false, the last page of a layout skips all frame and divider lines.
     */
    private boolean isDrawBorder = false;

    /**
     * Draws one captured piece into its cell of cropBitmap for the current layout. Pieces
     * accumulate on the same bitmap across calls, so the pages must arrive in order. Only the
     * highest page of each layout draws the frame and dividers, so the lines land on top of every
     * piece. A page number a layout does not list draws nothing.
     */
    private void drawLayoutPiece(Bitmap bitmap, int page) {
        // cropBitmap must be a mutable bitmap, because Canvas rejects an immutable one.
        Canvas canvas = new Canvas(cropBitmap);
        int canvasWidth = bitmapWidth;

        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, including the
        // drawBitmap calls that pass a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        float ratioForRectangle = 4f / 3f;
        // Canvas height per unit of width. With RECTANGLE and canvasWidth 1080, the canvas is 1440
        // tall; any other shape gives a 1080 square.
        float ratio = this.aspectMode == StickerFrameProvider.FrameShape.RECTANGLE ? ratioForRectangle : 1f;
        Paint paint = null;
        float borderWidth = 0;
        float bottom = 0;
        float right = 0;
        // A layout index outside 1..12 leaves the canvas untouched.
        switch (layoutProvider.getLayoutIndex()) {
            case 1:

                // A null source rect scales the whole bitmap into the full canvas, whatever its
                // own size.
                canvas.drawBitmap(bitmap, null, new Rect(0,
                        0, canvasWidth, (int) (canvasWidth * ratio)), null);

                if (!isDrawBorder) {
                    break;
                }

                paint = createPaint();

                borderWidth = paint.getStrokeWidth();

                bottom = canvasWidth * ratio;
                right = canvasWidth;
                // Each edge line is inset by half the stroke width so the whole stroke stays
                // inside the canvas. With a 4 px stroke, the top line sits at y = 2 and covers
                // 0..4.
                canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                        + borderWidth / 2, paint);
                canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2, bottom,
                        paint);
                canvas.drawLine(0, bottom - borderWidth / 2, right, bottom
                        - borderWidth / 2, paint);
                canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0, paint);
                break;

            case 2:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvasWidth, canvasWidth), null);
                        break;
                    case 2:

                        // Drawn at its own pixel size with only an offset. The piece must already
                        // be the cell's size, or it spills past the cell or the canvas edge.
                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();

                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, bottom, paint);
                        break;
                    case 3:
                        break;
                }
                break;
            // Two rows: the second piece starts at half the canvas height.
            case 3:
                switch (page) {
                    case 1:

                        canvas.drawBitmap(bitmap, 0, 0, null);

                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 2, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, canvasWidth * ratio / 2f, canvasWidth,
                                canvasWidth * ratio / 2f, paint);
                        break;
                    case 3:
                        break;
                }
                break;
            // Three columns. At width 1080 the pieces start at x = 0, 360 and 720.
            case 4:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, (canvasWidth / 3f), 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, (canvasWidth * 2 / 3f), 0, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(canvasWidth / 3f, 0, canvasWidth / 3f, bottom, paint);
                        canvas.drawLine(canvasWidth / 3f * 2, 0, canvasWidth / 3f * 2, bottom,
                                paint);
                        break;
                }
                break;
            // Three rows. At width 1080 with RECTANGLE (height 1440) the pieces start at y = 0,
            // 480 and 960.
            case 5:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 3, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio * 2 / 3, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, canvasWidth * ratio / 3f, canvasWidth,
                                canvasWidth * ratio / 3f, paint);
                        canvas.drawLine(0, canvasWidth * ratio / 3f * 2, canvasWidth,
                                canvasWidth * ratio / 3f * 2, paint);
                        break;
                }
                break;
            // Left piece spans the full height. The right half holds two pieces stacked at y = 0
            // and half the height.
            case 6:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 2,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, bottom, paint);
                        canvas.drawLine(canvasWidth / 2f, bottom / 2, canvasWidth, bottom / 2,
                                paint);
                        break;
                }
                break;
            // Top piece spans the full width. The bottom half holds two pieces side by side.
            case 7:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 2, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 2,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, bottom / 2, right, bottom / 2, paint);
                        canvas.drawLine(right / 2, bottom / 2, right / 2, bottom, paint);
                        break;
                }
                break;
            // Two by two grid, filled left to right and then top to bottom.
            case 8:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 2, null);
                        break;
                    case 4:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 2,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, bottom / 2, right, bottom / 2, paint);
                        canvas.drawLine(canvasWidth / 2, 0, canvasWidth / 2, bottom, paint);
                        break;
                }
                break;
            // Two columns by three rows, filled row by row.
            case 9:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 3, null);
                        break;
                    case 4:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 3,
                                null);
                        break;
                    case 5:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio * 2 / 3, null);
                        break;
                    case 6:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio * 2 / 3,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, canvasWidth * ratio / 3f, canvasWidth,
                                canvasWidth * ratio / 3f, paint);
                        canvas.drawLine(0, canvasWidth * ratio / 3f * 2, canvasWidth,
                                canvasWidth * ratio / 3f * 2, paint);
                        canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, bottom, paint);
                        break;
                }
                break;
            // Top row is split two thirds and one third. Bottom row is split in halves.
            case 10:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, canvasWidth * 2f / 3f, 0, null);
                        break;
                    case 3:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 2, null);
                        break;
                    case 4:

                        canvas.drawBitmap(bitmap, canvasWidth / 2f, canvasWidth * ratio / 2,
                                null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, bottom / 2, right, bottom / 2, paint);
                        canvas.drawLine(canvasWidth / 2f, bottom / 2, canvasWidth / 2f, bottom,
                                paint);
                        canvas.drawLine(canvasWidth / 3f * 2, 0, canvasWidth / 3f * 2,
                                bottom / 2, paint);
                        break;
                }
                break;
            // Left column holds a tall piece above a piece starting at two thirds of the height.
            // The right half holds the third piece.
            case 11:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 3 * 2, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, canvasWidth / 2f, 0, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, bottom, paint);
                        canvas.drawLine(0, bottom / 3 * 2, canvasWidth / 2f, bottom / 3 * 2,
                                paint);
                        break;
                }
                break;
            // Top piece over a bottom strip that starts at two thirds of the height.
            case 12:
                switch (page) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:

                        canvas.drawBitmap(bitmap, 0, canvasWidth * ratio / 3 * 2, null);

                        if (!isDrawBorder) {
                            break;
                        }

                        paint = createPaint();
                        borderWidth = paint.getStrokeWidth();
                        bottom = canvasWidth * ratio;
                        right = canvasWidth;
                        canvas.drawLine(0, 0 + borderWidth / 2, right, 0
                                + borderWidth / 2, paint);
                        canvas.drawLine(right - borderWidth / 2, 0, right - borderWidth / 2,
                                bottom, paint);
                        canvas.drawLine(0, bottom - borderWidth / 2, right,
                                bottom - borderWidth / 2, paint);
                        canvas.drawLine(0 + borderWidth / 2, bottom, 0 + borderWidth / 2, 0,
                                paint);
                        canvas.drawLine(0, bottom / 3 * 2, right, bottom / 3 * 2, paint);
                        break;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Picks the canvas width and returns the pixel size for one piece of the current layout. It
     * also overwrites bitmapWidth with the canvas width, so drawLayoutPiece sees the same value.
     */
    private int computeSize(int page) {
        // Uses the smaller of the bitmap and screen widths unless that is below 960, then the
        // larger. Bitmap 720 and screen 1080 give 1080. Bitmap 1440 and screen 1080 give 1080.
        int side = (bitmapWidth > screenWidth ? screenWidth : bitmapWidth);
        if (side < 960) {
            if (bitmapWidth > screenWidth) {
                side = bitmapWidth;
            } else {
                side = screenWidth;
            }
        } else if (bitmapWidth > screenWidth) {
            side = screenWidth;
        }

        // Later calls start from this value rather than the original bitmap width.
        bitmapWidth = side;
        // the piece size is rounded up by adding 0.99 before truncation
        if (this.aspectMode == StickerFrameProvider.FrameShape.RECTANGLE) {
            // RECTANGLE halves layout 1 as well. The square branch below keeps layout 1 at the
            // full side.
            switch (layoutProvider.getLayoutIndex()) {
                case 1:
                case 2:
                    // With side 1081 this gives (int)(540.5 + 0.99) = 541. With side 1080 it gives
                    // (int)(540.99) = 540.
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 4:
                    side = (int) (side / 3f + 0.99f);
                    break;
                case 6:
                    side = (int) (side / 2 + 0.99f);
                    break;
                case 7:
                    // The first piece of layout 7 spans the full width, so it keeps the full side.
                    if (page == 1) {
                        break;
                    }
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 8:
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 9:
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 10:
                    // With side 1080 the pieces are 720, 360 and 540 for page 1, page 2 and later
                    // pages.
                    if (page == 1) {
                        side = (int) (side * 2f / 3f + 0.99f);
                    } else if (page == 2) {
                        side = (int) (side * 1f / 3f + 0.99f);
                    } else {
                        side = (int) (side / 2f + 0.99f);
                    }
                    break;
                case 11:
                    side = (int) (side / 2f + 0.99f);
                    break;
                // Layouts 3, 5 and 12, and any unlisted index, keep the full side.
                default:
                    break;
            }
        } else {
            switch (layoutProvider.getLayoutIndex()) {
                case 2:
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 4:
                    side = (int) (side / 3f + 0.99f);
                    break;
                case 6:
                    side = (int) (side / 2 + 0.99f);
                    break;
                case 7:
                    if (page == 1) {
                        break;
                    }
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 8:
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 9:
                    side = (int) (side / 2f + 0.99f);
                    break;
                case 10:
                    if (page == 1) {
                        side = (int) (side * 2f / 3f + 0.99f);
                    } else if (page == 2) {
                        side = (int) (side * 1f / 3f + 0.99f);
                    } else {
                        side = (int) (side / 2f + 0.99f);
                    }
                    break;
                case 11:
                    side = (int) (side / 2f + 0.99f);
                    break;
                // Layouts 1, 3, 5 and 12, and any unlisted index, keep the full side.
                default:
                    break;
            }
        }
        return side;
    }

    private Bitmap cropBitmap;

    private void exitActivity() {
        finish();
    }

    /**
     * Shows the filter hint overlay only when the stored lookup comes back null, and stores a
     * value under the same key first.
     */
    private void showFirstLaunchHint() {
        String launchTimes = PrefsUtil.getString(TemplateKiraCameraActivity.this,
                "camera_launch_times", "first_launch");

        if (launchTimes == null) {
            // first launch: remember it in the preferences
            PrefsUtil.putString(TemplateKiraCameraActivity.this, "camera_launch_times", "first_launch",
                    "has_launch");
            //add hint view
            FilterNextHintView hintView = new FilterNextHintView(TemplateKiraCameraActivity.this);

            // containerView must be set before this runs.
            containerView.addView(hintView);
        }
    }

    /**
     * Action ids other than 1 and 2 are ignored.
     */
    public void handleAction(int actionId) {
        if (actionId == 1) {
            launchShare();
        } else if (actionId == 2) {//视频

            openVideoEditor();

        }
    }

    /**
     * Sends the saved result to the home screen and closes the camera.
     */
    public void launchShare() {
        onImageSaved("photo_filter:" + filterName);

        Intent launch = new Intent(this, getHomeActivityClass());
        launch.putExtra("time_state", mTempPathC);
        launch.putExtra("time_format", mTempPathD);
        launch.putExtra("ShareActivity", getPhotoActivityClass().getName());

        launch.putExtra("videoradio", videoRadio);

        // Multi-photo layouts always report a square ratio. A single shot reports aspectRatio,
        // which is 16/9 unless changed.
        if (currentPhotoCount > 1) {
            launch.putExtra("pic_ratio", 1f);
        } else {
            launch.putExtra("pic_ratio", aspectRatio);
        }



        // setFlags replaces any flags already on the intent rather than adding to them.
        launch.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launch);
        // Finishing after the start removes the camera from the back stack, so Back from the next
        // screen does not return here.
        finish();
    }

    private int videoRadio = 0;


}
