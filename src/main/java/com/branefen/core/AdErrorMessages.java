package com.branefen.core;

/**
 * Names of the AdMob load error codes. Any other code gives "unknown error".
 */
public class AdErrorMessages {

    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return "ERROR_CODE_INTERNAL_ERROR";
            case 1:
                return "ERROR_CODE_INVALID_REQUEST";
            case 2:
                return "ERROR_CODE_NETWORK_ERROR";
            case 3:
                return "ERROR_CODE_NO_FILL";
        }
        return "unknown error";
    }
}
