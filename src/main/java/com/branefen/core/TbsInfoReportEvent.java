/*
 * Report event bound to its own table with no default columns of its own.
 */
package com.branefen.core;

public class TbsInfoReportEvent extends ReportEvent {

    public TbsInfoReportEvent() {
        super("gamemoneysdkov_sdk_tbs_info_report");
    }
}
