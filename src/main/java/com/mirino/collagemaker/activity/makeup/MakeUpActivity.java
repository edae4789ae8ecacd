/*
 * Runs a single-photo editing screen: it resolves an incoming image Uri to a file where it can,
 * measures the picture with EXIF rotation applied, loads a downscaled bitmap into the preview, and
 * fits the preview, the text/sticker overlay and the sticker canvas between the top and bottom
 * bars. Each tool button clears whatever panel occupies highBarLayout and opens one new panel. The
 * three bitmap panels report back through the BarControlListener methods, which swap the edited
 * bitmap, while the beauty panel applies filter levels straight to the preview. Sharing renders
 * the preview at the measured size, paints the text layer over it, saves a JPEG and opens the
 * share screen.
 */
package com.mirino.collagemaker.activity.makeup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.MainActivity;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;
import com.mirino.collagemaker.application.CollageMakerApplication;
import com.mirino.libstickercollage.stickervertical.VerStickerView;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.melralin.libfuncview.bodyshaper.BodyShaperBar;
import com.melralin.libfuncview.slimbody.SlimBodyBar;
import com.melralin.libfuncview.stretchlegs.StretchLegsBar;
import com.melralin.libsquare.ISShowTextStickerView;
import com.branefen.core.ErrorLogger;
import com.branefen.core.ResultCallback;
import com.branefen.core.StickerInfo;
import com.branefen.core.BarControlListener;
import com.branefen.core.FilterItem2;
import com.branefen.core.BitmapLoader2;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.BitmapLoadCallback;
import com.branefen.core.MediaDirectory;
import com.branefen.core.SaveCallback;
import com.branefen.core.ImageSaver;
import com.branefen.core.BaseItem;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ScreenUtils;

import java.io.File;

import org.photoart.instatextview.textview.BMInstaTextView;
import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.sticker.drawonview.BMStickerCanvasView;

public class MakeUpActivity extends BMFragmentActivityTemplate implements BarControlListener
{
    /**
     * Holds the back and share buttons. It is hidden together with gifContainer while the sticker
     * panel is open, and when visible it adds 50 dp to the height reserved in updateLayout.
     */
    private FrameLayout				topBar;

    /**
     * When visible, adds another 50 dp to the height reserved in updateLayout.
     */
    FrameLayout						adBanner;

    /**
     * Read from the "function_name" extra; the value "sticker" makes scheduleStickerPanel open the
     * sticker panel after an image load.
     */
    private String					functionName;

    /**
     * Tool buttons; each click listener opens one panel in highBarLayout.
     */
    View stretchContainer;
    View slimContainer;
    View enlargeContainer;
    View stickerContainer;
    View beautyContainer;

    /**
     * clearBars nulls all of these, so at most one panel is tracked at a time.
     */
    private StretchLegsBar			stretchLegsBar;
    private SlimBodyBar				slimBodyBar;
    private BodyShaperBar			bodyShaperBar;
    private MakeupBeautyBar			beautyBar;

    /**
     * Host for the active panel; clearBars removes all of its children before a new panel is
     * added.
     */
    private FrameLayout				highBarLayout;

    /**
     * Non-null only while the sticker panel is open; onKeyDown and onActivityResult test it to
     * know that.
     */
    private VerStickerView			stickerView;

    private BMStickerCanvasView		stickerCanvasView;

    private Uri						sourceUri;
    /**
     * Uri returned by the saver for the most recently saved JPEG.
     */
    private Uri resultUri;
    /**
     * Working bitmap shown in the preview and handed to each new bitmap panel; onConfirm replaces
     * it and recycles the old one.
     */
    private Bitmap					sourceBitmap;

    /**
     * Full-size render built by renderResult and written by saveImage; it is recycled after a
     * save, before each new render and in onDestroy.
     */
    private Bitmap					outputBitmap;

    private SizeViewRename					imageView;
    /**
     * Hosts the text and sticker layer; its result bitmap is drawn over the render when sharing.
     */
    private BMInstaTextView					textView;

    /**
     * Rotation-corrected pixel size from readImageSize; it selects the layout branch in
     * updateLayout and is the render size in renderResult.
     */
    private int						originalWidth;
    private int						originalHeight;

    /**
     * Copied from the preview in updateLayout; the worked numbers there show how it is used.
     */
    private float fullScale;
    private int scaledHeight = 0;

