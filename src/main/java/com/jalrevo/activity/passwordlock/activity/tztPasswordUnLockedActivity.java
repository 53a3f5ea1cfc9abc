/*
 * Unlocks after a password-lock lockout. It reuses the password-set layout, keeping only the
 * old-password field for input and relabelling the button. A correct password refreshes the lock
 * time, marks the shared state unlocked and opens the page type named in
 * PARAM_UNLOCKPASSWORDNEXTPAGETYPE, or closes when there is none. A wrong one clears the field and
 * shows a dialog.
 */
package com.jalrevo.activity.passwordlock.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.control.shared.PasswordLockShared;
import com.control.shared.SharedState;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

/**
 * 解锁（4905）：交易页面锁定后输入密码锁密码，正确则解锁并进入原页面（PARAM_UNLOCKPASSWORDNEXTPAGETYPE）
 */
public class tztPasswordUnLockedActivity extends tztActivityBase {
    public EditText passwordEdit;
    public Button unlockButton;

    @Override
    public void onInit() {
        // The set page's layout is reused; the new and confirm fields are hidden below, leaving
        // one password field.
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_passwordlockset_layout"), null);
        mBodyLayout.initLayout(this, this);
        passwordEdit = (EditText) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_old"));
        passwordEdit.setHint("请输入密码锁密码");
        mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_new")).setVisibility(View.GONE);
        mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_confirm")).setVisibility(View.GONE);
        unlockButton = (Button) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_ok"));
        unlockButton.setText("解锁");
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock(passwordEdit.getText().toString());
            }
        });
        setContentView(mBodyLayout);
        setTitle("解锁");
    }

    /**
     * On failure nothing in the shared state changes, and the field is emptied for the next
     * attempt.
     */
    public void unlock(String password) {
        if (!PasswordLockShared.getInstance().check(password)) {
            passwordEdit.setText("");
            startDialog(1901, "", "密码错误，请重新输入", 2, null);
            return;
        }
        // Both the timer and the unlock flag are updated before leaving, so the next page opens
        // unlocked with a fresh idle time.
        SharedState.getInstance().refreshLockTime();
        SharedState.getInstance().setUnlockState(true);
        // A copy is used so mBundle keeps its values while the rest of its extras are passed on to
        // the next page.
        Bundle bundle = mBundle == null ? new Bundle() : new Bundle(mBundle);
        // The target page type arrives as a string and is converted with StringUtils.toInt.
        int next = StringUtils.toInt(bundle.getString("PARAM_UNLOCKPASSWORDNEXTPAGETYPE"));
        // Removed so the page opened next does not carry this redirect key.
        bundle.remove("PARAM_UNLOCKPASSWORDNEXTPAGETYPE");
        if (next > 0) {
            changePage(bundle, next, false);
        } else {
            finish();
        }
    }
}
