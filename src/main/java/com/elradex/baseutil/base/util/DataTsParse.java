package com.elradex.baseutil.base.util;

/**
 * A cached text stamped with the time it was stored, kept as one string "&lt;ts&gt;:&lt;data&gt;".
 */
public class DataTsParse {
    private final long ts;
    private final String data;

    public DataTsParse(long ts, String data) {
        this.ts = ts;
        this.data = data;
    }

    public long getTs() {
        return ts;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return ts + ":" + data;
    }

    /**
     * Reads a string made by toString; null when it has no valid time stamp.
     */
    public static DataTsParse parse(String s) {
        if (s == null) {
            return null;
        }
        int sep = s.indexOf(':');
        if (sep <= 0) {
            return null;
        }
        try {
            return new DataTsParse(Long.parseLong(s.substring(0, sep)), s.substring(sep + 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
