package lk.payhere.pos.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Formats date with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd". Locale.US keeps the digits
     * ASCII, since the result is also sent to the server as a query parameter. A null date gives
     * an empty string.
     */
    public static String getFormattedDate(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
