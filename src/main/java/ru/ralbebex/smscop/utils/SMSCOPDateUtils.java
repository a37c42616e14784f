package ru.ralbebex.smscop.utils;

import java.text.DateFormat;
import java.util.Date;

public class SMSCOPDateUtils {

    /**
     * Date and time of a timestamp in milliseconds, in the short form of the default locale.
     */
    public static String formatTimeStampString(long timestamp) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(timestamp));
    }
}
