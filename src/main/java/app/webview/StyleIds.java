package app.webview;

/**
 * This class wraps the actual resource IDs.
 */
public final class StyleIds {

  /**
   * Inlined into callers, so it must stay equal to the generated value.
   */
  public static final int styleId = 2130968769;

}
