package com.app.pigeonmarket.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between the server's dates and the dates shown in the app.
 * <p>
 * The server's format is {@value #SERVER_DATE_FORMAT} (e.g. "2024-05-17 14:03:59"), in the
 * device's time zone; the app shows dates as {@value #APP_DATE_FORMAT} (e.g. "17 May 2024, 02:03 PM").
 * Chat time stamps are milliseconds since 1970, or Firebase's ServerValue.TIMESTAMP placeholder map
 * before the server has filled them in, which counts as now.
 */
public class DateTimeUtil {

    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String APP_DATE_FORMAT = "dd MMM yyyy, hh:mm a";

    public static DateTimeUtil newInstance() {
        return new DateTimeUtil();
    }

    /** A chat time stamp (millis, or the placeholder map meaning now) in the server's format. */
    public String timeStampToServerDate(Object timeStamp) {
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).format(toDate(timeStamp));
    }

    /**
     * A chat time stamp in the app's format: millis, the placeholder map (now), or a date in the
     * server's format.
     */
    public String serverFullDateToAppDate(Object timeStamp) {
        if (timeStamp instanceof String) {
            return serverFullDateToAppDate1((String) timeStamp);
        }
        return new SimpleDateFormat(APP_DATE_FORMAT, Locale.getDefault()).format(toDate(timeStamp));
    }

    /** A date in the server's format shown in the app's format; other text is returned as it is. */
    public String serverFullDateToAppDate1(String serverDate) {
        if (serverDate == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(serverDate);
            return new SimpleDateFormat(APP_DATE_FORMAT, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }

    private Date toDate(Object timeStamp) {
        if (timeStamp instanceof Number) {
            return new Date(((Number) timeStamp).longValue());
        }
        return new Date();
    }
}
