/*
 * Defines the statuses a pay-dialog show check reports, each with a fixed numeric code and a short
 * message; PayPolicyManager.canShowPay returns its result as one of them.
 */
package com.branefen.core;

public final class PayShowResult {
    public enum Status {
        OK(0, "ok"),
        ERROR_SWITCH_OFF(1, "switch_off"),
        ERROR_NO_FIRST(2, "no_first"),
        ERROR_FREQUENCY_LIMIT(3, "frequency_limit"),
        ERROR_SHOWTIME_LIMIT(4, "showtime_limit"),
        ERROR_SHOWGAP_LIMIT(5, "showgap_limit"),
        ERROR_NOT_FOUND(6, "sku not found");

        public int code;
        public String message;

        Status(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
