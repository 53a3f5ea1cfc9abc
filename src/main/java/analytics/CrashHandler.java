/*
 * Reports uncaught exceptions as analytics events, then lets the default handler that was
 * installed before finish the crash. init records the current default handler and installs this
 * singleton. uncaughtException runs handleException, which flushes pending events, closes the
 * current page visit and calls saveCrashLog. saveCrashLog builds an ExceptionEvent with the
 * current page, the time of day, the stack text of the whole cause chain, the exception class name
 * and the user ids, then hands it to the report strategy and flushes it.
 */
package analytics;

import android.content.Context;

import app.analytics3.ExceptionEvent;
import app.report.ReportManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler INSTANCE = new CrashHandler();
    /**
     * Formats the crash time as hour:minute:second only, e.g. 14:05:09, and is stored as the
     * event's extra field.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public Thread.UncaughtExceptionHandler previousHandler;
    public Context context;
    public DateFormat logDateFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm-ss");

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context con) {
        this.context = con;
        // Captured before the default is replaced, so the crash can still be passed on to it
        // afterwards.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public final boolean handleException(Throwable e) {
        if (e == null) {
            return false;
        }
        //保存错误报告文件
        AnalyticsManager instance = AnalyticsManager.getInstance(StatisticAgent.app);
        instance.flushPendingEvents();
        instance.finishVisitPage();
        saveCrashLog(e);
        return true;
    }

    /**
     * 保存错误信息到日志中。
     */
    public final void saveCrashLog(Throwable ex) {
        ExceptionEvent event = new ExceptionEvent();
        event.setExceptionType("");

        event.setMenuId(AnalyticsManager.getInstance(StatisticAgent.app).getCurrentPage());
        event.setExceptionExtra(timeFormat.format(new Date(System.currentTimeMillis())));

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Throwable cause = ex;
        // 循环着把所有的异常信息写入writer中
        do {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        } while (cause != null);
        pw.close();
        String result = sw.toString();
        event.setExceptionContent(result);
        // The type is the class name of the exception, e.g. "java.lang.IllegalStateException:
        // boom" gives "java.lang.IllegalStateException".
        event.setExceptionType(ex.getClass().getName());
        event.setStampId(StatisticContext.userInfo.getStampId());
        event.setSuid(StatisticContext.userInfo.getSuid());
        event.fillCommonFields();
        ReportManager.getInstance().getStrategy().report(event);
        // Flushed at once rather than left for a later batch, because the crashing process may not
        // survive long enough to send it.
        ReportManager.getInstance().getStrategy().flush();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Both branches end in previousHandler, so the prior handler runs whether or not the
        // report was made.
        if (!handleException(e) && previousHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            previousHandler.uncaughtException(t, e);
        } else {
            previousHandler.uncaughtException(t, e);
        }
    }
}
