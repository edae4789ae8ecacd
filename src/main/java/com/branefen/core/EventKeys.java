/*
 * Groups string event names into two nested holders: results of server responses, and ad events
 * per placement (request, click and impression). Each value is simply its constant name in lower
 * case, so the names and the logged strings can be matched directly.
 */
package com.branefen.core;

/**
 * Only a namespace: it has no fields or methods of its own, and callers reach the constants
 * through the nested class names.
 */
public class EventKeys {

    /**
     * These are inner (non-static) classes, but they can still declare static fields because each
     * one is a compile-time String constant. Callers write EventKeys.ResponseEventKeys.X and never
     * need an instance. StrategyFetcher logs the A1 pair, choosing the success or failure key by
     * outcome.
     */
    public class ResponseEventKeys {
        /**
         * 服务器SUCCESS
         */
        public static final String SER_T_RESP_S_A1 = "ser_t_resp_s_a1";
        /**
         * 服务器fail
         */
        public static final String SER_T_RESP_F_A1 = "ser_t_resp_f_a1";
        /**
         * A second success/fail pair that follows the same naming pattern as the A1 keys above.
         */
        public static final String SER_T_RESP_S_A2 = "ser_t_resp_s_a2";
        public static final String SER_T_RESP_F_A2 = "ser_t_resp_f_a2";
    }

    /**
     * Six placements appear throughout: alert banner, floating, unlock, wifi, exit and exchange.
     * Requests and impressions each have an STR_A_ set and an STR_T_ set. Clicks have only the
     * STR_A_ set. To add a placement, add a matching constant to each group so the sets stay
     * parallel.
     */
    public class AdEventKeys {

        //======================================================================================
        // 用于请求某类型的广告时统计。

        /**
         * 请求弹窗广告
         */
        public static final String STR_A_ALERT_BAN_REQ = "str_a_alert_ban_req";
        /**
         * 请求悬浮窗广告
         */
        public static final String STR_A_FLO_INS_REQ = "str_a_flo_ins_req";
        /**
         * 请求锁屏广告
         */
        public static final String STR_A_UNLOCK_INS_REQ = "str_a_unlock_ins_req";
        /**
         * 请求wifi广告
         */
        public static final String STR_A_WIFI_INS_REQ = "str_a_wifi_ins_req";
        /**
         * 请求退出广告
         */
        public static final String STR_A_EXIT_INS_REQ = "str_a_exit_ins_req";
        /**
         * 请求exchange广告
         */
        public static final String STR_A_EXCHANGE_INS_REQ = "str_a_exchange_ins_req";


        /**
         * 请求弹窗广告
         */
        public static final String STR_T_ALERT_BAN_REQ = "str_t_alert_ban_req";
        /**
         * 请求悬浮窗广告
         */
        public static final String STR_T_FLO_INS_REQ = "str_t_flo_ins_req";
        /**
         * 请求锁屏广告
         */
        public static final String STR_T_UNLOCK_INS_REQ = "str_t_unlock_ins_req";
        /**
         * 请求wifi广告
         */
        public static final String STR_T_WIFI_INS_REQ = "str_t_wifi_ins_req";
        /**
         * 请求退出广告
         */
        public static final String STR_T_EXIT_INS_REQ = "str_t_exit_ins_req";
        /**
         * 请求exchange广告
         */
        public static final String STR_T_EXCHANGE_INS_REQ = "str_t_exchange_ins_req";

        //======================================================================================
        // 用于点击某类型的广告时统计。


        /**
         * 点击弹窗广告
         */
        public static final String STR_A_ALERT_BAN_CL = "str_a_alert_ban_cl";
        /**
         * 点击悬浮窗广告
         */
        public static final String STR_A_FLO_INS_CL = "str_a_flo_ins_cl";
        /**
         * 点击锁屏广告
         */
        public static final String STR_A_UNLOCK_INS_CL = "str_a_unlock_ins_cl";
        /**
         * 点击wifi广告
         */
        public static final String STR_A_WIFI_INS_CL = "str_a_wifi_ins_cl";
        /**
         * 点击退出广告
         */
        public static final String STR_A_EXIT_INS_CL = "str_a_exit_ins_cl";
        /**
         * 点击exchange广告
         */
        public static final String STR_A_EXCHANGE_INS_CL = "str_a_exchange_ins_cl";

        //======================================================================================
        // 用于广告展示时统计。

        /**
         * 弹窗广告展示
         */
        public static final String STR_A_ALERT_BAN_IMP = "str_a_alert_ban_imp";
        /**
         * 悬浮窗广告展示
         */
        public static final String STR_A_FLO_INS_IMP = "str_a_flo_ins_imp";
        /**
         * 锁屏广告展示
         */
        public static final String STR_A_UNLOCK_INS_IMP = "str_a_unlock_ins_imp";
        /**
         * wifi广告展示
         */
        public static final String STR_A_WIFI_INS_IMP = "str_a_wifi_ins_imp";
        /**
         * 退出广告展示
         */
        public static final String STR_A_EXIT_INS_IMP = "str_a_exit_ins_imp";
        /**
         * exchange广告展示
         */
        public static final String STR_A_EXCHANGE_INS_IMP = "str_a_exchange_ins_imp";

        /**
         * 弹窗广告展示
         */
        public static final String STR_T_ALERT_BAN_IMP = "str_t_alert_ban_imp";
        /**
         * 悬浮窗广告展示
         */
        public static final String STR_T_FLO_INS_IMP = "str_t_flo_ins_imp";
        /**
         * 锁屏广告展示
         */
        public static final String STR_T_UNLOCK_INS_IMP = "str_t_unlock_ins_imp";
        /**
         * wifi广告展示
         */
        public static final String STR_T_WIFI_INS_IMP = "str_t_wifi_ins_imp";
        /**
         * 退出广告展示
         */
        public static final String STR_T_EXIT_INS_IMP = "str_t_exit_ins_imp";
        /**
         * exchange广告展示
         */
        public static final String STR_T_EXCHANGE_INS_IMP = "str_t_exchange_ins_imp";
    }
}
