/*
 * Lets the user pick photos: it scans device albums, shows one album at a time in a
 * PhotoGridFragment, and records choices in three parallel slot lists (paths, URIs, bitmaps) where
 * null marks an empty slot. A pick from the grid, or a new camera capture found by a rescan, fills
 * the first empty slot. processImage then decodes the bitmap, one load at a time, and
 * notifyListener reports the lists to the PhotoSelectListener. setPhotosCount sets the slot count
 * and the limit. The host context must be a FragmentActivity that is also a
 * BMFragmentActivityTemplate, because both casts are made.
 */
package com.mirino.collagemaker.activity.theme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.theme.photoselect.PhotoItemGradView;
import com.branefen.core.ErrorLogger;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.PhotoGridFragment;
import com.branefen.core.FileUtils;
import com.branefen.core.ScanConfig;
import com.branefen.core.BitmapLoader;
import com.branefen.core.LegacyAlbumLoader;
import com.branefen.core.MediaAlbumLoader;
import com.branefen.core.PhotoSdkManager;
import com.branefen.core.AlbumData;
import com.branefen.core.AlbumConfig;
import com.branefen.core.AlbumCallback;
import com.branefen.core.ScreenUtils;
import com.branefen.core.AlbumAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.photoart.lib.activity.BMFragmentActivityTemplate;
import org.photoart.lib.service.BMImageMediaItem;

public class ThemePhotoSelectView extends FrameLayout {
    /**
     * Request code passed to startActivityForResult when the camera is launched; the hosting
     * activity receives the camera result under this code.
     */
    public static final int REQUEST_CAMERA = 0xFF05;//65285

    public static final int MAX_COUNT = 13;
    private static final String TAG = "ThemePhotoSelectView";
    /**
     * Index of the slot that received the most recently decoded bitmap, or -1 when no slot is
     * current. It is sent to the listener.
     */
    private int selectedIndex = -1;
    /**
     * Index i in selectedPaths, selectedUris and selectedBitmaps describes the same photo. A null
     * entry is an empty slot, which fillSlot reuses before it appends.
     */
    private List<String> selectedPaths = new ArrayList<>();
    ArrayList<Uri> selectedUris = new ArrayList<>();
    List<Bitmap> selectedBitmaps = new ArrayList<>();
    /**
     * Selection limit set by setPhotosCount. The value 1 switches picking to a mode where each new
     * pick replaces the single photo.
     */
    private int maxCount = 1;

    TextView titleView;
    LinearLayout selectAlbumLayout;
    ImageView albumImage;

    /**
     * Album list position that is currently shown. handleAlbums moves it to the album whose first
     * item's bucket is named Camera.
     */
    private int currentAlbumPosition = 0;
    FrameLayout selectLayout;

    private FragmentActivity activity;
    private Context context;
    private ListView listView;
    private AlbumAdapter albumAdapter;
    private PhotoGridFragment albumFragment;
    Uri pendingUri;
    private ImageView cleanButton;
    private PhotoSelectListener listener;
    private String maxHint;
    int layoutType = 0;

    private String cameraFileName;
    File cameraFile;
    private Uri photoUri;

    private View selectedView = null;
    /**
     * True while a BitmapLoader load is running. Loads requested during that time wait in
     * pendingLoads in the order they arrived.
     */
    boolean isBusy = false;
    private final List<Uri> pendingLoads = new ArrayList<>();

    private final String cameraDir;

    {
        // Camera captures are written to a Camera subfolder of the public DCIM directory.
        cameraDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString() + "/Camera";
    }

    Handler handler = new Handler();

    public void swapPhotos(final int from, final int to) {
        // An index outside either list throws, and the error is caught and ignored.
        try {
            Collections.swap(selectedPaths, from, to);
            Collections.swap(selectedUris, from, to);
        } catch (Throwable throwable) {
        }
    }

    private boolean isOutOfRange(final List list, final int index) {
        return (index >= list.size());
    }

    public ThemePhotoSelectView(@NonNull Context context) {
        super(context);
        // Both constructors start the photo SDK before building the views; release() is the
        // matching shutdown.
        PhotoSdkManager.init();
        initViews();
    }

    public ThemePhotoSelectView(@NonNull Context context, int type) {
        super(context);
        layoutType = type;
        PhotoSdkManager.init();
        initViews();
    }

    public void setOnPhotoSelectViewClickListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setPhotosCount(int count) {
        // Trims from the end and recycles each dropped bitmap, or pads all three lists with null
        // slots. For example, with 5 slots and count 3, slots 4 and 3 are removed; with 2 slots
        // and count 4, two null slots are added.
        while (selectedPaths.size() > count) {
            selectedPaths.remove(selectedPaths.size() - 1);
            selectedUris.remove(selectedUris.size() - 1);
            Bitmap bitmap = selectedBitmaps.remove(selectedBitmaps.size() - 1);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (selectedPaths.size() < count) {
            int add = count - selectedPaths.size();
            for (int i = 0; i < add; i++) {
                selectedPaths.add(null);
                selectedUris.add(null);
                selectedBitmaps.add(null);
            }
        }

        maxCount = count;
        // The resource text is split at the digit 9, and count is placed between the first two
        // pieces, which replaces that first 9. For example, count 4 turns a text containing one 9
        // into the same text with 4 in its place.
        String[] split = this.getResources().getString(R.string.mult_pics).split("9");
        maxHint = split[0] + count + split[1];
        try {
            // Reshows the current album so the grid refreshes against the resized selection. A
            // failure here is only logged as an analytics event.
            showAlbum(currentAlbumPosition);
        } catch (Exception e) {
            AnalyticsTracker.getInstance().logEvent("bugfragment_contain");
        }
        // Resizing leaves no current slot, so the index and the view are reset before the listener
        // is told.
        selectedIndex = -1;
        selectedView = null;
        notifyListener();
    }

    private void initViews() {
        context = getContext();
        activity = (FragmentActivity) context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.theme_photo_view, this, true);

        listView = rootView.findViewById(R.id.listView1);
        rootView.findViewById(R.id.iv_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });

