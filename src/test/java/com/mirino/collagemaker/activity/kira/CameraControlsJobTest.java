package com.mirino.collagemaker.activity.kira;

import static com.mirino.collagemaker.activity.kira.CameraPhotoJobTest.assertClose;
import static com.mirino.collagemaker.activity.kira.CameraPhotoJobTest.nv21;
import static com.mirino.collagemaker.activity.kira.CameraPhotoJobTest.waitForNext;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.core.CameraController;
import com.branefen.core.EditorSettings;
import com.branefen.core.FilterFactory;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.activity.SingleEditJobTest;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.syneno.libkiracamera.R;

import java.io.File;

/**
 * The camera's live controls as they change the picture taken (ratio, filter bar and swipe,
 * front/back), the photo / video mode labels, and the album button through the picker to the star-light screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraControlsJobTest {

    private CameraController controller;
    /** The pic_ratio the last picture was handed on with. */
    private float lastRatio;

    /** The camera keeps its choices in static settings: each test starts and ends with a fresh install's. */
    @Before
    @After
    public void defaults() {
        EditorSettings.setRatioPreset(EditorSettings.AspectRatio.RADIO_9_16);
        EditorSettings.setBeautifyEnabled(false);
        EditorSettings.setOrientation(0);
    }

    private KiraCameraActivity open() {
        new CameraPhotoJobTest().cameras();
        KiraCameraActivity camera = Robolectric.buildActivity(KiraCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KiraCameraActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        controller = ReflectionHelpers.getField(camera, "cameraHolder");
        return camera;
    }

    /** Runs the main looper for ms of wall time (the camera enables its controls from a thread). */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Shows the open camera a frame of one colour, takes the picture and reads the saved JPEG. */
    private Bitmap shoot(KiraCameraActivity camera, int y, int u, int v) throws Exception {
        shadowOf(controller.camera).invokePreviewCallback(nv21(controller.previewWidth, controller.previewHeight, y, u, v));
        camera.findViewById(R.id.bt_camera).performClick();
        Intent preview = waitForNext(camera, 30000);
        assertEquals(KiraPreviewActivity.class.getName(), preview.getComponent().getClassName());
        lastRatio = preview.getFloatExtra("pic_ratio", 0);
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), ".tmpb/camera_ori_img").getPath());
        assertNotNull(saved);
        return saved;
    }

    private static int middle(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The text view under root that reads text. */
    private static View labelled(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A colour through the tone curves of the named .acv asset. */
    private static int filtered(String acv, int rgb) {
        Bitmap flat = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        flat.eraseColor(rgb);
        return middle(FilterFactory.createFilter(RuntimeEnvironment.getApplication(), acv).apply(flat));
    }

    /** The label of the mode switch's page that stands in the middle third of the pager, once its scroll has run. */
    private static String middleLabel(ViewGroup pager) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            pager.computeScroll();
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (Math.abs(page.getLeft() - pager.getScrollX() - pager.getWidth() / 3) <= 2) {
                return ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aTappedModeLabelMovesToTheMiddleAndSwitchesTheMode() throws Exception {
        KiraCameraActivity camera = open();
        ViewGroup pager = camera.findViewById(R.id.vp_text_id);
        pager.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 900, 60);
        ((View) labelled(pager, "Video").getParent()).performClick();
        assertEquals("Video", middleLabel(pager));
        assertEquals(1, (int) ReflectionHelpers.getField(camera, "currentModeIndex"));
        ((View) labelled(pager, "Photo").getParent()).performClick();
        assertEquals("Photo", middleLabel(pager));
        assertEquals(2, (int) ReflectionHelpers.getField(camera, "currentModeIndex"));
    }

    @Test
    public void ratioButtonMakesThePictureThreeByFourThenSquare() throws Exception {
        KiraCameraActivity camera = open();
        camera.findViewById(R.id.ly_camera_topbar_radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap threeByFour = shoot(camera, 110, 100, 200);
        assertEquals(threeByFour.getWidth() * 4f / 3f, threeByFour.getHeight(), 2f);
        assertEquals(4f / 3f, lastRatio, 0.001f);

        // the camera opens again at 3:4; the next tap gives a square
        camera = open();
        camera.findViewById(R.id.ly_camera_topbar_radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap square = shoot(camera, 110, 100, 200);
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(1f, lastRatio, 0.001f);
        int c = middle(square);
        assertTrue(Integer.toHexString(c), Color.red(c) > Color.blue(c) + 60);
    }

    @Test
    public void filterBarPickThenASwipeToTheNextFilterTintThePicture() throws Exception {
        KiraCameraActivity camera = open();
        camera.findViewById(R.id.camera_filter).performClick();
        labelled((View) ReflectionHelpers.getField(camera, "filterBar"), "Judy").performClick();
        // swipes work once the camera has enabled its filters (a second after it opened)
        settle(1500);
        View preview = camera.findViewById(R.id.rectOnCamera);
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 205, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 205, 0));

        // a neutral grey frame (130, 130, 130 after the camera's YUV conversion) comes out through
        // the filter after Judy (Alsa curves) in the list: Sophia
        int got = middle(shoot(camera, 128, 128, 128));
        int grey = Color.rgb(130, 130, 130);
        assertClose(filtered("filter/camera_filter/Sophia.acv", grey), got, 6);
        int judy = filtered("filter/camera_filter/Alsa.acv", grey);
        assertTrue(Math.abs(Color.green(judy) - Color.green(got)) > 8);
        assertTrue(Math.abs(Color.blue(grey) - Color.blue(got)) > 20);
    }

    @Test
    public void switchTakesThePictureWithTheFrontCameraAndKeepsItForNextTime() throws Exception {
        KiraCameraActivity camera = open();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera back = controller.camera;
        camera.findViewById(R.id.ly_camera_topbar_switch).performClick();
        settle(1200);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isReleased());
        // the front camera sees blue
        int c = middle(shoot(camera, 60, 220, 110));
        assertTrue(Integer.toHexString(c), Color.blue(c) > Color.red(c) + 100);

        open();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(controller.isFrontCamera());
    }

    @Test
    public void albumOpensThePickerWhosePictureTheStarLightScreenSaves() throws Exception {
        SingleEditJobTest.writePicture();
        KiraCameraActivity camera = open();
        camera.findViewById(R.id.ly_camera_bottombar_album).performClick();
        Intent album = shadowOf(camera).getNextStartedActivity();
        assertEquals(SinglePhotoSelectorActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(7, album.getIntExtra("function", 0));
        assertTrue(camera.isFinishing());

        // back from the picker returns to the camera
        SinglePhotoSelectorActivity picker = Robolectric.buildActivity(SinglePhotoSelectorActivity.class, album).setup().get();
        picker.findViewById(com.mirino.collagemaker.R.id.btBack).performClick();
        assertEquals(KiraCameraActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        picker = Robolectric.buildActivity(SinglePhotoSelectorActivity.class, album).setup().get();
        SingleEditJobTest.pickFirstPicture(picker);
        Intent starIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(StarLighPicVideoActivity.class.getName(), starIntent.getComponent().getClassName());
        ActivityController<StarLighPicVideoActivity> starScreen = Robolectric.buildActivity(StarLighPicVideoActivity.class, starIntent).setup();
        StarLighPicVideoActivity star = starScreen.get();
        star.findViewById(R.id.img_save).performClick();
        Intent share = waitForNext(star, 30000);
        // as the share screen would cover it: its refresh thread stops
        starScreen.pause().stop().destroy();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // the picked picture, grey on the left and red on the right, through the screen's first filter
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("keyShareBmpPath"));
        int y = saved.getHeight() / 2;
        String romance = "filter/camera_filter/6romance.acv";
        assertClose(filtered(romance, SingleEditJobTest.GREY), saved.getPixel(saved.getWidth() / 4, y), 8);
        assertClose(filtered(romance, Color.RED), saved.getPixel(saved.getWidth() * 3 / 4, y), 8);
    }
}
