// Stand-in for the permission library's list item (not served): a permission, its label and icon.
package me.weyye.hipermission;

import java.io.Serializable;

public class PermissionItem implements Serializable {
    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissionItem(String permission) {
        this.Permission = permission;
        this.PermissionName = permission.substring(permission.lastIndexOf('.') + 1);
    }
}
