package com.mirino.libstickercollage.stickervertical;

import static com.mirino.libstickercollage.stickervertical.ui.StickerSettingsJobTest.download;
import static com.mirino.libstickercollage.stickervertical.ui.StickerStoreJobTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.branefen.core.BaseItem;
import com.branefen.core.MaterialItem2;
import com.branefen.core.PrefsUtil;
import com.branefen.core.StickerInfo;
import com.branefen.core.StickerPackage;
import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editors' sticker panel: the bundled groups, the downloaded packs and the store's
 * recommended packs; a tapped sticker goes to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {

    @Test
    public void panelListsBundledAndDownloadedPacksAndHandsOnThePick() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        download(host, "st_love");
        final List<MaterialItem2> chosen = new ArrayList<>();
        final List<StickerInfo> opened = new ArrayList<>();
        VerStickerView panel = new VerStickerView(host, true);
        panel.setOnStickerNewChooseListener(new VerStickerView.OnStickerNewChooseListener() {
            @Override
            public void onStickersChosen(List<MaterialItem2> stickers) {
                chosen.addAll(stickers);
            }

            @Override
            public void onMoreClick() {
            }

            @Override
            public void onStickerGroupClick(StickerInfo sticker) {
                opened.add(sticker);
            }

            @Override
            public void onClose() {
            }
        });
        ListView groups = panel.findViewById(R.id.ver_sticker_groups);
        GridView grid = panel.findViewById(R.id.ver_sticker_grid);
        // the downloaded pack is listed once the panel has read the downloads
        waitFor(() -> groups.getAdapter().getCount() == 5
                && !((StickerPackage) groups.getAdapter().getItem(3)).isNew());
        String[] names = {"emoji", "heart", "cute", "love", "party"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((StickerPackage) groups.getAdapter().getItem(i)).getName());
        }
        assertEquals(20, grid.getAdapter().getCount());

        // the downloaded pack: its four stickers, the second one picked
        click(groups, 3);
        assertEquals(4, grid.getAdapter().getCount());
        click(grid, 1);
        assertEquals(1, chosen.size());
        final Bitmap[] picked = new Bitmap[1];
        ((BaseItem) chosen.get(0)).getImageBitmap(host, new BaseItem.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                picked[0] = bitmap;
            }

            @Override
            public void onBitmapFailed() {
            }
        });
        Bitmap expected;
        try (InputStream in = host.getAssets().open("sticker_store/love/2.png")) {
            expected = BitmapFactory.decodeStream(in);
        }
        assertEquals(expected.getPixel(5, 5), picked[0].getPixel(5, 5));

        // a pack not downloaded yet opens its store page
        click(groups, 4);
        assertEquals("party", opened.get(0).getName());
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void reloadAfterAnApplyOpensOnTheAppliedPack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        download(host, "st_love");
        VerStickerView panel = new VerStickerView(host, true);
        ListView groups = panel.findViewById(R.id.ver_sticker_groups);
        GridView grid = panel.findViewById(R.id.ver_sticker_grid);
        waitFor(() -> !((StickerPackage) groups.getAdapter().getItem(3)).isNew());
        assertEquals(20, grid.getAdapter().getCount());

        PrefsUtil.putString(host, StickerMaterialDetailActivity.SP_NAME, StickerMaterialDetailActivity.KEY_APPLY, "love");
        panel.setNormalShow(false);
        panel.reloadData();
        waitFor(() -> grid.getAdapter().getCount() == 4);
    }

    private static void click(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
