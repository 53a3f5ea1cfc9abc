/*
 * Static logging front end shared by the whole program. Each level method checks the shared
 * printer's threshold and drops calls whose tag or message is null, then passes the printer a
 * numeric level: 3 for debug, 4 for info, 5 for warn and 6 for error.
 */
package app.analytics2;

public class AnalyticsLog
{

    /**
     * Every caller goes through this one instance, so replacing it or changing its flags changes
     * filtering and output for all logging at once.
     */
    public static LogPrinter printer = new LogPrinter();
    public AnalyticsLog()
    {
    }

    public static void debug(String tag, String msg)
    {
        if(isDebugEnabled() && tag != null && msg != null)
            printer.log(3, tag, msg);
    }

    public static void infoFormatted(String tag, String format, Object... args)
    {
        if(isInfoEnabled() && tag != null && format != null)
        {
            // Formatting runs only after the level check passes, so a disabled info call never
            // pays for String.format.
            String msg = String.format(format, args);
            printer.log(4, tag, msg);
        }
    }
    public static boolean isDebugEnabled()
    {
        return printer.isLoggable(3);
    }

    public static void info(String tag, String msg)
    {
        if(isInfoEnabled() && tag != null && msg != null)
            printer.log(4, tag, msg);
    }
    public static boolean isInfoEnabled()
    {
        return printer.isLoggable(4);
    }

    public static void warn(String tag, String msg)
    {
        if(isWarnEnabled() && tag != null && msg != null)
            printer.log(5, tag, msg);
    }

    public static boolean isWarnEnabled()
    {
        return printer.isLoggable(5);
    }

    public static void error(String tag, String msg)
    {
        if(isErrorEnabled() && tag != null && msg != null)
            printer.log(6, tag, msg);
    }

    public static boolean isErrorEnabled()
    {
        return printer.isLoggable(6);
    }
}
