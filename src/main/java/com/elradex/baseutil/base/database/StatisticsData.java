package com.elradex.baseutil.base.database;

import org.json.JSONObject;

import java.util.Locale;

/**
 * One ad statistics record waiting to be sent. A record made with (network, max) is a
 * click-control report: it has no tap id, and its country is the device's.
 */
public class StatisticsData {
    private String netWork = "";
    private int max;
    private String tapId = "";
    private String country = "";
    private String action = "";
    private String mgId = "";
    private String type = "";
    private String adId = "";

    public StatisticsData(String network, int max) {
        this.netWork = network;
        this.max = max;
        this.country = Locale.getDefault().getCountry();
    }

    private StatisticsData() {
    }

    public String getNetWork() {
        return netWork;
    }

    public int getMax() {
        return max;
    }

    public String getTapId() {
        return tapId;
    }

    public String getCountry() {
        return country;
    }

    public String getAction() {
        return action;
    }

    public String getMg_Id() {
        return mgId;
    }

    public String getType() {
        return type;
    }

    public String getAdId() {
        return adId;
    }

    /** The stored form, read back by fromJson. */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("network", netWork).put("max", max).put("tap_id", tapId).put("country", country)
                    .put("action", action).put("mg_id", mgId).put("type", type).put("ad_id", adId);
        } catch (Exception ignored) {
            // put only fails on non-finite numbers
        }
        return o;
    }

    public static StatisticsData fromJson(JSONObject o) {
        StatisticsData d = new StatisticsData();
        d.netWork = o.optString("network");
        d.max = o.optInt("max");
        d.tapId = o.optString("tap_id");
        d.country = o.optString("country");
        d.action = o.optString("action");
        d.mgId = o.optString("mg_id");
        d.type = o.optString("type");
        d.adId = o.optString("ad_id");
        return d;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
