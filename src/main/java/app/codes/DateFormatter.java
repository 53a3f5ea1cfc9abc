package app.codes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具类
 */
public class DateFormatter
{
    /**
     * 格式化时间戳为字符串
     *
     * @param timestamp 时间戳（毫秒）
     * @param pattern 格式模式（如 "yyyy-MM-dd HH:mm:ss"）
     * @return 格式化后的日期字符串
     */
    public String formatTime(long timestamp, String pattern)
    {
        Date date = new Date(timestamp);
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. The
        // default locale and time zone are used.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * 解析日期字符串为Date对象
     *
     * @param dateString 日期字符串
     * @param pattern 格式模式
     * @return 解析后的Date对象
     */
    public Date parseDate(String dateString, String pattern)
        throws ParseException
    {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // Throws ParseException when the start of the text does not match the pattern.
        return formatter.parse(dateString);
    }
}
