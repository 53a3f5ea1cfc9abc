/*
 * Holds one fixed colour resource ID, set in a static initializer.
 */
package permission;

/**
 * 资源ID常量
 */
public final class ColorRes {
  public static final int colorValue;

  static {
      colorValue = 2131099793;
  }

}
