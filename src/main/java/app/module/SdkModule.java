package app.module;

import TelneTia.Request;

import app.settings.SettingsHolder;
import app.state.AppState;
import app.state.AppStates;

/**
 * The module that SdkConfig loads by class name (com.jalrevo.config.tztConfig by default): it
 * builds the session's settings and may map page ids to classes. SdkConfig also checks which of
 * the other app.module interfaces the same object implements.
 */
public interface SdkModule {
    AppStates createAppStates();

    AppState createAppState();

    SettingsHolder createSettingsHolder();

    Class<?> getPageClass(int pageId);

    boolean dispatchRequest(Request request);

    boolean isSpecialPage(int pageId);

    boolean shouldIgnore(int pageId);

    void onInit();
}
