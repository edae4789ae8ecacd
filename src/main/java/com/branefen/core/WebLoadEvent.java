/*
 * Builds rows for the web view load table. The private constructor writes defaults for every
 * column, and the two static report methods are the only way to create and send a row.
 */
package com.branefen.core;

public class WebLoadEvent extends ReportEvent {
    private WebLoadEvent() {
        super("gamemoneysdkov_load_web_view");

        // 默认字段
        setOp(0);
        // The defaults keep each column present when an overload leaves it unset; for example,
        // error_detail stays empty in page-open rows.
        setErrorCode("");
        // The network type is captured when the event is built and stored narrowed to a byte.
        addNetworkInfo();
        setX5(false);

        setGameName("");
        setUrl("");
        setErrorDetail("");
    }

    private void addNetworkInfo() {
        put("network", (byte)NetworkUtils.getNetworkType(AppConfig.getContext()));
    }

    private WebLoadEvent setOp(int op) {
        put("op", op);
        return this;
    }

    private WebLoadEvent setErrorCode(String errorCode) {
        put("error_code", errorCode);
        return this;
    }

    private WebLoadEvent setGameName(String gameName) {
        put("game_name", gameName);
        return this;
    }

    private WebLoadEvent setX5(boolean x5) {
        // The boolean put stores x5 as "1" or "0".
        put("x5", x5);
        return this;
    }

    private WebLoadEvent setUrl(String url) {
        put("url", url);
        return this;
    }

    private WebLoadEvent setErrorDetail(String errorDetail) {
        put("error_detail", errorDetail);
        return this;
    }

    /**
     * Used for page-open and open-success rows, so both error columns keep their empty defaults.
     */
    public static void report(int op, String gameName, String url, boolean x5) {
        new WebLoadEvent()
                .setOp(op)
                .setGameName(gameName)
                .setUrl(url)
                .setX5(x5)
                .report();
    }

    /**
     * Used for error rows; the error detail and error code arrive as text from WebErrorReporter.
     */
    public static void report(int op, String gameName, String url, String errorDetail, String errorCode, boolean x5) {
        new WebLoadEvent()
                .setOp(op)
                .setGameName(gameName)
                .setUrl(url)
                .setErrorDetail(errorDetail)
                .setErrorCode(errorCode)
                .setX5(x5)
                .report();
    }
}