    /**
     * Guards saveImage; both save callbacks clear it.
     */
    private boolean					isSaving = false;

    private FrameLayout             gifContainer;

    /**
     * Pixels added to the top offset of the overlay rectangle in both layout branches.
     */
    private static final int IMAGE_PADDING = 15;

    /**
     * The Uri is looked up in this order: the "uri2" extra, the "uri" extra, then the intent data.
     * If none is present, nothing is loaded and the preview stays empty. initViews must run first,
     * because loading and layout use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makeup);

        initViews();
        Intent intent = getIntent();
        sourceUri = intent.getParcelableExtra("uri2");
        if (sourceUri == null)
            sourceUri = intent.getParcelableExtra("uri");
        if (sourceUri == null)
            sourceUri = intent.getData();

        if (sourceUri != null)
        {
            try {
                // A failure here leaves sourceUri unchanged, since each branch assigns it only
                // after the path lookup and the File construction succeed.
                resolveFileUri();
            } catch (Exception e) {
            }
            loadImage(sourceUri, true);
        }
        // scheduleStickerPanel reads this field from the load callback, not at the moment
        // loadImage is called.
        functionName = intent.getStringExtra("function_name");
    }

    /**
     * Wires the buttons to their listeners and links the text view's sticker layer with
     * stickerCanvasView in both directions, so each holds a reference to the other. The canvas
     * starts invisible.
     */
    void initViews()
    {
        topBar = (FrameLayout) findViewById(R.id.square_topbar);
        findViewById(R.id.square_back).setOnClickListener(new BackClickListener());
        findViewById(R.id.square_share).setOnClickListener(new ShareClickListener());

        adBanner = (FrameLayout) findViewById(R.id.ad_banner);

        stretchContainer = findViewById(R.id.square_strech_container);
        stretchContainer.setOnClickListener(new StretchClickListener());

        slimContainer = findViewById(R.id.square_slimbd_container);
        slimContainer.setOnClickListener(new SlimClickListener());

        enlargeContainer = findViewById(R.id.square_enlarge_container);
        enlargeContainer.setOnClickListener(new EnlargeClickListener());

        stickerContainer = findViewById(R.id.square_sticker_container);
        stickerContainer.setOnClickListener(new StickerClickListener());

        beautyContainer  = findViewById(R.id.square_beauty_container);
        beautyContainer.setOnClickListener(new BeautyClickListener());

        gifContainer    = (FrameLayout) findViewById(R.id.include_gif);

        stickerCanvasView = (BMStickerCanvasView) findViewById(R.id.sticker_canvas_view);
        stickerCanvasView.initCanvas();

        textView = (BMInstaTextView) findViewById(R.id.square_instatextview);
        imageView = (SizeViewRename) findViewById(R.id.squareImageView);
        imageView.setSizeRotationEnable(true);
        imageView.setSizeScaleEnable(true);
        imageView.fitBackgroundToView();
        imageView.setLockTouch(true);
        imageView.setBackGroundVisibility(false);

        if (imageView != null)
        {
            // This local, typed as ISShowTextStickerView, shadows the stickerView field, which is
            // not touched here.
            ISShowTextStickerView stickerView = (ISShowTextStickerView) textView.getShowTextView();
            stickerCanvasView.setStickerCallBack(stickerView);
            stickerView.setStickerCanvasView(stickerCanvasView);
        }
        highBarLayout = (FrameLayout) findViewById(R.id.highbarlayout);
        stickerCanvasView.setVisibility(View.INVISIBLE);
    }

    /**
     * The gif area always follows the top bar's visibility, here and in hideTopBar.
     */
    private void showTopBar()
    {
        topBar.setVisibility(View.VISIBLE);
        gifContainer.setVisibility(View.VISIBLE);
    }

    private void hideTopBar()
    {
        topBar.setVisibility(View.GONE);
        gifContainer.setVisibility(View.GONE);
    }

