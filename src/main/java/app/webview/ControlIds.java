package app.webview;

/**
 * This class wraps the actual resource IDs.
 */
public final class ControlIds {

  /**
   * Both constants are inlined into callers and must equal the generated values.
   */
  public static final int primaryId = 2131361798;

  public static final int secondaryId = 2131361799;

}
