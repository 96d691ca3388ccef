/*
 * Static helpers that convert between date strings and epoch milliseconds using SimpleDateFormat
 * patterns, in the default time zone and locale; reformatDate chains parseDate into formatDate.
 */
package com.telsarix.mobilecommon.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *  날짜변환 클래스
 */
public class DateUtils2 {
    /**
     * Any failure, such as an unparseable string or a bad pattern, returns 0, which looks the same
     * as the epoch itself; reformatDate on bad input therefore prints the epoch instant in
     * newFormat.
     */
    static public long parseDate(String dateFormat, String strDate) {
        long millis = 0;

        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
            Date date = dateFormatter.parse(strDate);
            millis = date.getTime();
        }
        catch(Exception e) {
        }

        return millis;
    }

    static public String formatDate(String dateFormat, long millis) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        Date date = new Date(millis);
        String strDate = dateFormatter.format(date);

        return strDate;
    }

    static public String reformatDate(String curFormat, String strDate, String newFormat) {
        return formatDate(newFormat, parseDate(curFormat, strDate));
    }

    static public int daysBetween(String dateFormat, String strFirstDate, String strLastDate) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        int between = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            Date date1 = formatter.parse(strFirstDate);
            Date date2 = formatter.parse(strLastDate);
            startDate.setTime(date1);
            endDate.setTime(date2);

            // Counts how often endDate must move forward a day to pass startDate: equal dates give
            // 1, a last date two days before the first gives 3, and a last date after the first
            // gives 0, as does any parse failure.
            while (!endDate.after(startDate)) {
                between++;
                endDate.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        catch(Exception e) {
        }

        return between;
    }
}
