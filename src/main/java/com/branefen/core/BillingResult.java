package com.branefen.core;

/**
 * The outcome of a purchase: the purchase on success (else null), the response code (0 is
 * success) and its message.
 */
public class BillingResult {
    private final Purchase purchase;
    private final int responseCode;
    private final String message;

    public BillingResult(Purchase purchase, int responseCode, String message) {
        this.purchase = purchase;
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