    /**
     * clearBars runs first and nulls stickerView, so a fresh VerStickerView is built with isNormal
     * passed to its constructor. The sticker button passes true; the delayed open through
     * functionName passes false. The panel hides the text view and the top bar until onClose or
     * the back key restores them.
     */
    private void showStickerPanel(boolean isNormal)
    {
        clearBars();
        if (stickerView != null)
        {
            textView.setVisibility(View.INVISIBLE);
        } else
        {
            stickerView = new VerStickerView(MakeUpActivity.this, isNormal);
            textView.setVisibility(View.INVISIBLE);
            hideTopBar();

            highBarLayout.addView(stickerView);

            stickerView.setOnStickerNewChooseListener(new VerStickerView.OnStickerNewChooseListener()
            {
                @Override
                public void onStickersChosen(java.util.List<MaterialItem2> list)
                {
                    // An empty choice closes the panel and shows the text view, but the method
                    // carries on; with zero items the count check passes and the loop adds
                    // nothing.
                    if (list.size() == 0)
                    {
                        clearBars();
                        textView.setVisibility(View.VISIBLE);
                    }
                    ISShowTextStickerView stickerView = (ISShowTextStickerView) textView.getShowTextView();
                    int curCount = stickerView.getStickerCount();
                    // The limit of 10 is compared with the stickers already on the view plus this
                    // batch.
                    if (curCount + list.size() > 10)
                    {
                        // Example: 8 stickers already on the view plus 3 chosen gives 11, so this
                        // toast shows and none of the 3 is added.
                        String infoStr = String.format(getResources().getString(R.string.max_selected_sticker_cnt), 10);
                        Toast.makeText(MakeUpActivity.this, infoStr, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each item is handled through its own callback, so a failed item only shows a
                    // toast and does not stop the loop.
                    for (MaterialItem2 bi : list)
                    {
                        ((BaseItem) bi).getImageBitmap(MakeUpActivity.this, new BaseItem.BitmapCallback()
                        {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap)
                            {
                                // The text view and its sticker layer are fetched again when the
                                // bitmap arrives instead of being captured from the enclosing
                                // scope.
                                if (textView != null)
                                {
                                    ISShowTextStickerView stickerView = (ISShowTextStickerView) textView.getShowTextView();
                                    if (stickerView != null)
                                        stickerView.addBitmapSticker(bitmap);
                                }
                            }

                            @Override
                            public void onBitmapFailed()
                            {
                                Toast.makeText(MakeUpActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                @Override
                public void onMoreClick()
                {
                    // Request codes 1638 and 1911 are never read back; onActivityResult acts on
                    // the result code alone.
                    Intent intent = new Intent(MakeUpActivity.this, MaterialLibraryActivity.class);
                    intent.putExtra("for_result", true);
                    intent.putExtra("table", "makeup");
                    startActivityForResult(intent, 1638);
                }

                @Override
                public void onStickerGroupClick(StickerInfo sticker)
                {
                    Intent intent = new Intent(MakeUpActivity.this, StickerMaterialDetailActivity.class);
                    intent.putExtra("sticker", sticker);
                    intent.putExtra("from", "makeup");
                    intent.putExtra("for_result", true);
                    startActivityForResult(intent, 1911);
                }

                @Override
                public void onClose()
                {
                    // Same restore as the back key performs in onKeyDown.
                    clearBars();
                    textView.setVisibility(View.VISIBLE);
                    showTopBar();
                }
            });
        }
    }

    /**
     * Removes every child of highBarLayout and drops all panel references, releasing only the
     * sticker panel explicitly. Each click listener calls this before testing its own field, so
     * that field is always null there and a new panel is built on every click.
     */
    private void clearBars()
    {
        highBarLayout.removeAllViews();

        if (stickerView != null)
        {
            stickerView.release();
            stickerView = null;
        }

        if (stretchLegsBar != null)
        {
            stretchLegsBar = null;
        }
        if (slimBodyBar != null)
        {
            slimBodyBar = null;
        }
        if (bodyShaperBar != null)
        {
            bodyShaperBar = null;
        }
        if (beautyBar != null)
        {
            beautyBar = null;
        }
    }

    /**
     * Called by the bitmap panels with their result. A bitmap that differs from sourceBitmap is
     * set into the preview before the old sourceBitmap is recycled, and then updateLayout re-fits
     * the views. The same bitmap just closes the panel. A null or recycled bitmap shows a toast
     * and leaves the panel open.
     */
    @Override
    public void onConfirm(Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            if (bitmap != sourceBitmap)
            {
                if (imageView != null)
                {
                    imageView.setSourceBitmap(bitmap, false);
                    imageView.applyEffects(null);
                }
                recycleBitmap(sourceBitmap);
                sourceBitmap = bitmap;
                updateLayout();
            }
            clearBars();
        }
        else
        {
            Toast.makeText(this, "data load error,please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops the panel and leaves sourceBitmap as it was.
     */
    @Override
    public void onCancel()
    {
        clearBars();
    }

    /**
     * Ignores null and already-recycled bitmaps, so callers can pass any of the bitmap fields.
     */
    private void recycleBitmap(Bitmap bmp)
    {
        if (bmp != null && !bmp.isRecycled())
        {
            bmp.recycle();
        }
    }

    private void resolveFileUri()
    {
        String picturePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        { // api >= 19
            if (DocumentsContract.isDocumentUri(this, sourceUri))
            { // 如果是document类型的Uri，则通过document id处理
                String docId = DocumentsContract.getDocumentId(sourceUri);
                if ("com.android.providers.media.documents".equals(sourceUri.getAuthority()))
                {
                    String id = docId.split(":")[1]; // 解析出数字格式的id
                    // Example: a media document id "image:42" yields the selection "_id=42"
                    // against external images.
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    picturePath = queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);

                    sourceUri = Uri.fromFile(new File(picturePath));
                }
                else if ("com.android.providers.downloads.documents".equals(sourceUri.getAuthority()))
                {
                    // The download document id must parse as a long; a non-numeric id throws, and
                    // onCreate swallows the exception.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                    picturePath = queryDataPath(contentUri, null);
                    sourceUri = Uri.fromFile(new File(picturePath));
                }
            }
            else if ("content".equalsIgnoreCase(sourceUri.getScheme()))
            {
                // 如果是content类型的Uri
                picturePath = queryDataPath(sourceUri, null);
                // Any other content Uri is queried directly for its data column.
                sourceUri = Uri.fromFile(new File(picturePath));
            }
        }
    }

    /**
     * Returns the DATA column of the first matching row. It returns null when the query gives no
     * cursor or no rows, and it closes the cursor whenever one exists.
     */
    public String queryDataPath(Uri uri, String selection)
    {
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        String path = null;
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }

        return path;
    }

    /**
     * Runs after each successful load. When functionName is "sticker", it opens the panel in
     * non-normal mode 500 ms later through a Handler bound to the calling thread's looper. Any
     * other non-empty value posts a task that does nothing.
     */
    private void scheduleStickerPanel()
    {
        if (!TextUtils.isEmpty(functionName))
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (functionName.equals("sticker"))
                    {
                        showStickerPanel(false);
                    }
                }
            }, 500);
        }
    }

    // 传递图像，尺寸应该小于1200，
    private void loadImage(Uri uri, final boolean finishOnFailed)
    {

        // Only the corrected width sets the decode limit. Above 1200 it becomes 1200 when
        // largeMemory is set, or 960 otherwise; below 200 it is raised to 200. Example: a width of
        // 3000 gives 1200 or 960, and a width of 150 gives 200. A width of -1 means the size could
        // not be read.
        ImageSize imageSize = readImageSize(uri);
        int maxSize = imageSize.getWidth();
        originalWidth = imageSize.getWidth();
        originalHeight = imageSize.getHeight();
        if (maxSize != -1)
        {
            if (maxSize > 1200)
            {
                if (CollageMakerApplication.largeMemory)
                    maxSize = 1200;
                else
                    maxSize = 960;
            }
            else if (maxSize < 200)
            {
                maxSize = 200;
            }

            // The loaded bitmap becomes sourceBitmap and the views are re-fitted before the
            // sticker panel is scheduled.
            BitmapLoader2.loadBitmap(this, uri, maxSize, new BitmapLoadCallback()
            {
                @Override
                public void onBitmapLoaded(Bitmap bitmap)
                {
                    setPicture(bitmap);
                    updateLayout();
                    scheduleStickerPanel();
                }
            });
        }
        else if (finishOnFailed)
        {
            // With finishOnFailed, the user is sent to the photo selector with the "function"
            // extra 6 and this screen finishes; without it, the failure is silent.
            Toast.makeText(this, getResources().getString(R.string.loadPicFailure), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MakeUpActivity.this, SinglePhotoSelectorActivity.class);
            intent.putExtra("function", 6);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores the bitmap even when it is null or recycled; only a usable bitmap is pushed into the
     * preview.
     */
    void setPicture(Bitmap bitmap)
    {
        sourceBitmap = bitmap;
        if (sourceBitmap != null && !sourceBitmap.isRecycled())
        {
            imageView.setPictureImageBitmap(sourceBitmap);
        }
    }

    /**
     * Queries external MediaStore images with the selection "(_id = N)" and copies the id, bucket,
     * path, date added and orientation of the first row. It returns null when no row matches, and
     * also when the query fails, including a null cursor, which throws on moveToFirst. The cursor
     * is closed in finally either way.
     */
    public BMImageMediaItem queryImageById(int imageId) {
        BMImageMediaItem imageInfo = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = CollageMakerApplication.getAppContext().getContentResolver();

            String[] STORE_IMAGES = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED };

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("(").append(MediaStore.Images.Media._ID + " = " + imageId).append(")");
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, stringBuffer.toString(), null, null);
            if (cursor.moveToFirst()) {
                int _idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketDisplayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                int orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                {
                    imageInfo = new BMImageMediaItem();
                    imageInfo.setId(cursor.getString(_idColumn));
                    imageInfo.setBucketId(cursor.getString(bucketIdColumn));
                    imageInfo.setBucketDisplayName(cursor.getString(bucketDisplayNameColumn));
                    imageInfo.setPath(cursor.getString(dataColumn));
                    imageInfo.setDateAdded(cursor.getLong(dateAddedColumn));
                    imageInfo.setOrientation(cursor.getInt(orientationColumn));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageInfo;
    }

    /**
     * Finds a file path (directly for file Uris, through queryImageById for content Uris) and
     * decodes only the bounds, so no pixel buffer is built. Rotation then comes from EXIF for file
     * Uris, or from BitmapLoader3 with an EXIF fallback for content Uris. Width and height stay -1
     * when no path is found.
     */
    private ImageSize readImageSize(Uri imageUri)
    {
        String path = null;
        if (imageUri != null)
        {
            String scheme = imageUri.getScheme();
            if (scheme != null)
            {
                if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE))
                {
                    path = imageUri.getPath();
                }
                else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT))
                {
                    String strUri = imageUri.toString();
                    int index = -1;
                    int nextIndex = 0;
                    // Finds the last '/' in the Uri string, and the text after it must parse as an
                    // int id. Example: a Uri ending in "/media/42" yields 42. A non-numeric tail
                    // throws, is logged, and leaves path null.
                    while ((nextIndex = strUri.indexOf('/', nextIndex)) >= 0)
                    {
                        index = nextIndex;
                        nextIndex += 1;
                    }
                    if (index != -1)
                    {
                        String strId = strUri.substring(index + 1);
                        int id = -1;
                        try
                        {
                            id = Integer.parseInt(strId);
                            BMImageMediaItem imageInfo = queryImageById(id);
                            if (imageInfo != null)
                            {
                                path = imageInfo.getPath();
                            }
                        }
                        catch (Exception e)
                        {
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        }
        int width = -1;
        int height = -1;
        if (path != null)
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            opts.inJustDecodeBounds = false;
            int picWidth = opts.outWidth;
            int picHeight = opts.outHeight;

            recycleBitmap(bitmap);

            int orientation = -1;
            String scheme = imageUri.getScheme();
            if (scheme != null)
            {
                if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE))
                {
                    try
                    {
                        ExifInterface exifInterface = new ExifInterface(imageUri.getPath());
                        int iOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        orientation = (int) BitmapLoader3.exifToDegrees(iOrientation);
                    }
                    catch (Exception e)
                    {
                    }
                }
                else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT))
                {
                    try
                    {
                        orientation = BitmapLoader3.getOrientation(this, imageUri);
                    }
                    catch (Exception e)
                    {
                        try
                        {

                            String picPath = BitmapLoader3.getPath(this, imageUri);
                            ExifInterface exifInterface = new ExifInterface(picPath);
                            int iOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            orientation = (int) BitmapLoader3.exifToDegrees(iOrientation);
                        }
                        catch (Exception e2)
                        {
                            // imageUri is invalidate ,can not load it
                        }
                    }
                }
            }
            // Any value other than -1, 0 and 180 swaps the axes. Example: a 4000x3000 file with
            // orientation 90 reports a width of 3000 and a height of 4000.
            if (orientation != -1 && orientation != 0 && orientation != 180)
            {
                width = picHeight;
                height = picWidth;
            }
            else
            {
                width = picWidth;
                height = picHeight;
            }
        }
        return new ImageSize(width, height);
    }

