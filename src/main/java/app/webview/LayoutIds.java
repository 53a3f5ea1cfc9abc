package app.webview;

/**
 * This class wraps the actual resource IDs.
 */
public final class LayoutIds {

  /**
   * Compile-time constant inlined into callers. It must match the generated resource table, and
   * changing it means recompiling the users.
   */
  public static final int layoutId = 2130903040;

}
