package menu;

/**
 * A page whose data the refresh timer (model.BaseMenuPage) reloads through createReq.
 */
public interface BaseMenuPage {
    void createReq(boolean showWait);
}
