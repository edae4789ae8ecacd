/*
 * Builds one ad-action report row. The constructor writes a default into every column, and each
 * chained setter overwrites one key in the inherited value map. The two report overloads refresh
 * the network type, fill the per-call columns and send the row through ReportEvent.report. A
 * column keeps its default or its earlier value until a later setter writes the same key.
 */
package com.branefen.core;

/**
 * H5游戏广告事件
 */
public class AdActionEvent extends ReportEvent {

    public AdActionEvent() {
        super("gamemoneysdkov_sdk_ad_action");
        // The defaults keep every column present even when a report overload leaves it alone; for
        // example, errcode stays 0 in an action report.
        initDefaults();
    }
    private void initDefaults() {
        setUptime();
        setNetwork();
        setPosId("app_h5");
        setRawId("");
        setAdTitle("");
        setApName("");
        setPosition((byte)0);
        setVersion((byte)1);
        setAction(0);
        setErrCode(0);
        setPageType("");
        setPageName("");
        setAdStyle("");
        setAdChannel("");
        setSdkVersion("");
    }

    public AdActionEvent setUptime() {
        // Stored in whole seconds by integer division, so 5500 ms becomes 5.
        put("uptime2", System.currentTimeMillis() / 1000);
        return this;
    }

    public AdActionEvent setPosId(String posId) {
        put("posid", posId);
        return this;
    }

    public AdActionEvent setRawId(String rawId) {
        put("rawid", rawId);
        return this;
    }

    /**
     * @param adTitle 广告标题
     */
    public AdActionEvent setAdTitle(String adTitle) {
        put("adtitle", adTitle);
        return this;
    }

    public AdActionEvent setApName(String apName) {
        put("apname", apName);
        return this;
    }

    public AdActionEvent setPosition(byte position) {
        put("position", position);
        return this;
    }

    public AdActionEvent setVersion(byte version) {
        put("version", version);
        return this;
    }

    public AdActionEvent setAction(int action) {
        put("action", action);
        return this;
    }

    public AdActionEvent setErrCode(int errCode) {
        put("errcode", errCode);
        return this;
    }

    public AdActionEvent setNetwork() {
        // Reads the network type at the moment of the call, which is why both report overloads
        // call it again instead of keeping the value captured in the constructor.
        put("network", NetworkUtils.getNetworkType(AppConfig.getContext()));
        return this;
    }

    public AdActionEvent setPageType(String pageType) {
        put("pagetype", pageType);
        return this;
    }

    public AdActionEvent setPageName(String pageName) {
        put("pagename", pageName);
        return this;
    }

    public AdActionEvent setAdStyle(String adStyle) {
        put("adstyle", adStyle);
        return this;
    }

    // 设置广告渠道名称
    public AdActionEvent setAdChannel(String adChannel) {
        put("adchannel", adChannel);
        return this;
    }

    public AdActionEvent setSdkVersion(String sdkVersion) {
        put("sdk_ver", sdkVersion);
        return this;
    }

    public void report(String apName, String rawId, String adTitle, byte action, String pageType,
                                 String pageName, String adStyle, String adChannel) {
        // The byte action widens to int through setAction(int). Columns not passed here, such as
        // errcode and position, keep their defaults or earlier values.
        setNetwork().setApName(apName).setRawId(rawId).setAdTitle(adTitle).setAction(action)
                .setPageType(pageType).setPageName(pageName).setAdStyle(adStyle).setAdChannel(adChannel).report();
    }

    public void report(String apName, String rawId, String adTitle, byte errCode) {
        // Only errcode changes here; action keeps whatever it already holds, which is 0 by
        // default.
        setNetwork().setApName(apName).setRawId(rawId).setAdTitle(adTitle).setErrCode(errCode).report();
    }

}
