package app.webview;

/**
 * This class wraps the actual resource IDs.
 */
public final class DrawableIds {

  /**
   * All three are inlined into callers, so each must match the generated resource table.
   */
  public static final int drawableId = 2131230840;

  public static final int drawableAltId = 2131231001;

  public static final int drawableBadgeId = 2131231176;

  /** Background of a dialog's single button. */
  public static final int singleButtonBackground = com.jalvirex.mobile.account.R.drawable.dialog_singlebtn_normal_bg;

}