    /**
     * Plain holder for the measured size; -1 in both fields means the size is unknown.
     */
    public class ImageSize
    {
        int width;
        int height;

        ImageSize(int width, int height)
        {
            this.width = width;
            this.height = height;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }
    }

    /**
     * Reserves 64 dp, plus 50 dp each for a visible top bar and a visible ad banner, converts the
     * total to pixels and subtracts 30 more to get bottomBarMaxHeight, the free preview height.
     * Images taller than they are wide are fitted by height; all others, squares included, fill
     * the screen width.
     */
    private void updateLayout()
    {
        if (imageView == null)
        {
            return;
        }
        fullScale = imageView.getFullScale();
        int size = ScreenUtils.getScreenWidth(this);
        int topBarHeight = 64;
        if (findViewById(R.id.square_topbar).getVisibility() == View.VISIBLE)
        {
            topBarHeight += 50;
        }

        if (adBanner.getVisibility() == View.VISIBLE)
            topBarHeight += 50;
        int bottomBarMaxHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dip2px(this, topBarHeight) - 30;
        if (originalHeight > originalWidth)
        {
            // Example: a screen width of 1080 and a fullScale of 1.5 give 1620; with a
            // bottomBarMaxHeight of 1500, the value is clamped to 1500.
            scaledHeight = (int) (fullScale * size);

            // 图片高度大于预览区域，取预览区域高
            if (scaledHeight > bottomBarMaxHeight)
            {
                scaledHeight = bottomBarMaxHeight;
                findViewById(R.id.squareImageView).getLayoutParams().height = scaledHeight;
            }
            else
            {
                findViewById(R.id.squareImageView).getLayoutParams().height = scaledHeight;
            }
            // Continuing the example: 1500 / 1.5 = 1000 px of image width, so paddingLeft is (1080
            // - 1000) / 2 = 40 and paddingTop is (1500 - 1500) / 2 + 15 = 15. The overlay
            // rectangle therefore runs from 40,15 to 1040,1515.
            float paddingLeft = (size - (scaledHeight / fullScale)) / 2.0f;
            int paddingTop = (int) (bottomBarMaxHeight - scaledHeight) / 2;

            paddingTop += IMAGE_PADDING;
            Log.e("TAG",bottomBarMaxHeight+"  "+scaledHeight);
            textView.setTextSize(new RectF(paddingLeft, paddingTop, size - paddingLeft, paddingTop + scaledHeight));

            Log.e("TAG",findViewById(R.id.squareImageView).getLayoutParams().height+"    "+findViewById(R.id.squareImageView).getTop()+"   "+ scaledHeight + paddingTop);

            findViewById(R.id.squareImageView).requestLayout();
            // The sticker canvas takes the same fitted size as the overlay, 1000 x 1500 in the
            // example.
            stickerCanvasView.getLayoutParams().width = (int) (scaledHeight / fullScale);
            stickerCanvasView.getLayoutParams().height = scaledHeight;
            stickerCanvasView.invalidate();
        }
        else
        {
            // 图片宽度等于预览取宽
            int height = (int) (size / fullScale);
            // The image view is made square at screen width, while the overlay and the sticker
            // canvas use size / fullScale as their height. With a width of 1080 and a fullScale of
            // 1.5 that height is 720, centred vertically and shifted down by the 15 px padding.
            scaledHeight = size;
            findViewById(R.id.squareImageView).getLayoutParams().height = size;
            int paddingTop = (int) (bottomBarMaxHeight - height) / 2;
            paddingTop += IMAGE_PADDING;
            textView.setTextSize(new RectF(0, paddingTop, size, paddingTop + height));
            findViewById(R.id.squareImageView).requestLayout();
            stickerCanvasView.getLayoutParams().width = size;
            stickerCanvasView.getLayoutParams().height = height;
            stickerCanvasView.invalidate();
        }
    }

