/*
 * Parses an attribution JSON payload into four fields: source network, campaign name, campaign
 * group and agency network id. It joins them with #### and saves the result to AttributionStore,
 * and hasNoAttribution reads that stored value back. Also provides a same-day check on the local
 * calendar.
 */
package com.branefen.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionUtils {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    private static final int DAY_SECONDS = 24 * 60 * 60;
    public static boolean isSameDay(long now, long previous)
    {
        long diff = now - previous;
        // Both tests must pass. For example, 23:30 and 00:30 the next local day are one hour apart
        // but have different day numbers, so the result is false.
        if (diff < DAY_MILLIS && diff > -DAY_MILLIS && getDayNumber(now) == getDayNumber(previous))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static long getDayNumber(long time)
    {
        // Adds the zone offset at that instant before dividing, so days break at local midnight.
        // With a +8 hour offset, 20:00 UTC lands on the next day number.
        return (time + TimeZone.getDefault().getOffset(time)) / DAY_MILLIS;
    }

    public static String parseAttribution(Context context, String attribution) {
        // Fields default to a single space, so a field the payload lacks still leaves a non-empty
        // slot between separators.
        String source = " ";
        String campaignName = " ";
        String campaignGroup = " ";
        String agencyNetworkId = " ";
        Log.i("Attribution", "channel data is :" + attribution);
        try {
            JSONObject json = new JSONObject(attribution);
            if (json.has("network")) {
                source = json.optString("network");
            }
            if (json.has("agency_network_id")) {
                agencyNetworkId = json.optString("agency_network_id");
            }
            if (json.has("original_request")) {
                String originalRequest = json.optString("original_request");
                if (!TextUtils.isEmpty(originalRequest)) {
                    // original_request may be either a JSON object or a URL query string, and
                    // isInvalidJson picks the parser.
                    if (!isInvalidJson(originalRequest)) {
                        JSONObject originJson = new JSONObject(originalRequest);
                        if (originJson.has("campaign_name")) {
                            campaignName = originJson.optString("campaign_name");
                        }
                        if (originJson.has("campaign_group_name")) {
                            campaignGroup = originJson.optString("campaign_group_name");
                        }
                    } else {
                        // the request is a query string; a dummy base url lets Uri parse it
                        Uri uri = Uri.parse("http://www.attribution.example/post.html?" + originalRequest);
                        // getQueryParameter returns null for an absent parameter, and the string
                        // concatenation below then writes the text null into the result.
                        campaignName = uri.getQueryParameter("campaign_name");
                        campaignGroup = uri.getQueryParameter("campaign_group_name");
                    }
                }

            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        AttributionStore store = AttributionStore.getInstance(context);
        store.save(source + "####" + campaignName + "####" + campaignGroup + "####" + agencyNetworkId);
        // For example, network A, campaign B and the other fields absent give A####B#### ####
        // followed by one space.
        return source + "####" + campaignName + "####" + campaignGroup + "####" + agencyNetworkId;
    }

    /**
     * Returns true when the text does not parse as a JSON object, and logs the JSONException each
     * time.
     */
    private static boolean isInvalidJson(String original) {
        boolean invalid = true;
        try {
            new JSONObject(original);
            invalid = false;
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

        return invalid;
    }

    public static boolean hasNoAttribution(Context context) {
        AttributionStore store = AttributionStore.getInstance(context);
        String attribution = store.load();
        if (TextFileUtils.isEmptyOrNull(attribution)) {
            return true;
        }
        // Besides empty or the text null, exactly #### also counts as no attribution.
        if (attribution.equalsIgnoreCase("####")) {
            return true;
        }

        return false;
    }

}
