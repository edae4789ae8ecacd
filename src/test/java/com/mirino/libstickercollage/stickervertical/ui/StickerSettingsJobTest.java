package com.mirino.libstickercollage.stickervertical.ui;

import static com.mirino.libstickercollage.stickervertical.ui.StickerStoreJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branefen.core.PrefsUtil;
import com.branefen.core.StickerManager;
import com.branefen.core.StickerManager2;
import com.branefen.core.StickerStore;
import com.mirino.libstickercollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The library's settings screen: the downloaded packs are dragged into a new order and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerSettingsJobTest {

    @Test
    public void downloadedPacksAreReorderedAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long t0 = System.currentTimeMillis();
        download(app, "st_love");
        download(app, "st_party");

        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: MaterialSettingActiv");
        MaterialSettingActivity settings = Robolectric.buildActivity(MaterialSettingActivity.class).setup().get();
        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: RecyclerView list =");
        RecyclerView list = settings.findViewById(R.id.rv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: layout");
        layout(list);
        // the newest download comes first
        assertEquals("party", name(list, 0));

        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: // drag the first");
        // drag the first pack by its handle below the second
        View handle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drag_icon);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        int[] origin = new int[2];
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        int step = list.findViewHolderForAdapterPosition(0).itemView.getHeight();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 8; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * i / 4f);
            layout(list);
        }
        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: touch(list, MotionEv");
        touch(list, MotionEvent.ACTION_UP, x, y + step * 2);
        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: waitFor(() -> [lo");
        waitFor(() -> "[\"love\",\"party\"]".equals(
                PrefsUtil.getString(app, StickerStore.PREFS_NAME, StickerStore.KEY_STICKERS)));

        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: // delete the pack");
        // delete the pack now first, through the dialog
        layout(list);
        assertEquals("love", name(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.setting_item_delete).performClick();
        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: AlertDialog dialog");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: StickerManager2 mana");
        StickerManager2 manager = new StickerManager2(app);
        waitFor(() -> !manager.readConfig().contains("love"));
        System.out.println("DBG " + (System.currentTimeMillis() - t0) + " before: assertEquals(1, list");
        assertEquals(1, list.getAdapter().getItemCount());
        File dir = new File(StickerManager2.getStickerDir(app));
        assertFalse(new File(dir, "love_material").exists());
        assertTrue(new File(dir, "party_material").isDirectory());
        assertTrue(manager.readConfig().contains("party"));
        waitFor(() -> "[\"party\"]".equals(
                PrefsUtil.getString(app, StickerStore.PREFS_NAME, StickerStore.KEY_STICKERS)));
    }

    /** Downloads a catalogue pack through the app's sticker manager. */
    public static void download(Context context, String id) throws Exception {
        final boolean[] done = new boolean[1];
        new StickerManager2(context).download(context, StickerManager.getInstance().findById(id),
                new StickerManager2.DownloadListener() {
                    @Override
                    public void onProgress(int currentSize, int totalSize) {
                    }

                    @Override
                    public void onComplete() {
                        done[0] = true;
                    }

                    @Override
                    public void onError() {
                    }
                });
        waitFor(() -> done[0]);
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.material_name)).getText().toString();
    }
}
