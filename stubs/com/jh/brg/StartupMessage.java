/*
 * Stand-in for com.jh.brg.StartupMessage (ad SDK's JS-bridge WebView): one message between the page and
 * the app, as JSON {callbackId, responseId, responseData, data, handlerName}.
 */
package com.jh.brg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StartupMessage {

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("callbackId", callbackId);
            json.putOpt("responseId", responseId);
            json.putOpt("responseData", responseData);
            json.putOpt("data", data);
            json.putOpt("handlerName", handlerName);
        } catch (JSONException e) {
            // putOpt with strings does not fail
        }
        return json.toString();
    }

    /** The messages of a JSON array; an unreadable text gives none. */
    public static List<StartupMessage> listFromJson(String text) {
        List<StartupMessage> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                StartupMessage message = new StartupMessage();
                message.callbackId = json.optString("callbackId", null);
                message.responseId = json.optString("responseId", null);
                message.responseData = json.optString("responseData", null);
                message.data = json.optString("data", null);
                message.handlerName = json.optString("handlerName", null);
                list.add(message);
            }
        } catch (JSONException e) {
            return list;
        }
        return list;
    }
}
