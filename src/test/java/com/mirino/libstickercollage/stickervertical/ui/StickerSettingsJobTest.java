package com.mirino.libstickercollage.stickervertical.ui;

import static com.mirino.libstickercollage.stickervertical.ui.StickerStoreJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
        download(app, "st_love");
        download(app, "st_party");

        // the library's settings button opens the screen
        Intent library = new Intent(app, MaterialLibraryActivity.class).putExtra("for_result", true);
        MaterialLibraryActivity opener = Robolectric.buildActivity(MaterialLibraryActivity.class, library).setup().get();
        opener.findViewById(R.id.material_setting).performClick();
        Intent open = shadowOf(opener).getNextStartedActivity();
        assertEquals(MaterialSettingActivity.class.getName(), open.getComponent().getClassName());
        MaterialSettingActivity settings = Robolectric.buildActivity(MaterialSettingActivity.class, open).setup().get();
        RecyclerView list = settings.findViewById(R.id.rv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // the newest download comes first
        assertEquals("party", name(list, 0));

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
        touch(list, MotionEvent.ACTION_UP, x, y + step * 2);
        waitFor(() -> "[\"love\",\"party\"]".equals(
                PrefsUtil.getString(app, StickerStore.PREFS_NAME, StickerStore.KEY_STICKERS)));

        // delete the pack now first, through the dialog
        layout(list);
        assertEquals("love", name(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.setting_item_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        StickerManager2 manager = new StickerManager2(app);
        waitFor(() -> !manager.readConfig().contains("love"));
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
