/*
 * Holds two layout resource IDs; PermissionAdapter inflates itemLayout for each row.
 */
package permission;

/**
 * 资源ID常量
 */
public final class LayoutRes {
  public static final int dialogLayout;
  public static final int itemLayout;

  static {
	  dialogLayout = 2131492922;
	  itemLayout = 2131493007;
  }

}