        /**
         * Used by the back button, and by the back key when no sticker panel is open.
         */
        public void close(){
            finish();
        }

    /**
     * Asks the preview for a render at originalWidth x originalHeight, then stretches the text
     * layer's bitmap over the whole render with anti-aliasing and bitmap filtering and recycles
     * that text bitmap. Any earlier render is recycled first. Either failure shows a toast and
     * returns without drawing.
     */
    private void renderResult()
    {
        if (sourceBitmap == null || sourceBitmap.isRecycled())
        {
            Toast.makeText(getApplicationContext(), "Bitmap is null", Toast.LENGTH_SHORT).show();
            return;
        }
        recycleBitmap(outputBitmap);

        outputBitmap = imageView.renderBitmap(originalWidth, originalHeight);

        if (outputBitmap == null)
        {
            Toast.makeText(getApplicationContext(), "Bitmap is null", Toast.LENGTH_SHORT).show();
            return;
        }
        Canvas canvas = new Canvas(outputBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Bitmap resultTextBitmap = textView.getResultBitmap();

        if (resultTextBitmap != null)
        {
            canvas.drawBitmap(resultTextBitmap, new Rect(0, 0, resultTextBitmap.getWidth(), resultTextBitmap.getHeight()), new // 源区域
                    RectF(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight()), null);// 目标区域
            if (!resultTextBitmap.isRecycled())
                resultTextBitmap.recycle();
        }
    }

    /**
     * While isSaving is set, any later call returns here without saving.
     */
    private void saveImage(final boolean exitAfterSaved)
    {
            if (isSaving)
                return;
            isSaving = true;
            // Writes whatever outputBitmap holds as a JPEG into the app pictures directory, with
            // the app name string as an argument. Both callbacks clear isSaving so that a later
            // share can run.
            ImageSaver.saveBitmap(this, outputBitmap, MediaDirectory.PICTURESAPPDIR, getResources().getString(R.string.app_name), Bitmap.CompressFormat.JPEG, new SaveCallback()
            {
                @Override
                public void onError(Exception ex)
                {
                    isSaving = false;
                    dismissProcessDialog();
                    Toast.makeText(MakeUpActivity.this, "save error,please try again!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSaved(String path, Uri uri)
                {
                    isSaving = false;
                    resultUri = uri;
                    // The render is recycled once saved, and the next share renders it again
                    // through renderResult. After that the screen either finishes or opens the
                    // share screen.
                    recycleBitmap(outputBitmap);
                    if (exitAfterSaved)
                    {
                        finish();
                    }
                    else
                    {

                        shareImage(uri);
                    }
                }
            });
    }

    /**
     * Passes the path part of the saved Uri under "share_uri", not the Uri itself; a null Uri
     * opens nothing.
     */
    private void shareImage(Uri uri)
    {
        if (uri != null)
        {
            Intent intent = new Intent(MakeUpActivity.this, ShareActivity.class);
            intent.putExtra("share_uri", uri.getPath());
            startActivityForResult(intent, 272);
        }
    }

    /**
     * When a sticker panel is open, back closes it and restores the text view and the top bar;
     * otherwise it closes the screen. Other panels are not checked here, so pressing back with one
     * of them open finishes the activity. Every back press is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (stickerView != null)
            {
                clearBars();
                textView.setVisibility(View.VISIBLE);
                showTopBar();
            }
            else
            {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only outputBitmap is recycled here.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        recycleBitmap(outputBitmap);
    }

    /**
     * A changed material library or an applied sticker group reloads an open sticker panel in
     * non-normal mode. Result code 273, from any request, finishes this screen and starts
     * MainActivity with CLEAR_TOP and the "backhome" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == MaterialLibraryActivity.RESULT_CODE_CHANGED || resultCode == StickerMaterialDetailActivity.RESULT_CODE_APPLY)
        {
            if (stickerView != null)
            {
                stickerView.setNormalShow(false);
                stickerView.reloadData();
            }
        }
        else if (resultCode == 273)
        {
            finish();
            Intent homeIntent = new Intent();
            homeIntent.setClass(MakeUpActivity.this, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("backhome", true);
            startActivity(homeIntent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class BackClickListener implements View.OnClickListener // Internal class.
    {
        @Override
        public void onClick(View v)
        {
            close();
        }
    }

    /**
     * Rendering has to come before saving, because saveImage writes whatever outputBitmap
     * currently holds.
     */
    class ShareClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            renderResult();
            saveImage(false);
        }
    }

    /**
     * Each of the three bitmap panels gets the current sourceBitmap, reports to this activity
     * through BarControlListener, and is sized to the full screen.
     */
    class StretchClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {

            clearBars();

            if (stretchLegsBar == null)
            {
                stretchLegsBar = new StretchLegsBar(MakeUpActivity.this, sourceBitmap);
                stretchLegsBar.setBarViewControlListener(MakeUpActivity.this);
                highBarLayout.addView(stretchLegsBar);
                // The layout params are read only after addView, because a newly built view has
                // none before it is added.
                stretchLegsBar.getLayoutParams().height = ScreenUtils.getScreenHeight(MakeUpActivity.this);
                stretchLegsBar.getLayoutParams().width = ScreenUtils.getScreenWidth(MakeUpActivity.this);
            }
        }
    }

