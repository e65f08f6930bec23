package com.beltanix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions.
 */
public final class DateUtil {

    /** ISO 8601 forms the back end writes, most precise first. */
    private static final String[] ISO_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
    };

    private DateUtil() {
    }

    /**
     * Parses an ISO 8601 date-time such as "2023-04-05T14:03:07.123Z" (a "Z" or "+02:00" zone, or
     * none for UTC; the milliseconds may be left out). Returns null for a null, empty or
     * unparseable string.
     */
    public static Date convertIsoStringToDate(String isoString) {
        if (BXStringUtils.isNullOrEmpty(isoString)) {
            return null;
        }
        for (String pattern : ISO_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(isoString.trim());
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }
}
