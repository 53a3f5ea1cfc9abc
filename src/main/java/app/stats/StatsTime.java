package app.stats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time stamp of a recorded statistics event, e.g. "2024-05-06 09:30:00".
 */
public class StatsTime {

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
