package app.webview;

/**
 * This class wraps the actual resource IDs.
 */
public final class MiscIds {

  /**
   * Both constants are inlined into callers and must equal the generated values.
   */
  public static final int themeId = 2131820628;

  public static final int layoutModeId = 2131820629;

}
