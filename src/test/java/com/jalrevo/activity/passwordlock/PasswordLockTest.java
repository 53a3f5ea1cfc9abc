package com.jalrevo.activity.passwordlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.account.TradeAccountManager;
import app.market.QuoteJob;

import com.brilaria.trade.TradeRun;
import com.control.widget.webview.TztWebView;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.passwordlock.activity.tztPasswordLockActivity;
import com.jalrevo.activity.passwordlock.activity.tztPasswordLockSetActivity;
import com.jalrevo.activity.passwordlock.activity.tztPasswordUnLockedActivity;
import com.jalrevo.activity.trade.activity.tztTradeBuySellActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Password lock (10086, the settings page's 密码锁, behind the trade login): a password set there (4901) locks the
 * trade pages once the user has left the app alone for the lock's minutes; the next trade page asks for it (4905)
 * and opens when it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    @Test
    public void aLockSetInTheSettingsIsAskedForByTheNextTradePageAfterTheIdleMinutes() throws Exception {
        tztRootActivity root = QuoteJob.root();
        TztWebView settings = run.webPage(TradeRun.tab(root, 4), "/me/index.html",   // 我的, its 设置
                "http://action:10061/?url=%2Fme%2Fsetting.html&&title=%E8%AE%BE%E7%BD%AE");
        TradeRun.link(settings, "/me/setting.html", "http://action:10086/");
        TradeRun.login(run.open(run.phoneLogin(TradeRun.next())), "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        tztPasswordLockActivity lock = run.open(TradeRun.next());
        assertEquals("未开启", lock.stateView.getText().toString());

        TradeRun.tap(lock.setButton);   // 设置密码
        tztPasswordLockSetActivity set = run.open(TradeRun.next());
        set.newEdit.setText("246810");
        set.confirmEdit.setText("246810");
        TradeRun.tap(set.confirmButton);
        run.backTo(lock);
        assertEquals("已开启，5分钟无操作后锁定", lock.stateView.getText().toString());

        // six minutes untouched, then the home page's 买入: the unlock page comes first, the order page after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        TradeRun.link(TradeRun.tab(root, 0), "/home/index.html", "http://action:2151/");
        tztPasswordUnLockedActivity unlock = run.open(TradeRun.next());
        unlock.passwordEdit.setText("246810");
        TradeRun.tap(unlock.unlockButton);
        TradeRun.assertPage(tztTradeBuySellActivity.class, TradeRun.next());
    }
}
