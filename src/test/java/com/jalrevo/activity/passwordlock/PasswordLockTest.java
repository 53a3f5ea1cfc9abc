package com.jalrevo.activity.passwordlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import app.account.TradeAccountManager;
import app.codes.CodeResolver;

import com.control.shared.PasswordLockShared;
import com.control.shared.SharedState;
import com.jalrevo.activity.passwordlock.activity.tztPasswordLockSetActivity;
import com.jalrevo.activity.passwordlock.activity.tztPasswordUnLockedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Password lock: set (4901), the trade pages lock after the idle minutes (4905), unlock. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {

    private static Intent page(Class<?> activity, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        intent.putExtra("PARAM_PAGETYPE", type);
        return intent;
    }

    @After
    public void tearDown() {
        TradeAccountManager.tradeLoggedIn = false;
        PasswordLockShared.getInstance().password = "";
        PasswordLockShared.getInstance().apply(SharedState.getInstance());
    }

    @Test
    public void aSetLockLocksTradePagesAndOnlyItsPasswordUnlocks() {
        tztPasswordLockSetActivity set = Robolectric.buildActivity(tztPasswordLockSetActivity.class, page(tztPasswordLockSetActivity.class, 4901)).setup().get();
        set.newEdit.setText("246810");
        set.confirmEdit.setText("135790");
        set.confirmButton.performClick();
        assertFalse(PasswordLockShared.getInstance().isSet());
        set.confirmEdit.setText("246810");
        set.confirmButton.performClick();
        assertTrue(PasswordLockShared.getInstance().isSet());

        // Logged in to trade and idle past the lock minutes: a trade page asks for the unlock first.
        TradeAccountManager.tradeLoggedIn = true;
        SharedState.getInstance().lastActiveTime = System.currentTimeMillis() - (PasswordLockShared.getInstance().minutes + 1) * 60000L;
        Bundle bundle = new Bundle();
        assertEquals(4905, CodeResolver.resolveUnlockCode(bundle, 2105));
        assertEquals("2105", bundle.getString("PARAM_UNLOCKPASSWORDNEXTPAGETYPE"));

        Intent unlockIntent = page(tztPasswordUnLockedActivity.class, 4905);
        unlockIntent.putExtras(bundle);
        tztPasswordUnLockedActivity unlock = Robolectric.buildActivity(tztPasswordUnLockedActivity.class, unlockIntent).setup().get();
        unlock.unlock("000000");
        assertTrue(SharedState.getInstance().isLocked());
        unlock.unlock("246810");
        assertFalse(SharedState.getInstance().isLocked());
        assertEquals(2105, CodeResolver.resolveUnlockCode(new Bundle(), 2105));
    }
}
