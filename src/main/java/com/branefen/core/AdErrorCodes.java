/*
 * Maps numeric ad error codes to fixed uppercase names, and falls back to a generic text for any
 * other code.
 */
package com.branefen.core;

public class AdErrorCodes {

    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 1000:
                return "CLIENT_NETWORK_ERROR";
            case 1001:
                return "NO_FILL";
            case 1002:
                return "LOAD_TOO_FREQUENTLY";
            case 1003:
                return "IMPRESSION_LIMIT";
            case 2000:
                return "SERVER_ERROR";
            case 2001:
                return "INTERNAL_ERROR";
            case 3000:
                return "TIME_OUT";
            case 3001:
                return "UNKNOW_ERROR";
            case 4000:
                return "NO_USER_CONSENT";
        }
        // Any code outside the nine listed cases ends up here, such as 5000 or a negative value,
        // because the switch has no default branch.
        return "unknown error";
    }
}
