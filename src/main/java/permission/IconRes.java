/*
 * Holds three icon resource IDs; PermissionRequest lists them in reverse order.
 */
package permission;

/**
 * 资源ID常量
 */
public final class IconRes {
  public static final int iconFirst;
  public static final int iconSecond;
  public static final int iconThird;

  static {
      iconFirst = 2131231148;
      iconSecond = 2131231150;
      iconThird = 2131231155;
  }

}
