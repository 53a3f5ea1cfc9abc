// Stand-in for the permission library's callback (not served; the library's maker publishes it elsewhere).
package me.weyye.hipermission;

public interface PermissionCallback {
    void onGuarantee(String permission, int position);

    void onDeny(String permission, int position);
}