    /**
     * Same flow as the stretch listener, with SlimBodyBar as the panel.
     */
    class SlimClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {

            clearBars();

            if (slimBodyBar == null)
            {
                slimBodyBar = new SlimBodyBar(MakeUpActivity.this, sourceBitmap);
                slimBodyBar.setBarViewControlListener(MakeUpActivity.this);
                highBarLayout.addView(slimBodyBar);
                slimBodyBar.getLayoutParams().height = ScreenUtils.getScreenHeight(MakeUpActivity.this);
                slimBodyBar.getLayoutParams().width = ScreenUtils.getScreenWidth(MakeUpActivity.this);
            }
        }
    }

    /**
     * Same flow as the stretch listener, with BodyShaperBar as the panel.
     */
    class EnlargeClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {

            clearBars();

            if (bodyShaperBar == null)
            {
                bodyShaperBar = new BodyShaperBar(MakeUpActivity.this, sourceBitmap);
                bodyShaperBar.setBarViewControlListener(MakeUpActivity.this);
                highBarLayout.addView(bodyShaperBar);
                bodyShaperBar.getLayoutParams().height = ScreenUtils.getScreenHeight(MakeUpActivity.this);
                bodyShaperBar.getLayoutParams().width = ScreenUtils.getScreenWidth(MakeUpActivity.this);
            }
        }
    }

    /**
     * Opens the sticker panel in normal mode.
     */
    class StickerClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            showStickerPanel(true);
        }
    }

    /**
     * Holds the last confirmed beauty level. If cancel comes before any confirm, it holds the
     * "ORI" no-filter item created on that cancel; cancel always reapplies it.
     */
    MaterialItem2               currentFilter;

    /**
     * This panel gets no BarControlListener. Levels are applied to the preview at strength 1.0 as
     * they are picked, confirm stores the preview's current filter in currentFilter, and cancel
     * restores currentFilter.
     */
    class BeautyClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            clearBars();

            if (beautyBar == null)
            {
                beautyBar = new MakeupBeautyBar(MakeUpActivity.this);
                beautyBar.setOnMakeupBeautyLevelListenner(new MakeupBeautyBar.LevelListener()
                {
                    @Override
                    public void onCancel()
                    {
                        clearBars();
                        if (currentFilter == null)
                        {
                            FilterItem2 itemInfo = new FilterItem2();
                            itemInfo.setContext(MakeUpActivity.this);
                            itemInfo.setName("ORI");
                            itemInfo.setFilterType(GPUFilterType.NOFILTER);
                            currentFilter = itemInfo;
                        }
                        // Both callbacks are empty, so nothing waits for the filter to finish.
                        imageView.setFilterRes(currentFilter, 1.0f, new ResultCallback()
                        {
                            @Override
                            public void onResult(String dstImgPath)
                            {
                            }

                            @Override
                            public void onDone()
                            {
                            }
                        });
                    }

                    @Override
                    public void onConfirm()
                    {
                        clearBars();
                        currentFilter = imageView.getCurFilterRes();
                    }

                    @Override
                    public void onLevelSelected(MaterialItem2 levelInfo)
                    {
                        imageView.setFilterRes((FilterItem2) levelInfo, 1.0f, new ResultCallback()
                        {
                            @Override
                            public void onResult(String dstImgPath)
                            {
                            }

                            @Override
                            public void onDone()
                            {
                            }
                        });
                    }
                });
                highBarLayout.addView(beautyBar);
            }
        }
    }
}
