package org.syneno.libkiracamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.branefen.core.BitmapHolder;
import com.branefen.core.BitmapSaver;
import com.branefen.core.GalleryWriter;
import com.branefen.core.MediaDirectory;
import com.branefen.core.TempImageStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.syneno.libkiracamera.R;

/**
 * The photo the camera just took (BitmapHolder.firstBitmap, else the temporary camera_ori_img
 * file), with the date stamped in a corner when the time_state extra is "open" (time_format
 * picks one of the settings screen's five formats). Save writes it to the gallery (DCIM) and
 * opens the share screen; back returns to the camera. The hooks name the screens.
 */
public class TemplateKiraPreviewActivity extends TemplateKiraPreviewBase {

    private static final String[] DATE_FORMATS = {"MM-dd-yy hh:mm", "yyyy-MM-dd hh:mm", "MM/dd/yy hh:mm",
            "MM/dd/yyyy hh:mm", "MM.dd.yyyy hh:mm"};

    protected Bitmap previewBitmap;
    protected float picRatio;
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreviewContent(R.layout.activity_template_kira_preview);
        picRatio = getIntent().getFloatExtra("pic_ratio", 16f / 9f);

        Bitmap photo = BitmapHolder.firstBitmap;
        if (photo == null || photo.isRecycled()) {
            photo = TempImageStore.loadBitmap(getOriginalImageName());
        }
        if (photo != null && "open".equals(getIntent().getStringExtra("time_state"))) {
            photo = stampTime(photo, getIntent().getStringExtra("time_format"));
        }
        previewBitmap = photo;
        ((ImageView) findViewById(R.id.iv_preview)).setImageBitmap(previewBitmap);
        onPreparePreview();
    }

    /** The temporary file the camera saved the photo under. */
    public String getOriginalImageName() {
        return "camera_ori_img";
    }

    /** Where back goes: the camera. */
    public Class getHomeActivityClass() {
        return null;
    }

    /** Where back goes when there is no camera screen to return to. */
    public Class getFallbackClass() {
        return null;
    }

    /** The share screen that save opens. */
    public Class getShareActivityClass() {
        return null;
    }

    /** The picture is on screen. */
    public void onPreparePreview() {
    }

    /** The gallery save has started. */
    public void onSaveStarted() {
    }

    /** The gallery save is over, written or not. */
    public void onSaveFinished() {
    }

    /** Reports the saved picture's path. */
    public void onImageSaved(String value) {
    }

    /** Writes the photo into DCIM/Camera, then opens the share screen with it. */
    public void saveAndShare() {
        if (saving || previewBitmap == null || previewBitmap.isRecycled()) {
            return;
        }
        saving = true;
        onSaveStarted();
        GalleryWriter.saveBitmap(getApplicationContext(), previewBitmap, MediaDirectory.DCIM, Bitmap.CompressFormat.JPEG,
                new BitmapSaver.SaveCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(Exception exception) {
                        saving = false;
                        onSaveFinished();
                        Toast.makeText(TemplateKiraPreviewActivity.this, "Saved Failure", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String outputPath, Uri thumbUri) {
                        saving = false;
                        onSaveFinished();
                        onImageSaved(outputPath);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, thumbUri));
                        Class share = getShareActivityClass();
                        if (share == null) {
                            return;
                        }
                        Intent intent = new Intent(TemplateKiraPreviewActivity.this, share);
                        intent.putExtra("share_uri", outputPath);
                        intent.putExtra("uri", thumbUri == null ? Uri.fromFile(new java.io.File(outputPath)).toString() : thumbUri.toString());
                        intent.putExtra("keyShareBmpPath", outputPath);
                        intent.putExtra("shareBmpWidth", previewBitmap.getWidth());
                        intent.putExtra("pic_ratio", picRatio);
                        intent.putExtra("SHARE_FROM", "SHARE_CAMERA");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void save() {
        saveAndShare();
    }

    /** Back to the camera (or the fallback screen), closing this one. */
    @Override
    public void goBack() {
        Class target = getHomeActivityClass();
        openAndFinish(target != null ? target : getFallbackClass());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** A copy of the photo with the current date and time in its lower right corner. */
    private Bitmap stampTime(Bitmap photo, String format) {
        int index = 0;
        try {
            index = format == null ? 0 : Integer.parseInt(format);
        } catch (NumberFormatException e) {
            index = 0;
        }
        if (index < 0 || index >= DATE_FORMATS.length) {
            index = 0;
        }
        String text = new SimpleDateFormat(DATE_FORMATS[index], Locale.US).format(new Date())
                + (new GregorianCalendar().get(Calendar.AM_PM) == Calendar.AM ? " AM" : " PM");
        Bitmap stamped = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(stamped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 160, 40));
        paint.setTextSize(Math.max(12f, stamped.getWidth() / 24f));
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = stamped.getWidth() / 30f;
        canvas.drawText(text, stamped.getWidth() - margin, stamped.getHeight() - margin, paint);
        return stamped;
    }
}
