/*
 * Report event bound to the H5 game error-message table; callers add columns through put.
 */
package com.branefen.core;

public class BusinessH5ErrorEvent extends ReportEvent {

    public BusinessH5ErrorEvent() {
        super("gamemoneysdkov_sdk_business_h5game_errmsg");
    }

}
