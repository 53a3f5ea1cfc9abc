package app.webview;

/**
 * This class wraps the actual resource IDs.
 */
public final class DimenIds {

  /**
   * Inlined into callers, so it must stay equal to the generated value.
   */
  public static final int dimenId = 2131165275;

}
