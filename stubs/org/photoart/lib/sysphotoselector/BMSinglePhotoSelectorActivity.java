/*
 * Replacement for org.photoart.lib.sysphotoselector.BMSinglePhotoSelectorActivity: a one-photo picker
 * that can also take the photo with the system camera. Its hooks keep the library's one-letter names:
 * a(Uri) a picked picture, b(Uri) a camera shot, c(Uri) a picture from the system picker,
 * a(String) an error to show, b(String) a notice, b(boolean) whether the first cell is the camera,
 * f() the camera cell (starts the system camera).
 */
package org.photoart.lib.sysphotoselector;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.sysoperation.R;

import java.io.File;

public class BMSinglePhotoSelectorActivity extends BMPhotoSelectorBaseActivity {

    /** Request code of the system picker; its result goes to c(Uri). */
    protected static final int REQUEST_PICK = 1;
    /** Request code of the system camera; the shot is written to {@link #captureFile()}. */
    protected static final int REQUEST_CAPTURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_photo_selector_single);
        setupAlbums();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void b(boolean showCamera) {
        setShowCameraItem(showCamera);
    }

    @Override
    void onItemClicked(BMImageMediaItem item) {
        if (item.isCameraItem()) {
            f();
        } else {
            onPhotoSelected(item.getUri(), item);
        }
    }

    /** A picture was tapped. */
    public void onPhotoSelected(Uri uri, BMImageMediaItem item) {
        a(uri);
    }

    public void a(Uri uri) {
    }

    public void b(Uri uri) {
        a(uri);
    }

    public void c(Uri uri) {
        a(uri);
    }

    public void a(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void b(String message) {
    }

    /** The camera cell: the system camera writes the shot to {@link #captureFile()}. */
    public void f() {
        File file = captureFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            a(getString(R.string.bm_photo_selector_no_camera));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | IllegalArgumentException | SecurityException e) {
            a(getString(R.string.bm_photo_selector_no_camera));
        }
    }

    protected File captureFile() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            b(Uri.fromFile(captureFile()));
        } else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            c(data.getData());
        }
    }
}
