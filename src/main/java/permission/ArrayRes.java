/*
 * Holds one fixed string-array resource ID, which PermissionRequest's constructor loads.
 */
package permission;

/**
 * 资源ID常量
 */
public final class ArrayRes {
  public static final int stringArray;

  static {
	  stringArray = 2130903042;
  }

}
