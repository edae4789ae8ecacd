/*
 * Holds a relative background request path and a privacy policy page address.
 */
package com.branefen.core;

public class ServerUrls {

    public static final String BG_URL_PATH = "httreMaker/getBg?bg_name=";
    public static final String PRIVACY_POLICY_URL = "http://203.0.113.10/Policy/Android/CollageMakerPlus/PrivacyPolicy.html";

}
