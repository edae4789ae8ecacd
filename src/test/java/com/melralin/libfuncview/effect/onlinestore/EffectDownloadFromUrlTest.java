package com.melralin.libfuncview.effect.onlinestore;

import static com.melralin.libfuncview.effect.onlinestore.EffectStoreFromHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core.AddGroupName;
import com.branefen.core.BarControlListener;
import com.branefen.core.BaseStickerItem;
import com.branefen.core.EffectGroupRes;
import com.branefen.core.EffectLockManager;
import com.melralin.libfuncview.R;
import com.melralin.libfuncview.effect.EffectBar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EffectDownloadFromUrlTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // a zip of two solid overlays, 1.png and 2.png
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            int[] colours = {Color.rgb(200, 100, 50), Color.rgb(50, 100, 200)};
            for (int i = 0; i < colours.length; i++) {
                Bitmap overlay = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                overlay.eraseColor(colours[i]);
                out.putNextEntry(new ZipEntry((i + 1) + ".png"));
                overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.closeEntry();
            }
        }
        final byte[] body = zip.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/neon.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.createContext("/missing.zip", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A catalogue entry whose content is a zip on the local server. */
    private BaseStickerItem addRemoteItem(String uniqid, String file) {
        BaseStickerItem item = new BaseStickerItem();
        item.setUniqid(uniqid);
        item.setName("Neon");
        item.setIs_lock("0");
        item.setIs_m_banner("0");
        item.setIs_h_banner("0");
        item.setPay_id("");
        item.setBanner("");
        item.setData_number("2");
        item.setEffect_zip("file:///android_asset/effect/sample.png");
        item.setData_zip("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/" + file);
        EffectLockManager.getInstance().getItems().get(0).addItem(item);
        AddGroupName.getInstance().addRes(uniqid, new EffectGroupRes(item, GPUFilterType.BLEND_MULTIPLY));
        return item;
    }

    private OLSEffectActivity openFromEffectBar(BaseStickerItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OLSEffectActivity.class);
        intent.putExtra("effect_home_select", item);
        intent.putExtra("effectbar", "effectbar");
        return Robolectric.buildActivity(OLSEffectActivity.class, intent).setup().get();
    }

    @Test
    public void zipFromUrlIsUnpackedAndItsEffectBlendsOverThePicture() throws Exception {
        BaseStickerItem item = addRemoteItem("effect_neon", "neon.zip");
        OLSEffectActivity store = openFromEffectBar(item);

        final TextView button = store.findViewById(R.id.btn_download);
        button.performClick();
        waitFor(() -> "Apply".equals(button.getText().toString()));
        assertTrue(new File(item.getContentFilePath(), "1.png").isFile());
        assertFalse(new File(item.getContentDownFilePath()).exists());

        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        Intent result = shadowOf(store).getResultIntent();

        // the effect bar takes the result and blends the first overlay (multiply)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(128, 128, 128));
        EffectBar bar = new EffectBar(host, picture, new TextView(host));
        final Bitmap[] confirmed = new Bitmap[1];
        bar.setBarViewControlListener(new BarControlListener() {
            @Override
            public void onConfirm(Bitmap bitmap) {
                confirmed[0] = bitmap;
            }

            @Override
            public void onCancel() {
            }
        });
        host.setContentView(bar);
        bar.onActivityResult(EffectBar.REQUEST_CODE, Activity.RESULT_OK, result);

        Bitmap shown = ((BitmapDrawable) ((ImageView) bar.findViewById(R.id.img_effect)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(10, 10);
        assertEquals(128 * 200 / 255, Color.red(pixel), 1);
        assertEquals(128 * 100 / 255, Color.green(pixel), 1);
        assertEquals(128 * 50 / 255, Color.blue(pixel), 1);

        bar.findViewById(R.id.ly_confirm).performClick();
        assertNotNull(confirmed[0]);
        assertEquals(pixel, confirmed[0].getPixel(3, 3));
    }

    @Test
    public void failedDownloadLeavesTheItemUndownloadedAndTheButtonUsable() throws Exception {
        BaseStickerItem item = addRemoteItem("effect_gone", "missing.zip");
        OLSEffectActivity store = openFromEffectBar(item);

        final TextView button = store.findViewById(R.id.btn_download);
        button.performClick();
        assertFalse(button.isClickable());
        waitFor(button::isClickable);

        assertEquals("Download", button.getText().toString());
        assertFalse(item.isContentExist());
        // tapping again downloads again instead of applying
        button.performClick();
        assertFalse(store.isFinishing());
    }
}
