package com.elverel.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic and the timestamp that names export files and schemas.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * @return the date as digits only, year to second, for example "20240131235959", usable in
     *         file and schema names
     */
    public static String getTimestamp(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    /**
     * @return the date moved by n days, back in time for a negative n
     */
    public static Date getNDaysFrom(Date date, int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, n);
        return calendar.getTime();
    }
}
