package com.mirino.collagemaker.activity.kira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.branefen.core.CameraController;
import com.branefen.core.CameraEngine;
import com.branefen.core.CameraEvent;
import com.branefen.core.PrefsUtil;
import com.branefen.core.YuvConverter;
import com.mirino.collagemaker.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.view.CameraToolsView;

import java.io.File;
import java.time.Duration;

/**
 * Home's camera entry: preview frame, shutter with a 3 s countdown, the JPEG of the filtered frame,
 * the preview screen's save into the share screen, and the settings screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPhotoJobTest {

    @Before
    public void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** An NV21 frame of one colour (luma y, chroma u/v). */
    static byte[] nv21(int w, int h, int y, int u, int v) {
        byte[] f = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) f[i] = (byte) y;
        for (int i = w * h; i < f.length; i += 2) {
            f[i] = (byte) v;
            f[i + 1] = (byte) u;
        }
        return f;
    }

    /** Idles the main looper until the camera has started another screen. */
    static Intent waitForNext(android.app.Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void countdownShotSavesTheFilteredFrameThenPreviewSavesIntoShare() throws Exception {
        KiraCameraActivity camera = Robolectric.buildActivity(KiraCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KiraCameraActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CameraController controller = ReflectionHelpers.getField(camera, "cameraHolder");
        CameraEngine engine = ReflectionHelpers.getField(camera, "cameraManager");
        assertNotNull(controller.camera);
        int w = controller.previewWidth;
        int h = controller.previewHeight;
        // a reddish frame
        byte[] frame = nv21(w, h, 110, 100, 200);
        shadowOf(controller.camera).invokePreviewCallback(frame);
        // the frame, through the camera's filter, is shown over the preview surface
        android.widget.ImageView screen = camera.findViewById(R.id.camera_preview_image);
        for (int i = 0; i < 300 && screen.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) screen.getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > Color.blue(middle) + 40);
        // 3 s after opening, the first message has faded and the picture is still on screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isShown());
        assertTrue(Color.red(((android.graphics.drawable.BitmapDrawable) screen.getDrawable()).getBitmap()
                .getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 100);

        // "more" panel: countdown off -> 3 s
        CameraToolsView tools = ReflectionHelpers.getField(camera, "cameraTools");
        tools.countdownLayout.performClick();
        assertEquals(3, (int) ReflectionHelpers.getField(camera, "countdownSeconds"));
        camera.findViewById(R.id.bt_camera).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent preview = waitForNext(camera, 30000);
        assertNotNull(preview);
        assertEquals(KiraPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(ShareActivity.class.getName(), preview.getStringExtra("ShareActivity"));

        // the saved JPEG is the frame through the filter the camera shows
        File jpeg = new File(Environment.getExternalStorageDirectory(), ".tmpb/camera_ori_img");
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        assertNotNull(saved);
        byte[] rgb = new byte[w * h * 3];
        YuvConverter.yuv420spToRgb(rgb, frame, w, h);
        Bitmap source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff));
        CameraEvent filter = ReflectionHelpers.getField(engine, "filter");
        int expected = filter.apply(source).getPixel(w / 2, h / 2);
        int got = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertClose(expected, got, 6);
        assertTrue(Color.red(got) > Color.blue(got));

        KiraPreviewActivity previewScreen = Robolectric.buildActivity(KiraPreviewActivity.class, preview).setup().get();
        previewScreen.findViewById(R.id.img_save).performClick();
        Intent share = waitForNext(previewScreen, 30000);
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void settingsButtonOpensTheSettingsScreenWhichStoresItsChoices() {
        KiraCameraActivity camera = Robolectric.buildActivity(KiraCameraActivity.class).setup().get();
        camera.findViewById(R.id.ly_camera_topbar_setting).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(KiraCamSettingActivity.class.getName(), next.getComponent().getClassName());

        KiraCamSettingActivity settings = Robolectric.buildActivity(KiraCamSettingActivity.class, next).setup().get();
        // first visit stores the defaults
        assertEquals("close", PrefsUtil.getString(settings, "setting", "shutter_sound"));
        assertEquals("open", PrefsUtil.getString(settings, "setting", "frontmirror"));
        ((CompoundButton) settings.findViewById(R.id.mSlideSwitchView_sound)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.mSlideSwitchView_frontmirror)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.mSlideSwitchView_time)).setChecked(true);
        assertEquals("open", PrefsUtil.getString(settings, "setting", "shutter_sound"));
        assertEquals("close", PrefsUtil.getString(settings, "setting", "frontmirror"));
        assertEquals("open", PrefsUtil.getString(settings, "setting", "time_stamp"));
    }

    static void assertClose(int expected, int got, int tolerance) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(got);
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(got)) <= tolerance);
        assertTrue(msg, Math.abs(Color.green(expected) - Color.green(got)) <= tolerance);
        assertTrue(msg, Math.abs(Color.blue(expected) - Color.blue(got)) <= tolerance);
    }
}
