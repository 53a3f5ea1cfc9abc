/*
 * Runs one delayed forced exit from a trading session. After setMinutes and start, a DelayedAction
 * fires once after that many minutes, calls applyMode to leave the session chosen by the
 * constructor's mode, then pops the app back to an earlier screen; stop cancels a pending
 * countdown.
 */
package app.account;

import PrineVo.tztAjaxLog;

import com.control.utils.Pub;

import app.codes.AppContext;
import app.codes.DelayedAction;

/**
 * 交易倒计时
 */
public class CountdownTimer {
    public DelayedAction timer;
    public int minutes = 0;
    public int mode = 0;
    public long duration = 0;

    public CountdownTimer(int account) {
        mode = account;
    }

    /**
     * Mode 1 exits credit, mode 8 exits via exitGgqq, and every other mode exits normal trade and
     * also notifies the app listener.
     */
    public void applyMode() {
        switch (mode) {
        case 1:
            TradeAccountManager.getInstance().exitCredit();
            break;
        case 8:
            TradeAccountManager.getInstance().exitGgqq();
            break;
        default:
            TradeAccountManager.getInstance().exitTrade(false);
            AppContext.getInstance().getListener().onTradeExit();
            break;
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void start() {
        try {
            // Zero or negative minutes start no countdown.
            if (minutes < 1) {
                return;
            }
            // A running countdown is stopped first so that calling start again resets the delay
            // instead of running two at once.
            if (timer != null) {
                timer.stop();
                timer = null;
            }
            if (timer == null) {
                // The delay is in milliseconds: 5 minutes gives 5*60*1000 = 300000.
                timer = new DelayedAction(minutes * 60 * 1000, false) {
                    @Override
                    public void doDelayAction() {
                        // The timer is cleared before exiting so a later start or stop finds no
                        // pending countdown.
                        if (timer != null) {
                            timer.stop();
                            timer = null;
                        }
                        applyMode();
                        AppContext.getInstance().getListener().popBackToActivity(Pub.scrollOffset, false);
                    }
                };
                timer.start();
            }
        } catch (Exception e) {
            tztAjaxLog.getStackTraceString(e);
        }
    }

    public void stop() {
        try {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
        } catch (Exception e) {
            tztAjaxLog.getStackTraceString(e);
        }
    }
}
