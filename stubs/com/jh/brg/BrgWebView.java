/*
 * Stand-in for com.jh.brg.BrgWebView (ad SDK's JS-bridge WebView, "josc://" scheme): messages to the
 * page wait in the startup list until the page has loaded, then go through dispatchMessage; the page
 * signals "josc://request/" when it has messages, and its queue comes back as "josc://response/<json>".
 * The app registers no handlers here, so each request from the page gets an empty answer.
 */
package com.jh.brg;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BrgWebView extends WebView {

    private static final String RESPONSE_PREFIX = "josc://response/";

    private List<StartupMessage> startupMessage = new ArrayList<>();

    public BrgWebView(Context context) {
        super(context);
    }

    public BrgWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<StartupMessage> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<StartupMessage> messages) {
        startupMessage = messages;
    }

    /** Sends a message to the page, or queues it while the page is still loading. */
    public void dispatchMessage(StartupMessage message) {
        if (startupMessage != null && !startupMessage.contains(message)) {
            startupMessage.add(message);
            return;
        }
        String json = JSONObject.quote(message.toJson());
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + json + ");");
    }

    /** The page has messages: ask it for its queue, which comes back through handleResponse. */
    public void handleRequest() {
        loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
    }

    /** The page's queue: each request that waits for an answer gets an empty one. */
    public void handleResponse(String url) {
        if (url == null || !url.startsWith(RESPONSE_PREFIX)) {
            return;
        }
        for (StartupMessage message : StartupMessage.listFromJson(url.substring(RESPONSE_PREFIX.length()))) {
            if (message.getCallbackId() != null) {
                StartupMessage answer = new StartupMessage();
                answer.setResponseId(message.getCallbackId());
                answer.setResponseData("");
                dispatchMessage(answer);
            }
        }
    }
}
