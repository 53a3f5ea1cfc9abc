package app.module;

import android.content.Intent;

import app.page.PageHost;

/**
 * Module hook for page ids that the app does not route itself (share, pay, web, speech pages).
 */
public interface ActivityRouter {
    Intent createIntent(PageHost host, int pageId, Object param);
}
