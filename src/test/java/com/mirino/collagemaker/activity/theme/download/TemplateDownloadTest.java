package com.mirino.collagemaker.activity.theme.download;

import static com.mirino.collagemaker.material.ui.TemplateJobTest.holder;
import static com.mirino.collagemaker.material.ui.TemplateJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branefen.core.MaterialCache;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ResourceItem;
import com.miribex.squaremaker.mag.view.MagView;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.theme.ThemeActivity;
import com.mirino.collagemaker.material.ui.MagMaterialLib;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A template that is not on the device: the download screen puts it in the template folder, from
 * the zip in the assets (the catalogue's data_zip without "http") or from a URL, and then opens it
 * in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateDownloadTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // the server gives the same package as the asset zip mag/dl1.zip
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("mag/dl1.zip")) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                zip.write(buffer, 0, n);
            }
        }
        final byte[] body = zip.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mag/dl2.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void assetZipTemplateIsUnpackedAndOpensInTheEditor() throws Exception {
        Intent download = openBundledDownload();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertFalse(download.getBooleanExtra("theme_activity", true));

        Intent open = downloadAndFinish(download);
        ResourceItem magres = (ResourceItem) open.getSerializableExtra("magres");
        assertEquals(MaterialItem2.IconType.CACHE, magres.getResType());
        assertTrue(new File(magres.getResAddr(), "PuzzleInfo.xml").isFile());

        // the editor reads the unpacked template: two halves side by side
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, open).setup().get();
        MagView mag = theme.findViewById(R.id.mag_view);
        waitFor(() -> mag.getDrawView().getVisibility() == View.VISIBLE);
        Rect left = mag.getDrawView().getFrameRect(0);
        Rect right = mag.getDrawView().getFrameRect(1);
        assertEquals(left.top, right.top);
        assertEquals(left.height(), right.height());
        assertTrue(left.right < right.left);
    }

    @Test
    public void templateFromUrlIsDownloadedUnpackedAndOpened() throws Exception {
        // the catalogue entry as a server lists it: its package is on the local server
        ResourceItem item = new ResourceItem();
        item.setResId("2002");
        item.setResName("dl2");
        item.setResType(MaterialItem2.IconType.ONLINE);
        item.setImage("file:///android_asset/mag/dl1_thumb.webp");
        item.setDataUrl("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/mag/dl2.zip");
        Intent download = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("magres", item).putExtra("theme_activity", false);

        Intent open = downloadAndFinish(download);
        ResourceItem magres = (ResourceItem) open.getSerializableExtra("magres");
        String folder = MaterialCache.getCachePath(RuntimeEnvironment.getApplication()) + "dl2_2002_material/";
        assertEquals(folder, magres.getResAddr());
        assertTrue(new File(folder, "PuzzleInfo.xml").isFile());
        assertTrue(new File(MaterialCache.getCachePath(RuntimeEnvironment.getApplication()), "dl2.zip").isFile());
    }

    @Test
    public void assetZipThatCannotBeUnpackedReportsTheError() throws Exception {
        Intent download = openBundledDownload();
        ResourceItem item = (ResourceItem) download.getSerializableExtra("magres");
        // a file stands where the template's folder goes, so no file of the zip can be written
        File folder = new File(MaterialCache.getCachePath(RuntimeEnvironment.getApplication()),
                item.getResName() + "_" + item.getResId() + "_material");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());

        try {
            DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
            activity.findViewById(R.id.iv_down_mag).performClick();
            waitFor(() -> "download error".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.findViewById(R.id.iv_down_mag_finish).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_down_mag).getVisibility());
        } finally {
            folder.delete();
        }
    }

    /** Taps the gallery's second template, the one not yet on the device: the download screen's intent. */
    private static Intent openBundledDownload() throws Exception {
        MagMaterialLib lib = Robolectric.buildActivity(MagMaterialLib.class, new Intent()).setup().get();
        RecyclerView grid = lib.findViewById(R.id.mag_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        holder(grid, 1).itemView.performClick();
        return shadowOf(lib).getNextStartedActivity();
    }

    /** Taps download, waits for the finish icon, taps it: the editor's intent. */
    private static Intent downloadAndFinish(Intent download) throws Exception {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        CircleProgressView progress = activity.findViewById(R.id.circle_timer);
        View finish = activity.findViewById(R.id.iv_down_mag_finish);
        activity.findViewById(R.id.iv_down_mag).performClick();
        waitFor(() -> finish.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
        finish.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return open;
    }
}
