package com.mirino.collagemaker.activity.kira;

import static com.mirino.collagemaker.activity.kira.CameraPhotoJobTest.assertClose;
import static com.mirino.collagemaker.activity.kira.CameraPhotoJobTest.nv21;
import static com.mirino.collagemaker.activity.kira.CameraPhotoJobTest.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.branefen.core.BitmapHolder;
import com.branefen.core.CameraController;
import com.mirino.collagemaker.activity.ShareActivity;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.syneno.libkiracamera.R;

import java.io.File;

/**
 * Camera video (long press, 1 to 10 s) into the video preview and share screens; a too-short
 * clip; and the star-light screen the album opens (photo save and a short recording).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraVideoJobTest {

    private KiraCameraActivity camera;
    private CameraController controller;

    private void openCamera() {
        // as on a device, DCIM lies inside the external storage that the file provider serves
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        new CameraPhotoJobTest().cameras();
        camera = Robolectric.buildActivity(KiraCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KiraCameraActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        controller = ReflectionHelpers.getField(camera, "cameraHolder");
        // recording looks for a 16:9 preview size
        Camera.Parameters params = controller.camera.getParameters();
        shadowOf(params).addSupportedPreviewSize(1280, 720);
        controller.camera.setParameters(params);
    }

    /** Feeds frames and runs the main looper for ms of wall time. */
    private void feed(byte[] frame, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(controller.camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    private static File[] clips() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File[] files = dir.listFiles((d, name) -> name.startsWith("VID_") && name.endsWith(".mp4"));
        return files == null ? new File[0] : files;
    }

    /** A reddish frame with noisy luma (a flat one compresses below the 10 KB a clip needs). */
    static byte[] noisyRed(int w, int h) {
        byte[] f = nv21(w, h, 110, 100, 200);
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < w * h; i++) f[i] = (byte) (60 + random.nextInt(100));
        return f;
    }

    /** The mean colour of the middle 16x16 block of the first and last frames, and the frame count. */
    private static int[] readBack(File mp4) throws Exception {
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4));
        int first = 0;
        int last = 0;
        int count = 0;
        Picture pic;
        while ((pic = grab.getNativeFrame()) != null) {
            Picture rgb = Picture.create(pic.getWidth(), pic.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(pic.getColor(), ColorSpace.RGB).transform(pic, rgb);
            byte[] d = rgb.getPlaneData(0);
            int r = 0, g = 0, b = 0;
            for (int y = pic.getHeight() / 2 - 8; y < pic.getHeight() / 2 + 8; y++) {
                for (int x = pic.getWidth() / 2 - 8; x < pic.getWidth() / 2 + 8; x++) {
                    int i = (y * pic.getWidth() + x) * 3;
                    r += d[i] + 128;
                    g += d[i + 1] + 128;
                    b += d[i + 2] + 128;
                }
            }
            last = Color.rgb(r / 256, g / 256, b / 256);
            if (count == 0) first = last;
            count++;
        }
        return new int[]{first, last, count};
    }

    @Test
    public void twoSecondsOfFramesBecomeAnMp4ThatGoesToPreviewThenShare() throws Exception {
        openCamera();
        int w = controller.previewWidth;
        int h = controller.previewHeight;
        byte[] frame = noisyRed(w, h);
        shadowOf(controller.camera).invokePreviewCallback(frame);

        View shutter = camera.findViewById(R.id.bt_camera);
        shutter.performLongClick();
        feed(frame, 2200);
        // the recording began on the camera's side when the long press took effect
        long start = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "cameraManager"), "recordStart");
        touch(camera.findViewById(R.id.mCapture), MotionEvent.ACTION_UP);
        long recorded = System.currentTimeMillis() - start;
        Intent preview = waitForNext(camera, 30000);
        assertNotNull(preview);
        assertEquals(KiraVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("videopath");
        File mp4 = new File(path);
        assertTrue(path, mp4.getName().startsWith("VID_") && mp4.getName().endsWith(".mp4"));
        assertEquals("Camera", mp4.getParentFile().getName());

        // the frames read back are the red preview
        int[] back = readBack(mp4);
        assertTrue(Integer.toHexString(back[1]), Color.red(back[1]) > Color.blue(back[1]) + 40);
        // it lasts as long as the recording, at 10 frames a second
        assertEquals("frames for " + recorded + " ms", recorded / 100.0, back[2], 1.5);

        KiraVideoPreviewActivity player = Robolectric.buildActivity(KiraVideoPreviewActivity.class, preview).setup().pause().resume().get();
        // the video paused when the screen paused plays again when it comes back
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) player.findViewById(R.id.video_preview)).getCurrentVideoState());
        player.findViewById(R.id.img_save).performClick();
        Intent shareIntent = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        assertEquals(path, shareIntent.getStringExtra("uri"));

        VideoShareActivity share = Robolectric.buildActivity(VideoShareActivity.class, shareIntent).setup().get();
        share.findViewById(com.mirino.collagemaker.R.id.btn_share_more).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mirino.collagemaker.fileprovider", stream.getAuthority());
    }

    @Test
    public void halfASecondClipIsDeletedWithTheToast() throws Exception {
        openCamera();
        byte[] frame = noisyRed(controller.previewWidth, controller.previewHeight);
        shadowOf(controller.camera).invokePreviewCallback(frame);
        camera.findViewById(R.id.bt_camera).performLongClick();
        feed(frame, 500);
        touch(camera.findViewById(R.id.mCapture), MotionEvent.ACTION_UP);
        feed(frame, 1500);
        assertEquals("Recording time is too short!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, clips().length);
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    /** A dark picture with three bright 7x7 dots on the star finder's grid, as the album hands it over. */
    private static StarLighPicVideoActivity openStarLight() {
        new CameraPhotoJobTest().cameras();
        Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        // a faintly noisy night sky (a flat one would encode below the 10 KB a clip needs)
        java.util.Random random = new java.util.Random(3);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                int n = random.nextInt(25);
                picture.setPixel(x, y, Color.rgb(10 + n, 10 + n, 40 + n));
            }
        }
        for (int[] p : new int[][]{{30, 40}, {81, 60}, {60, 120}}) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dx = -3; dx <= 3; dx++) {
                    picture.setPixel(p[0] + dx, p[1] + dy, Color.WHITE);
                }
            }
        }
        BitmapHolder.secondBitmap = picture;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarLighPicVideoActivity.class);
        intent.putExtra("pic_ratio", 0);
        intent.putExtra("isFromAblum", true);
        return Robolectric.buildActivity(StarLighPicVideoActivity.class, intent).setup().get();
    }

    @Test
    public void starFinderReadsRedAsRedInTheLumaPlane() {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // BT.601: Y = 16 + (66 R + 129 G + 25 B + 128) / 256
        assertEquals(82, com.branefen.core.YuvConverter.bitmapToYuv(red)[0] & 0xff);
    }

    @Test
    public void starLightSavesAPhotoWithStarsThenRecordsAtMostFourSeconds() throws Exception {
        StarLighPicVideoActivity star = openStarLight();
        // the picture is shown over the preview surface
        android.widget.ImageView screen = star.findViewById(R.id.camera_preview_image);
        for (int i = 0; i < 300 && screen.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(screen.getDrawable());
        // 3 s after opening, the filter's name has faded and the picture and Save are still on screen
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(screen.isShown());
        assertTrue(star.findViewById(R.id.img_save).isShown());
        star.findViewById(R.id.img_save).performClick();
        Intent share = waitForNext(star, 30000);
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("keyShareBmpPath"));
        assertNotNull(saved);
        // stars are drawn over the dots: far more pixels leave the dark background than the dots' 147
        int lit = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int c = saved.getPixel(x, y);
                if (Math.abs(Color.red(c) - 10) + Math.abs(Color.green(c) - 10) + Math.abs(Color.blue(c) - 40) > 80) lit++;
            }
        }
        int dots = 147 * saved.getWidth() * saved.getHeight() / (120 * 160);
        assertTrue("lit " + lit + " vs " + dots, lit > dots * 2);

        // a long press records until the 4 s limit and opens the video share screen
        View capture = star.findViewById(R.id.mCapture);
        touch(capture, MotionEvent.ACTION_DOWN);
        long start = System.currentTimeMillis();
        Intent video = waitForNext(star, 30000);
        assertNotNull(video);
        assertTrue(System.currentTimeMillis() - start < 9000);
        assertEquals(VideoShareActivity.class.getName(), video.getComponent().getClassName());
        File mp4 = new File(video.getStringExtra("uri"));
        assertTrue(mp4.getName().startsWith("VID_"));
        int[] back = readBack(mp4);
        // four seconds, at 10 frames a second
        assertEquals(40, back[2], 1);
    }
}
