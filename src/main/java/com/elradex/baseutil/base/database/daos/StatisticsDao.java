package com.elradex.baseutil.base.database.daos;

import android.content.SharedPreferences;

import com.elradex.baseutil.ContextUtils;
import com.elradex.baseutil.base.database.StatisticsData;
import com.elradex.baseutil.base.util.PrefUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The store of statistics records whose sending failed, kept in preferences (in memory only
 * until ContextUtils.application is set). queryAll takes the records out; whatever still fails
 * is added back.
 */
public class StatisticsDao {
    private static final String SP_NAME = "statistics_data";
    private static final String KEY = "records";
    private static final List<StatisticsData> records = new ArrayList<>();
    private static boolean loaded;

    public static synchronized void insert(StatisticsData data) {
        load();
        records.add(data);
        save();
    }

    public static synchronized void add(Collection<StatisticsData> list) {
        load();
        records.addAll(list);
        save();
    }

    /**
     * Returns every stored record and empties the store.
     */
    public static synchronized List<StatisticsData> queryAll() {
        load();
        List<StatisticsData> all = new ArrayList<>(records);
        records.clear();
        save();
        return all;
    }

    private static void load() {
        if (loaded || ContextUtils.application == null) {
            return;
        }
        loaded = true;
        String json = prefs().getString(KEY, null);
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                records.add(StatisticsData.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            prefs().edit().remove(KEY).apply();
        }
    }

    private static void save() {
        if (ContextUtils.application == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (StatisticsData d : records) {
            array.put(d.toJson());
        }
        prefs().edit().putString(KEY, array.toString()).apply();
    }

    private static SharedPreferences prefs() {
        return PrefUtils.getSP(SP_NAME, ContextUtils.application);
    }
}
