/*
 * Formats the current time as year-month-day hours:minutes:seconds for display.
 */
package com.brivalix.fakecall;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    public static String getDateForDisplay() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
