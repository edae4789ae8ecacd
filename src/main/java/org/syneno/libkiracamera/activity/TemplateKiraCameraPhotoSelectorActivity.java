/*
 * Single-photo picker screen that turns a picked or captured image into a decoded bitmap and opens
 * the editor with it. Each path that gets a Uri ends in openEditor: onActivityResult, the
 * overrides b(Uri), c(Uri) and a(Uri), and onPhotoSelected. openEditor clears ImageCache, decodes
 * the Uri, stores the bitmap in BitmapHolder.secondBitmap, starts getEditorClass() with the
 * image's aspect ratio and finishes this screen. The back control instead starts
 * getShareTargetClass() with "shared" set to true.
 */
package org.syneno.libkiracamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.branefen.core.BitmapDecoder;
import com.branefen.core.BitmapHolder;
import com.branefen.core.ImageCache;
import com.branefen.core.UriUtils;

import java.io.File;

import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.sysphotoselector.BMSinglePhotoSelectorActivity;
import org.syneno.libkiracamera.R;

public class TemplateKiraCameraPhotoSelectorActivity extends BMSinglePhotoSelectorActivity{

    public static final String SELECT_PICTURE_PATH = "SelectPicturePath";

    private String shareActivity;
    private String picturePath;
    private String whichActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(true);
        Intent intent = getIntent();
        shareActivity = intent.getStringExtra("ShareActivity");
        whichActivity = intent.getStringExtra("whichActivity");

        // Back leaves through the share target rather than the previous screen, flagging the
        // intent with shared=true before finishing.
        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    Intent intent2 = new Intent(TemplateKiraCameraPhotoSelectorActivity.this, TemplateKiraCameraPhotoSelectorActivity.this.getShareTargetClass());
                    intent2.putExtra("shared", true);
                    startActivity(intent2);
                    finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Both return null in this class; openEditor and the back handler use whatever these return as
     * the Intent target.
     */
    public Class getEditorClass(){return  null;}

    public Class getShareTargetClass(){return  null;}

    private void openEditor(Uri uri){
        ImageCache.getInstance().clear();
        Bitmap bitmap= BitmapDecoder.decodeUri(TemplateKiraCameraPhotoSelectorActivity.this,uri);
        // Only a non-null, unrecycled bitmap starts the editor; on a failed decode the screen
        // still finishes, with no message shown.
        if (bitmap!=null && !bitmap.isRecycled()) {
            // The bitmap travels in the static BitmapHolder.secondBitmap, not inside the Intent.
            BitmapHolder.secondBitmap = bitmap;
            Intent intent = new Intent(TemplateKiraCameraPhotoSelectorActivity.this, getEditorClass());
            // Ratio is height over width as a float; for example, 3000 wide by 4000 high gives
            // 4000 / 3000.0 = 1.333.
            intent.putExtra("pic_ratio", bitmap.getHeight() / (bitmap.getWidth() * 1.0f));
            intent.putExtra("isFromAblum",true);
            startActivity(intent);
        }
        finish();
    }
    @Override
    public void b(Uri uri) {
        openEditor(uri);
    }

    @Override
    public void a(String message) {
        Toast.makeText(TemplateKiraCameraPhotoSelectorActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void b(String msg) {

    }

    @Override
    public void c(Uri uri){
        openEditor(uri);
    }

    public void onPhotoSelected(Uri uri, BMImageMediaItem item) {
        openEditor(uri);
    }

    @Override
    public void a(Uri uri) {
        openEditor(uri);
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode,Intent data) {
        // Results other than RESULT_OK are ignored, leaving the picker open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK:
                {
                    // Prefers the Intent's data Uri, tries UriUtils only when it is null and
                    // extras exist, and shows take_pic_fail if neither gives a Uri.
                    Uri uri = data.getData();
                    if (uri == null && data.getExtras() != null) {
                        uri = UriUtils.getUriFromIntent(data);
                    }
                    if (uri == null) {
                        a(getResources().getString(R.string.take_pic_fail));
                    } else {
                        c(uri);
                    }

                    break;
                }
                case REQUEST_CAPTURE: {
                    // Capture first checks a fixed capture.jpg under external storage, then any
                    // Uri in the returned extras, and reports pic_not_exist only when there is no
                    // file and no extras.
                    String path = Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg";
                    Uri uri = Uri.fromFile(new File(path));
                    if (new File(path).exists()) {
                        b(uri);
                    } else {
                        if (data != null && data.getExtras() != null) {
                            Uri uri2 = UriUtils.getUriFromIntent(data);
                            b(uri2);
                        } else {
                            a(getResources().getString(R.string.pic_not_exist));
                        }
                    }
                    break;
                }
            }

        }
    }

    @Override
    public void f() {


        super.f();
    }

}