        // Starts the album scan. handleAlbums, which runs when the loader calls back, fills the
        // album list and shows the current album.
        scanAlbums(ScanMode.INIT_SCAN);
        bindViews(listView);
        initButtons();
    }

    private void initButtons() {
        ((ImageView) findViewById(R.id.iv_take_cream)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        cleanButton = findViewById(R.id.iv_clean);
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to clear when no URI slots exist.
                if (selectedUris.size() == 0)
                    return;
                clearAll();
            }
        });
    }

    private void bindViews(ListView listView) {
        titleView = findViewById(R.id.tx_title);
        selectAlbumLayout = findViewById(R.id.ll_select_alb);
        albumImage = findViewById(R.id.iv_alb_img);
        selectLayout = findViewById(R.id.fl_select_cream);
        selectLayout.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The chosen position is remembered so that setPhotosCount and clearAll later
                // reshow the same album.
                currentAlbumPosition = position;
                try {
                    showAlbum(position);
                } catch (Exception e) {
                    AnalyticsTracker.getInstance().logEvent("bugfragment_contain");
                }
            }
        });

        // Toggles between the photo grid and the album list. The arrow image is collage_up while
        // the list is open and collage_down while the grid is shown.
        selectAlbumLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    // Until the first album has been shown there is no grid to toggle.
                    if (albumFragment == null)
                        return;
                    if (!albumFragment.isHidden()) {
                        fragmentTransaction.hide(albumFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                        listView.setVisibility(View.VISIBLE);
                        albumImage.setBackgroundResource(R.mipmap.collage_up);
                    } else {
                        fragmentTransaction.show(albumFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                        listView.setVisibility(View.GONE);
                        albumImage.setBackgroundResource(R.mipmap.collage_down);
                    }
                } catch (Exception e) {
                    AnalyticsTracker.getInstance().logEvent("bugfragment_contain");
                }

            }
        });
    }

    /**
     * Shows the album at position in the grid fragment, and does nothing until handleAlbums has
     * created albumAdapter. The first call creates the fragment with a cell width of half the
     * screen, registers the pick callbacks and adds it to R.id.container. Later calls reset the
     * fragment, load the new images and show it.
     */
    private void showAlbum(int position) {
        if (albumAdapter == null)
            return;
        final List<BMImageMediaItem> currentImages = (List<BMImageMediaItem>) albumAdapter
                .getItem(position);
        if (albumFragment == null) {
            // layoutType 1 is set by the two-argument constructor. With it, the grid is built
            // through the factory that also takes a false mode flag.
            if (layoutType == 1) {
                albumFragment = PhotoGridFragment.newInstanceWithWidthAndMode(
                        ScreenUtils.getScreenWidth(context) / 2, false);
            } else {
                albumFragment = PhotoGridFragment
                        .newInstanceWithWidth(ScreenUtils
                                .getScreenWidth(context) / 2);
            }
            albumFragment.setContext(context);
            albumFragment.setItemClickListener(new PhotoGridFragment.OnPhotoClickListener() {

                @Override
                public void onPhotoClicked(BMImageMediaItem image, View v) {
                    selectedView = v;
                    // Single-photo mode: a pick replaces slot 0 instead of filling a free slot.
                    // Picking the photo that is already held shows the limit hint instead.
                    if (maxCount == 1) {
                        if (selectedUris.contains(image.getUri())) {
                            Toast.makeText(context, maxHint, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // After setPhotosCount(1) the lists already hold one slot, possibly null,
                        // so that slot is replaced. The old path is unmarked in the grid, and the
                        // old bitmap is cleared and recycled before the new one is decoded.
                        if (selectedUris.size() == maxCount) {
                            albumFragment.removeItem(selectedPaths.get(0));
                            selectedUris.set(0, image.getUri());
                            selectedPaths.set(0, image.getPath());
                            Bitmap bitmap = selectedBitmaps.get(0);
                            selectedBitmaps.set(0, null);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } else {
                            selectedUris.add(image.getUri());
                            selectedPaths.add(image.getPath());
                        }
                        processImage(image.getUri());
                        albumFragment.onItemClicked(image, v);
                        return;
                    }

                    if (image == null) {
                        return;
                    }
                    // Multi-photo mode counts filled path slots, not the list size, because
                    // emptied slots stay as nulls. For example, slots [a, null, b] with maxCount 3
                    // give a count of 2, so one more pick is allowed.
                    int sel_count = 0;
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (selectedPaths.get(i) != null)
                            sel_count++;
                    }
                    if (sel_count >= maxCount)
                        Toast.makeText(context, maxHint, Toast.LENGTH_LONG).show();
                    else {
                        addPhoto(image, v);
                        albumFragment.onItemClicked(image, v);
                    }
                }

                @Override
                public void onPhotoViewClicked(BMImageMediaItem image, PhotoItemGradView photoItemView) {
                    // Tapping a cell that is already selected empties its slot.
                    removePhoto(image, photoItemView);
                }

            });

            albumFragment.setImages(currentImages, false);
            FragmentManager supportFragmentManager = ((FragmentActivity) context)
                    .getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager
                    .beginTransaction();
            fragmentTransaction.add(R.id.container, albumFragment);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, where commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            albumFragment.resetAdapter();
            albumFragment.setContext(context);
            albumFragment.setImages(currentImages, true);
            FragmentManager supportFragmentManager = ((FragmentActivity) context)
                    .getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager
                    .beginTransaction();
            fragmentTransaction.show(albumFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        // The grid receives the path slots so it can mark the chosen photos. The album list is
        // then hidden and the arrow is set to the grid-shown state.
        albumFragment.setPaths(selectedPaths);
        String showName = albumAdapter.getAlbumName(position);
        titleView.setText(showName);
        listView.setVisibility(View.INVISIBLE);
        albumImage.setBackgroundResource(R.mipmap.collage_down);
    }

    /**
     * Handles a finished album scan. An empty result shows the no-pictures text and stops.
     * Otherwise it finds the Camera album and makes it current. In CAREMA_SCAN mode it also adds
     * that album's first item as a pick, using the same limit and single-photo rules as a grid
     * pick. Finally it replaces the album adapter and shows the current album.
     */
    private void handleAlbums(AlbumData albumData, ScanMode scanMode) {
        if (albumData != null) {
            List<List<BMImageMediaItem>> albums = albumData
                    .getAlbums();
            if (albums == null || albums.size() == 0) {
                findViewById(R.id.tv_no_pictures).setVisibility(View.VISIBLE);
                return;
            }

            BMImageMediaItem camera = null;

            // index tracks the album position during the search. When no Camera album exists,
            // currentAlbumPosition keeps its previous value.
            int index = 0;
            for (List<BMImageMediaItem> item : albums) {
                // Only the first item of each album is checked for the Camera bucket name, and the
                // first matching album wins.
                if (item.get(0).getBucketName().equals("Camera")) {
                    camera = item.get(0);
                    currentAlbumPosition = index;
                    break;
                }
                index++;
            }

            // camera is null when no Camera album was found, so in that case a capture scan only
            // refreshes the albums.
            if (scanMode == ScanMode.CAREMA_SCAN && camera != null) {
                selectedView = null;
                if (!(maxCount == 1)) {
                    if (camera != null) {
                        int sel_count = 0;
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            if (selectedPaths.get(i) != null)
                                sel_count++;
                        }
                        if (sel_count >= maxCount)
                            Toast.makeText(context, maxHint, Toast.LENGTH_LONG)
                                    .show();
                        else {
                            addPhoto(camera, null);
                        }
                    }
                } else {
                    // Applies the same replace-slot-0 logic as a single-photo grid pick, including
                    // recycling the old bitmap.
                    if (selectedUris.size() == maxCount) {
                        albumFragment.removeItem(selectedPaths.get(0));
                        selectedUris.set(0, camera.getUri());
                        selectedPaths.set(0, camera.getPath());
                        Bitmap bitmap = selectedBitmaps.get(0);
                        selectedBitmaps.set(0, null);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } else {
                        selectedUris.add(camera.getUri());
                        selectedPaths.add(camera.getPath());
                    }
                    processImage(camera.getUri());
                }
            }
            // The old adapter is released before the new one takes its place on the list.
            if (albumAdapter != null) {
                albumAdapter.release();
            }
            albumAdapter = null;
            albumAdapter = new AlbumAdapter(context);
            if (listView != null) {
                albumAdapter.setListView(listView);
            }
            albumAdapter.setData(albumData, albums);
            listView.setAdapter(albumAdapter);

            try {
                showAlbum(currentAlbumPosition);
            } catch (Exception e) {
                AnalyticsTracker.getInstance().logEvent("bugfragment_contain");
            }

        }
    }

    /**
     * Puts the photo's path and URI into the first empty slot of their lists, then starts
     * decoding. The bitmap goes into the first empty bitmap slot when the load completes.
     */
    public void addPhoto(BMImageMediaItem image, View v) {
        fillSlot(selectedPaths, image.getPath());
        fillSlot(selectedUris, image.getUri());
        processImage(image.getUri());
    }

    // Puts the value into the first empty slot, or appends it if there is none
    private <V> void fillSlot(List list, V value) {
        boolean inserted = false;
        // Example: [a, null, b] with value c becomes [a, c, b], and [a, b] becomes [a, b, c].
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                list.set(i, value);
                inserted = true;
                break;
            }
        }
        if (!inserted)
            list.add(value);
    }

    /**
     * Looks up the path and the URI separately and nulls each one where it is found, so other
     * photos keep their slot positions. The bitmap released is the one at the URI's slot, and that
     * release also resets the selection and notifies the listener. If the URI is not found, the
     * listener is not notified.
     */
    private void removePhoto(BMImageMediaItem image,
                             View photoItemView) {
        int index = selectedPaths.indexOf(image.getPath());
        if (index != -1) {
            selectedPaths.set(index, null);
        }

        index = selectedUris.indexOf(image.getUri());
        if (index != -1) {
            selectedUris.set(index, null);
            releaseBitmapAt(index);
        }
    }

    /**
     * Shuts down the photo SDK and drops the album adapter and the grid fragment. After this,
     * showAlbum does nothing until a new scan creates an adapter.
     */
    public void release() {
        PhotoSdkManager.destroy();
        if (albumAdapter != null)
            albumAdapter.release();
        albumAdapter = null;
        if (albumFragment != null)
            albumFragment.resetAdapter();
        albumFragment = null;
    }

    /**
     * Decodes one image URI into a bitmap and shows the host's progress dialog while it loads.
     */
    private void processImage(Uri item) {
        List<Uri> uris = new ArrayList<>();
        uris.add(item);
        // Only one load runs at a time. A call made while busy is queued and loaded when the
        // current load finishes.
        if (isBusy) {
            pendingLoads.add(item);
        } else {
            isBusy = true;
            // The size comes from selectedUris.size(), which also counts empty slots. For example,
            // four slots with one of them filled, on a device that is not low on memory, give 600.
            final int size = computeSize(ScanConfig.imageSize, selectedUris.size());
            BitmapLoader.load(context, uris, size,
                    new BitmapLoader.LoadCallback() {
                        @Override
                        public void onStart() {
                            ((BMFragmentActivityTemplate) (context)).showProcessDialog();
                        }

                        @Override
                        public void onLoaded(List<Bitmap> result) {
                            if (result == null || result.size() == 0) {
                                finishLoad();
                                return;
                            }
                            try {

                                // The bitmap takes the first empty bitmap slot, and selectedIndex
                                // becomes that slot's index for the listener. An error here is
                                // ignored and the load still completes.
                                fillSlot(selectedBitmaps, result.get(0));
                                selectedIndex = selectedBitmaps.indexOf(result.get(0));
                            } catch (Exception e) {
                            }
                            if (selectedBitmaps == null
                                    || selectedBitmaps.size() < 1) {
                                Toast.makeText(context, "Image is not exist!",
                                        Toast.LENGTH_LONG).show();
                                finishLoad();
                                return;
                            }
                            notifyListener();

                            // finishLoad runs on every outcome (empty result, success or error),
                            // so the busy flag always clears and queued loads continue.
                            finishLoad();
                        }

                        @Override
                        public void onError() {
                            finishLoad();
                        }
                    });
        }
    }

    /**
     * Clears the busy flag and hides the dialog, then starts the oldest queued URI, which sets the
     * busy flag again.
     */
    private void finishLoad() {
        isBusy = false;
        ((BMFragmentActivityTemplate) (context)).dismissProcessDialog();
        if (!pendingLoads.isEmpty()) {
            processImage(pendingLoads.remove(0));
        }
    }

    /**
     * Empties a bitmap slot and recycles its bitmap, then resets the current index and view and
     * notifies the listener.
     */
    private void releaseBitmapAt(int index) {
        Bitmap bitmap = selectedBitmaps.get(index);
        selectedBitmaps.set(index, null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        selectedIndex = -1;
        selectedView = null;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            // The live slot lists are passed, not copies, so the listener sees nulls for empty
            // slots and any later changes.
            listener.onSelectionChanged(selectedUris, selectedBitmaps, selectedView, selectedIndex);
        }
    }

    public interface PhotoSelectListener {
        /**
         * 图片选中改变的回调
         *
         * @param selectedUris     选中图片uri
         * @param selectedBitmaps  选中图片
         * @param selectedImageView 选中图片所对应的view
         * @param selectedIndex     选中位置
         */
        void onSelectionChanged(List<Uri> selectedUris,
                                List<Bitmap> selectedBitmaps, View selectedImageView, int selectedIndex);

        /**
         * 后退的回调
         */
        void onBackClicked();
    }

    /**
     * Chooses a decode size from num alone: more photos give smaller sizes, and the low-memory
     * flag lowers each one. For example, num 2 gives 800 normally and 600 on low memory. A num of
     * 0 or above 9 falls through to 612.
     */
    public int computeSize(int size, int num) {
        boolean flag = !ScanConfig.isLowMemory;
        int ret = 800;

        switch (num) {
            case 1:
                ret = flag ? 960 : 800;
                break;
            case 2:
                ret = flag ? 800 : 600;
                break;
            case 3:
                ret = flag ? 700 : 500;
                break;
            case 4:
                ret = flag ? 600 : 400;
                break;
            case 5:
                ret = flag ? 520 : 340;
                break;
            case 6:
                ret = flag ? 460 : 300;
                break;
            case 7:
                ret = flag ? 450 : 300;
                break;
            case 8:
                ret = flag ? 430 : 280;
                break;
            case 9:
                ret = flag ? 400 : 260;
                break;
            default:
                ret = 612;
                break;
        }

        return ret;
    }

    /**
     * Launches the camera app with the output file IMG<current millis>.jpg in the DCIM Camera
     * folder, creating the folder if needed. cameraFile is kept for onCameraResult. If external
     * storage is not mounted, or no app handles the intent, it only shows a toast.
     */
    public void openCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File path = new File(cameraDir);
                if (!path.exists()) {
                    path.mkdirs();
                }
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                cameraFileName = "IMG" + System.currentTimeMillis() + ".jpg";
                cameraFile = new File(path, cameraFileName);
                // FileUtils builds the URI from the file and the intent, and EXTRA_OUTPUT tells
                // the camera to write its photo there.
                photoUri = FileUtils.getUriForFile(context, cameraFile, intent);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "no file", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "no SdCard", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works from cameraFile only. On a background thread it asks the media scanner to index the
     * new file. Then, through handler, it rescans the albums in CAREMA_SCAN mode on the thread
     * that built this view, so that handleAlbums can add the capture.
     */
    public void onCameraResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri contentUri = Uri.fromFile(new File(cameraFile.getAbsolutePath()));
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                        getContext().sendBroadcast(mediaScanIntent);
                        // The 600 ms delay gives the media scanner time to index the file before
                        // the album query runs.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scanAlbums(ScanMode.CAREMA_SCAN);
                            }
                        }, 600l);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }).start();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * INIT_SCAN only loads the albums. CAREMA_SCAN also adds the Camera album's first item to the
     * selection.
     */
    enum ScanMode {
        INIT_SCAN, CAREMA_SCAN
    }

    /**
     * API 10 and below use LegacyAlbumLoader. Newer versions use the MediaAlbumLoader singleton,
     * which is initialised here and destroyed once its callback has handled the data, so each scan
     * starts with a fresh instance.
     */
    private void scanAlbums(final ScanMode scanMode) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            AlbumConfig albumConfig = new AlbumConfig();
            LegacyAlbumLoader loader = new LegacyAlbumLoader(context, albumConfig);
            loader.setCallback(new AlbumCallback() {
                @Override
                public void onAlbumsLoaded(AlbumData data) {
                    handleAlbums(data, scanMode);
                }
            });
            loader.startScan();
        } else {
            AlbumConfig config = new AlbumConfig();
            MediaAlbumLoader.init(context, config);
            MediaAlbumLoader loader = MediaAlbumLoader.getInstance();
            loader.setCallback(new AlbumCallback() {
                @Override
                public void onAlbumsLoaded(AlbumData data) {
                    handleAlbums(data, scanMode);
                    MediaAlbumLoader.destroyInstance();
                }
            });
            loader.startScan();
        }
    }

    /**
     * Looks up the file path stored in the MediaStore DATA column for pendingUri. Returns null if
     * the query gives no cursor.
     */
    private String getRealPathFromUri() {
        String[] proj = {MediaStore.Images.Media.DATA};

        Activity activity = (Activity) getContext();
        Cursor cursor = activity.managedQuery(pendingUri, proj, // Which
                // columns
                // to
                // return
                null, // WHERE clause; which rows to return (all rows)
                null, // WHERE clause selection arguments (none)
                null); // Order-by clause (ascending by name)

        // Get the column index of the Media.DATA column
        String path = null;
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            cursor.moveToFirst();
            // This is the value of the data column, which is the URI of the
            // selected file, or its file path.
            path = cursor.getString(column_index);
            try {
                // The cursor is closed by hand only below API 14; a managedQuery cursor is
                // otherwise managed by the activity.
                int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
                if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                }
            } catch (NumberFormatException e) {
                Log.v("dev", "error:" + e);
            }
        }
        return path;
    }

    /**
     * Writes bitmap as a quality-100 JPEG, named by the current millis, into a fixed folder at the
     * root of external storage. It then inserts that file into the MediaStore image collection so
     * that gallery apps list it. Write and insert errors are logged, not thrown.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        // sdcard路径
        File appDir = new File(Environment.getExternalStorageDirectory(),
                "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            ErrorLogger.log(e);
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Removes all slots outright, so the lists end empty, whereas removePhoto leaves nulls. It
     * notifies the listener first, then recycles every bitmap. It then reloads the current album
     * into the grid with the now empty path list, so no cell stays marked.
     */
    private void clearAll() {
        selectedPaths.clear();
        selectedUris.clear();
        selectedIndex = -1;
        selectedView = null;
        notifyListener();
        if (selectedBitmaps != null) {
            for (Bitmap bitmap : selectedBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            selectedBitmaps.clear();
            if (albumAdapter != null && albumFragment != null) {
                List<BMImageMediaItem> currentImages = (List<BMImageMediaItem>) albumAdapter
                        .getItem(currentAlbumPosition);
                albumFragment.resetAdapter();
                albumFragment.setContext(context);
                albumFragment.setImages(currentImages, true);
                albumFragment.setPaths(selectedPaths);
            }
        }
    }
}
