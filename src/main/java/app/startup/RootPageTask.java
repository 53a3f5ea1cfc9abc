package app.startup;

import android.os.SystemClock;

import com.jalrevo.activity.common.activity.tztHeadPageActivity;

import java.util.Vector;

/**
 * The start's page opening: paused while a version dialog decides (AppStarter.openHome/openPage
 * then only note the page), and a record of each page the start opened: {page type, seconds
 * since boot}.
 */
public class RootPageTask {
    public boolean paused;
    public final tztHeadPageActivity.PreReqCallback provider;
    public final Vector<int[]> pageRecords;

    public RootPageTask(tztHeadPageActivity.PreReqCallback provider, Vector<int[]> pageRecords) {
        this.provider = provider;
        this.pageRecords = pageRecords;
    }

    public void onPageStarted() {
        pageRecords.add(new int[] {provider.getPageType(), (int) (SystemClock.elapsedRealtime() / 1000)});
    }
}
