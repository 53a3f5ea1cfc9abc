package com.info.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import TelneTia.Link;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import app.codes.AppContext;
import app.web.AjaxEngineManager;
import app.web.WebAjaxEngine;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The root screen's web tabs load their bundle pages from the local server, parameters kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class tztWebView10061FragmentTest {

    private Link link;

    @After
    public void tearDown() {
        AjaxEngineManager.getInstance().stopEngine();
        AjaxEngineManager.instance = null;
        link.QuitLink(RuntimeEnvironment.getApplication());
        tztLinkThread.currentLink = null;
    }

    @Test
    public void marginTabLoadsItsPageFromTheLocalServer() {
        Application app = RuntimeEnvironment.getApplication();
        Pub.setApplication(app);
        link = new Link(app, "127.0.0.1:9&", 0);
        tztLinkThread.currentLink = link;
        AjaxEngineManager.instance = null;
        AjaxEngineManager.init(null);
        AppContext.getInstance().initSession();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tztWebView10061Fragment tab = tztWebView10061Fragment.newInstance(1294, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(WebAjaxEngine.getBaseUrl() + "/jy/index.html?kind=1",
                shadowOf(tab.getWebView().getCurWebView()).getLastLoadedUrl());
    }
}
