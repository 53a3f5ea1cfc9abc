package app.webview;

/**
 * This class wraps the actual resource IDs.
 */
public final class StringIds {

  /**
   * Inlined into callers, so it must stay equal to the generated value.
   */
  public static final int stringId = 2131099696;

}
