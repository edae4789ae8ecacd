/*
 * A process-wide singleton, created lazily with double-checked locking on a volatile field, that
 * keeps the user's sticker order as a JSON array of names in one PrefsUtil entry. saveStickerOrder
 * overwrites that entry, addRecentSticker puts a name at its front, and the two sort methods
 * reorder a caller's list in place to follow it.
 */
package com.branefen.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StickerStore {
    public static final String PREFS_NAME = "sp_sticker_store";
    public static final String KEY_STICKERS = "key_sticker_store";
    private static volatile StickerStore instance;

    private StickerStore() {
    }

    public static StickerStore getInstance() {
        if (instance == null) {
            synchronized (StickerStore.class) {
                if (instance == null) {
                    instance = new StickerStore();
                }
            }
        }
        return instance;
    }

    public void saveStickerOrder(Context context, String value) {
        PrefsUtil.putString(context, PREFS_NAME, KEY_STICKERS, value);
    }

    public void addRecentSticker(Context context, String stickerName) {
        String savedOrder = PrefsUtil.getString(context, PREFS_NAME, KEY_STICKERS);
        // With nothing saved there is no order to extend, so nothing is recorded.
        if (TextUtils.isEmpty(savedOrder)) {
            // do nothing
            return;
        }
        try {
            JSONArray array = new JSONArray(savedOrder);
            List<String> newPrefs = new ArrayList();
            // The new name goes first, followed by every saved name in its old order; an existing
            // copy of the name is kept as well.
            newPrefs.add(stickerName);
            for (int i = 0; i < array.length(); i++) {
                newPrefs.add(array.getString(i));
            }
            JSONArray newArr = new JSONArray(newPrefs);
            saveStickerOrder(context, newArr.toString());
        } catch (Exception e) {
        }
    }

    public void sortStickers(Context context, List<StickerInfo> stickers) {
        String savedOrder = PrefsUtil.getString(context, PREFS_NAME, KEY_STICKERS);
        if (TextUtils.isEmpty(savedOrder)) {
            return;
        }

        try {
            JSONArray array = new JSONArray(savedOrder);
            // Sorting runs only when the saved list is no longer than the given one; otherwise the
            // list is left unchanged.
            if (array.length() <= stickers.size()) {
                // Walks the saved names from last to first and swaps each match into the slot with
                // the same index. For example, saved [b, a] applied to [a, b, c]: i=1 moves a to
                // slot 1, giving [b, a, c], then i=0 finds b at slot 0.
                for (int i = array.length() - 1; i >= 0; i--) {
                    String name = array.getString(i);
                    for (int j = 0; j < stickers.size(); j++) {
                        if (stickers.get(j).getName().equals(name)) {
                            Collections.swap(stickers, i, j);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void sortSettings(Context context, List<StickerEntity> stickers) {
        String savedOrder = PrefsUtil.getString(context, PREFS_NAME, KEY_STICKERS);
        if (TextUtils.isEmpty(savedOrder)) {
            return;
        }

        try {
            JSONArray array = new JSONArray(savedOrder);
            // Orders the list the same way as sortStickers, but only a JSONException is caught and
            // logged here.
            if (array.length() <= stickers.size()) {
                for (int i = array.length() - 1; i >= 0; i--) {
                    String name = array.getString(i);
                    for (int j = 0; j < stickers.size(); j++) {
                        if (stickers.get(j).getName().equals(name)) {
                            Collections.swap(stickers, i, j);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
