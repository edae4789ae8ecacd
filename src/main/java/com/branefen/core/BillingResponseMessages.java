/*
 * Maps billing response codes to readable messages. A static block fills one shared SparseArray
 * when the class loads, with Google Play codes from -2 to 8 and custom codes from -10 to -13, and
 * getMessage looks a code up in it.
 */
package com.branefen.core;

import android.util.SparseArray;

public final class BillingResponseMessages {

  public static final SparseArray<String> MESSAGES = new SparseArray<>();

  static {
    // Google Play error codes
    MESSAGES.put(0, "Success");
    MESSAGES.put(-1, "Play Store service is not connected now - potentially transient state.");
    MESSAGES.put(-2, "Requested feature is not supported by Play Store on the current device.");
    MESSAGES.put(3, "Billing API version is not supported for the type requested");
    MESSAGES.put(5, "Invalid arguments provided to the API. This error can also indicate that the application was"
            + "not correctly signed or properly set up for In-app Billing in Google Play, or does not have"
            + "the necessary permissions in its manifest.");
    MESSAGES.put(6, "Fatal error during the API action");
    MESSAGES.put(1, "User pressed back or canceled a dialog");
    MESSAGES.put(7, "Failure to purchase since item is already owned");
    MESSAGES.put(8, "Failure to consume since item is not owned");
    MESSAGES.put(4, "Requested product is not available for purchase");
    MESSAGES.put(2, "Network connection is down.");

    // Custom error codes
    MESSAGES.put(-10, "Pay verify fail.");
    MESSAGES.put(-11, "Request error.");
    MESSAGES.put(-12, "SKU not found.");
    MESSAGES.put(-13, "This product has not been purchased.");
  }

  /**
   * Any code not put in the table falls back to "Unknown error.", e.g. -3 or 9.
   */
  public static String getMessage(int responseCode) {
    return MESSAGES.get(responseCode, "Unknown error.");
  }

}
