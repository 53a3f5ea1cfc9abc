/*
 * One screen serves several password-lock pages, chosen by mPageType. It shows the old, new and
 * confirm fields as each page needs and applies the change in onConfirm. Every page except 4901
 * must first pass the old-password check. 4901 and 4902 then store the new password, 4903 clears
 * it, and any other type only verifies. After any success the lock timer is refreshed, and the
 * screen either opens PARAM_NEXTPAGERTYPE or closes.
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

/**
 * 密码锁密码：4901 设置，4902 修改（先验原密码），4903 关闭（验原密码），4906/4907 验证原密码后进入
 * PARAM_NEXTPAGERTYPE（无则返回）
 */
public class tztPasswordLockSetActivity extends tztActivityBase {
    public EditText oldEdit;
    public EditText newEdit;
    public EditText confirmEdit;
    public Button confirmButton;

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_passwordlockset_layout"), null);
        mBodyLayout.initLayout(this, this);
        oldEdit = (EditText) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_old"));
        newEdit = (EditText) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_new"));
        confirmEdit = (EditText) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_confirm"));
        confirmButton = (Button) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_ok"));
        // Only 4901 and 4902 take a new password, so only they need the new and confirm fields.
        boolean setsPassword = mPageType == 4901 || mPageType == 4902;
        // 4901 has no existing password to check, so it is the only type without the old field.
        oldEdit.setVisibility(mPageType == 4901 ? View.GONE : View.VISIBLE);
        newEdit.setVisibility(setsPassword ? View.VISIBLE : View.GONE);
        confirmEdit.setVisibility(setsPassword ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        setContentView(mBodyLayout);
        // Any type other than 4901, 4902 or 4903, such as 4906 or 4907, gets the verify title.
        setTitle(mPageType == 4901 ? "设置密码锁" : mPageType == 4902 ? "修改密码锁" : mPageType == 4903 ? "关闭密码锁" : "验证密码锁");
    }

    public void onConfirm() {
        PasswordLockShared lock = PasswordLockShared.getInstance();
        String password = newEdit.getText().toString();
        // For example, 4903 with a wrong old password shows a dialog and returns before anything
        // is saved or the next page opens.
        if (mPageType != 4901 && !lock.check(oldEdit.getText().toString())) {
            startDialog(1901, "", "原密码错误，请重新输入", 2, null);
            return;
        }
        if (mPageType == 4901 || mPageType == 4902) {
            // The empty check comes before the match check, so two empty fields report a missing
            // password, not a mismatch.
            if (password.length() == 0) {
                startDialog(1901, "", "请输入密码", 2, null);
                return;
            }
            if (!password.equals(confirmEdit.getText().toString())) {
                startDialog(1901, "", "两次输入的密码不一致", 2, null);
                return;
            }
            lock.password = password;
            lock.save();
        } else if (mPageType == 4903) {
            // Turning the lock off is stored as an empty password.
            lock.password = "";
            lock.save();
        }
        // Reached by every successful type, including verify-only ones, so a correct entry also
        // restarts the idle timer.
        SharedState.getInstance().refreshLockTime();
        // getInt gives 0 when the key is absent, which falls through to finish.
        int next = mBundle == null ? 0 : mBundle.getInt("PARAM_NEXTPAGERTYPE");
        if (next > 0) {
            // The next page gets a fresh empty Bundle, so no extras from this page's bundle are
            // passed on.
            changePage(new Bundle(), next, false);
        } else {
            finish();
        }
    }
}
