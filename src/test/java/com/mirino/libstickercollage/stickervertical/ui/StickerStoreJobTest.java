package com.mirino.libstickercollage.stickervertical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branefen.core.PrefsUtil;
import com.branefen.core.StickerInfo;
import com.branefen.core.StickerManager;
import com.branefen.core.StickerManager2;
import com.mirino.libstickercollage.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The sticker store: the library lists the catalogue's packs, a pack's detail screen downloads it
 * (from the assets, or from a server the catalogue setting points at) and applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreJobTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
            StickerManager.stickerUpdateKey = "";
            // the singleton outlives the test; drop the server's group
            StickerManager.getInstance().getGroupedStickers().clear();
        }
    }

    @Test
    public void libraryListsPacksAndAppliedPackComesBack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialLibraryActivity.class)
                .putExtra("for_result", true);
        MaterialLibraryActivity library = Robolectric.buildActivity(MaterialLibraryActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = library.findViewById(R.id.fm_rv);
        // carousel, the group title, its two packs
        assertEquals(4, list.getAdapter().getItemCount());
        layout(list);
        assertEquals("Hot", text(list, 1, R.id.group_name));
        assertEquals("love", text(list, 2, R.id.sticker_g_name));
        assertEquals("party", text(list, 3, R.id.sticker_g_name));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.is_sticker_lock).getVisibility());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detailIntent = shadowOf(library).getNextStartedActivity();
        assertEquals(StickerMaterialDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertTrue(detailIntent.getBooleanExtra("for_result", false));

        // the bundled pack: "downloaded" from its asset folder, then applied
        StickerMaterialDetailActivity detail = Robolectric.buildActivity(StickerMaterialDetailActivity.class, detailIntent).setup().get();
        Intent applied = downloadAndApply(detail);
        assertEquals(StickerMaterialDetailActivity.RESULT_CODE_APPLY, shadowOf(detail).getResultCode());
        assertEquals("love", ((StickerInfo) applied.getSerializableExtra("for_result")).getName());
        assertEquals("love", PrefsUtil.getString(detail, StickerMaterialDetailActivity.SP_NAME,
                StickerMaterialDetailActivity.KEY_APPLY));
        File material = new File(StickerManager2.getStickerDir(detail), "love_material");
        assertEquals(4, material.list().length);

        // the library hands the applied pack on to its opener
        shadowOf(library).receiveResult(detailIntent, StickerMaterialDetailActivity.RESULT_CODE_APPLY, applied);
        assertTrue(library.isFinishing());
        assertEquals(MaterialLibraryActivity.RESULT_CODE_CHANGED, shadowOf(library).getResultCode());
        assertEquals("love", ((StickerInfo) shadowOf(library).getResultIntent()
                .getSerializableExtra("for_result")).getName());
    }

    @Test
    public void packListedByTheServerIsDownloadedFromIt() throws Exception {
        final byte[] icon = png(Color.BLUE);
        final byte[] zip = zip(png(Color.GREEN), png(Color.YELLOW));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        final byte[] catalogue = ("{\"status\":1,\"data\":[{\"id\":2,\"name\":\"New\",\"icon\":\"\",\"sort_num\":2,"
                + "\"conf\":[{\"is_m_banner\":0,\"is_h_banner\":0,\"is_h_cell\":0,\"is_rec\":0,\"pay_id\":\"\","
                + "\"is_lock\":0,\"uniqid\":\"st_beach\",\"material\":{\"icon\":\"" + base + "/beach_icon.png\","
                + "\"banner\":\"" + base + "/beach_icon.png\",\"image\":\"" + base + "/beach_icon.png\",\"desc\":\"\","
                + "\"name\":\"beach\",\"data_zip\":\"" + base + "/beach.zip\",\"data_number\":2,"
                + "\"thumbs\":\"" + base + "/beach/\"}}]}]}").getBytes("UTF-8");
        serve("/sticker.json", catalogue);
        serve("/beach_icon.png", icon);
        serve("/beach.zip", zip);
        server.start();

        // the setting that points the catalogue at the server
        StickerManager.stickerUpdateKey = base + "/sticker.json";
        StickerManager.getInstance().fetchRemote(RuntimeEnvironment.getApplication());
        waitFor(() -> StickerManager.getInstance().findById("st_beach") != null);
        StickerInfo beach = StickerManager.getInstance().findById("st_beach");
        assertEquals(3, StickerManager.getInstance().getAllStickers().size());

        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), StickerMaterialDetailActivity.class)
                .putExtra("sticker", beach).putExtra("for_result", true);
        StickerMaterialDetailActivity detail = Robolectric.buildActivity(StickerMaterialDetailActivity.class, detailIntent).setup().get();
        downloadAndApply(detail);
        File dir = new File(StickerManager2.getStickerDir(detail));
        assertTrue(new File(dir, "beach.zip").isFile());
        Bitmap second = BitmapFactory.decodeFile(new File(dir, "beach_material/2.png").getPath());
        assertEquals(Color.YELLOW, second.getPixel(4, 4));
        assertTrue(new File(dir, StickerManager2.md5(base + "/beach_icon.png")).isFile());
        assertTrue(new StickerManager2(detail).readConfig().contains("\"beach\""));
    }

    @Test
    public void lockedPackOffersItsPriceInsteadOfTheDownload() {
        StickerInfo party = StickerManager.getInstance().findById("st_party");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerMaterialDetailActivity.class)
                .putExtra("sticker", party).putExtra("for_result", true);
        StickerMaterialDetailActivity detail = Robolectric.buildActivity(StickerMaterialDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.watch_ad_free).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_hint).getVisibility());

        // billing answers unpaid: the price button stays
        detail.findViewById(R.id.watch_ad_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.watch_ad_free).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_hint).getVisibility());
    }

    @Test
    public void oneManagerCompletesASecondBundledPackOnlyOnceItsStickersAreInPlace() throws Exception {
        StickerManager2 manager = new StickerManager2(RuntimeEnvironment.getApplication());
        File dir = new File(StickerManager2.getStickerDir(RuntimeEnvironment.getApplication()));
        assertEquals(4, filesAtCompletion(manager, "st_love", new File(dir, "love_material")));
        // the first download's flags must not let the second complete before its copy
        assertEquals(4, filesAtCompletion(manager, "st_party", new File(dir, "party_material")));
    }

    /** Downloads a catalogue pack: the sticker files in place when it reports completion. */
    private static int filesAtCompletion(StickerManager2 manager, String id, final File material) throws Exception {
        final int[] files = {-1};
        manager.download(RuntimeEnvironment.getApplication(), StickerManager.getInstance().findById(id),
                new StickerManager2.DownloadListener() {
                    @Override
                    public void onProgress(int currentSize, int totalSize) {
                    }

                    @Override
                    public void onComplete() {
                        String[] names = material.list();
                        files[0] = names == null ? 0 : names.length;
                    }

                    @Override
                    public void onError() {
                    }
                });
        waitFor(() -> files[0] >= 0);
        return files[0];
    }

    /** Taps "free", waits for "apply" and taps it: the data of the result. */
    static Intent downloadAndApply(StickerMaterialDetailActivity detail) throws Exception {
        TextView action = detail.findViewById(R.id.tv_hint);
        assertEquals(detail.getString(R.string.material_free), action.getText().toString());
        action.performClick();
        waitFor(() -> detail.getString(R.string.material_apply).equals(action.getText().toString()));
        action.performClick();
        assertTrue(detail.isFinishing());
        Intent data = shadowOf(detail).getResultIntent();
        assertNotNull(data);
        return data;
    }

    private void serve(String path, final byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] zip(byte[]... pngs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < pngs.length; i++) {
                zip.putNextEntry(new ZipEntry((i + 1) + ".png"));
                zip.write(pngs[i]);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (its clock 10 ms a round) while background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
