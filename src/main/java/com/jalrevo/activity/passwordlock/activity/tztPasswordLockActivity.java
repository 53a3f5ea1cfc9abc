/*
 * Shows whether the password lock is on and routes to the pages that set or change the password,
 * turn the lock off, and choose the lock time. The text and which buttons are enabled come from
 * PasswordLockShared, re-read in refreshState at the end of onInit and again on each onResume. As
 * a result, the screen shows what those pages saved once the user comes back.
 */
package com.jalrevo.activity.passwordlock.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.control.shared.PasswordLockShared;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

/**
 * 密码锁（10086）：显示是否开启，进入设置/修改密码（4901/4902）、关闭（4903）与锁定时间（4904）
 */
public class tztPasswordLockActivity extends tztActivityBase {
    public TextView stateView;
    public Button setButton;
    public Button closeButton;
    public Button timeButton;

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_passwordlock_layout"), null);
        mBodyLayout.initLayout(this, this);
        stateView = (TextView) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_state"));
        setButton = (Button) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_set"));
        closeButton = (Button) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_close"));
        timeButton = (Button) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_time"));
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button opens page 4902 (change) when a password is already set and 4901
                // (first set) when none is.
                changePage(new Bundle(), PasswordLockShared.getInstance().isSet() ? 4902 : 4901, true);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(new Bundle(), 4903, true);
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(new Bundle(), 4904, true);
            }
        });
        setContentView(mBodyLayout);
        setTitle("密码锁");
        // Runs last because it writes to the views found above.
        refreshState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the set, close or time page lands here, so the state they saved is
        // shown without reopening this screen.
        refreshState();
    }

    /**
     * Rebuilds all four views from the shared lock, for example a set lock with minutes 5 reads
     * "已开启，5分钟无操作后锁定".
     */
    public void refreshState() {
        PasswordLockShared lock = PasswordLockShared.getInstance();
        stateView.setText(lock.isSet() ? "已开启，" + lock.minutes + "分钟无操作后锁定" : "未开启");
        setButton.setText(lock.isSet() ? "修改密码" : "设置密码");
        // Closing the lock and choosing a time only make sense with a password, so both stay
        // disabled until one is set.
        closeButton.setEnabled(lock.isSet());
        timeButton.setEnabled(lock.isSet());
    }
}
