package com.branefen.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text that follows the day and the language: a date pattern (SimpleDateFormat) filled in with
 * today's date in the locale's words.
 */
public class LocaleTextUtils {

    /** A pattern that is not a date pattern is returned as it is. */
    public static String format(String pattern, Locale locale) {
        try {
            return new SimpleDateFormat(pattern, locale).format(new Date());
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }
}
