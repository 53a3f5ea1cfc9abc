/*
 * Holds one fixed style resource ID, set in a static initializer.
 */
package permission;

/**
 * 资源ID常量
 */
public final class StyleRes {
  public static final int dialogStyle;

  static {
      dialogStyle = 2131886306;
  }

}
