/*
 * Shared constants for the ad mediation code, each group in its own nested type so callers write
 * names such as AdConstants.AdFormat.banner. The groups cover the default slot ids, network and
 * format names, timeouts, event names and mediation keys. Only DefaultSlots holds logic, a check
 * for the two default slot ids.
 */
package com.branefen.core;

public interface AdConstants {

    abstract class DefaultSlots {
        public static final String defaultInterstitial = "default_interstitial";
        public static final String defaultRewardVideo = "default_reward_video";

        /**
         * Returns true only for the two default slot ids. A switch on a String throws
         * NullPointerException when unitId is null. MediationManager.selectRegistry uses this
         * check to send default slots to their own registry.
         */
        public static boolean isDefaultSlot(String unitId) {
            switch (unitId) {
                case DefaultSlots.defaultInterstitial:
                case DefaultSlots.defaultRewardVideo:
                    return true;
                default:
                    return false;
            }
        }
    }

    interface EncryptedKeys {
        String encrypted1 = "117FBC6992A426E6B09CE17DAF988181";
        String encrypted2 = "FE06E62431884A89E7C5B32D1CF71DD0";
        String encrypted3 = "9A61E847410153DE747ECDB6B862D5D3";
        String encrypted4 = "FEE8145A8EAF61B9ADD663FFF6C6F2AE01F82F12E44B0413860C9AE046C7EBAA";
        String encrypted5 = "9101CF840040F8100F4D36AAA7FF7AB26FB27747C818B14D507E56A969EFC261B09CE17DAF988181";
        String encrypted6 = "9101CF840040F8108B2FE87A4415D9DCDB7FA48EA39BA63B";
        String encrypted7 = "9101CF840040F810ED45BDDA5A45A919655F3FF92C9AF917EA01633BC1FDB063";
        String encrypted8 = "145B27C3AE30DADFB395DAD1232F67D7C387FD3796767A29DE20E74DCF92D675403485E6E103F875747ECDB6B862D5D3";
        String encrypted9 = "4E8D4B69CFD5D71352090B916B0A8CC8259514D13E84D755636C911B8EB2E7D6E7C5B32D1CF71DD0";
        String encrypted10 = "9101CF840040F8100F4D36AAA7FF7AB26FB27747C818B14DC4BC592BF6D35C17";
    }

    interface AdNetwork {
        String admob = "admob";
        String ironSource = "ironsource";
        String facebook = "facebook";
        String googleAdx = "googleadx";
        String moPub = "mopub";
        String baidu = "baidu";
    }

    interface AdFormat {
        String rewardVideo = "reward_video";
        String interstitial = "interstitial";
        String banner = "banner";
        String nativeAd = "native";
    }

    interface Timeouts {
        /**
         * 30,000 ms is 30 seconds. The Baidu adapters post their load timeout with this delay.
         * BaiduInterstitialAdapter.isLoading also stops reporting a load once this much time has
         * passed since the request.
         */
        int loadTimeoutMs = 30000;
        /**
         * 1,800,000 ms is 30 minutes. BaiduInterstitialAdapter.isValid uses it, so an interstitial
         * loaded at time t is still showable at t plus 29 minutes but not at t plus 30 minutes.
         */
        int cacheValidityMs = 1800000;
    }

    interface AdEvents {
        String request = "request";
        String fill = "fill";
        String impression = "impression";
        String click = "click";
        String complete = "complete";
        String fillTimeout = "fill_timeout";
    }

    interface MediationKeys {
        String sourceKey = "ad_source";
        String groupKey = "mediation_group";
    }
}
