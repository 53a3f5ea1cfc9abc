/*
 * Lists the lock times in MINUTES as rows and marks the one currently stored. Tapping a row saves
 * that number of minutes to PasswordLockShared and closes the screen. The lock status page then
 * shows the new time in its onResume.
 */
package com.jalrevo.activity.passwordlock.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.control.shared.PasswordLockShared;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

/**
 * 锁定时间（4904）：选择无操作多少分钟后锁定
 */
public class tztPasswordLockTimeSetActivity extends tztActivityBase {
    /**
     * Row positions index this array directly, so its order is the list's order.
     */
    public static final int[] MINUTES = {1, 5, 10, 15, 30, 60};
    public ListView timeList;

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_passwordlocktimeset_layout"), null);
        mBodyLayout.initLayout(this, this);
        timeList = (ListView) mBodyLayout.findViewById(ResourceUtils.getViewId(this, "tzt_passwordlock_timelist"));
        String[] labels = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            // With 10 stored, row 2 reads "10分钟（当前）"; a stored value not in MINUTES marks no row.
            labels[i] = MINUTES[i] + "分钟";
            if (MINUTES[i] == PasswordLockShared.getInstance().minutes) {
                labels[i] += "（当前）";
            }
        }
        timeList.setAdapter(new ArrayAdapter<>(this, ResourceUtils.getLayoutId(this, "tzt_simple_spinner_item"), labels));
        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value is written and saved before finish so the screen returned to reads the
                // new time.
                PasswordLockShared.getInstance().minutes = MINUTES[position];
                PasswordLockShared.getInstance().save();
                finish();
            }
        });
        setContentView(mBodyLayout);
        setTitle("锁定时间");
    }
}
