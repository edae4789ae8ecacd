/*
 * Base class for report events. Subclasses write columns into a ContentValues map through the
 * typed put overloads, then report sends the table name and the map to InfocReporter. Every value
 * is stored as text.
 */
package com.branefen.core;

import android.content.ContentValues;
import android.text.TextUtils;

public class ReportEvent {
    private final String tableName;
    private ContentValues values;
    private boolean immediate;

    public ReportEvent(String tableName) {
        this.values = new ContentValues();
        this.tableName = tableName;
    }

    public ReportEvent setImmediate() {
        this.immediate = true;
        return this;
    }

    public void put(String columnName, long value) {
        // Numbers are stored as decimal text; for example, byte 1 becomes "1".
        values.put(columnName, String.valueOf(value));
    }

    public void put(String columnName, int value) {
        values.put(columnName, String.valueOf(value));
    }

    public void put(String columnName, short value) {
        values.put(columnName, String.valueOf(value));
    }

    public void put(String columnName, byte value) {
        values.put(columnName, String.valueOf(value));
    }

    public void put(String columnName, boolean value) {
        // true is stored as "1" and false as "0".
        put(columnName, value ? 1 : 0);
    }

    public void put(String columnName, String value) {
        // A null value leaves any earlier value for the column unchanged.
        if (null == value)
            return;
        if (!TextUtils.isEmpty(value))
            value = value.replace("&", "_");

        values.put(columnName, value);
    }

    public final void report() {
        if (!TextUtils.isEmpty(tableName))
            values.size();
        // Both report methods set immediate first, so the flag sent is always true.
        setImmediate();
        InfocReporter.report(this.tableName, this.values, this.immediate);
    }

    public final void reportTo(String emptyColumnName) {
        setImmediate();
        // Sends the argument in place of the column map.
        InfocReporter.report(this.tableName, emptyColumnName, this.immediate);
    }


}
