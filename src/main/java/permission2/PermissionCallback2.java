/*
 * Receives the outcome of a permission request: a rationale list, a denied list, or a full grant.
 */
package permission2;

import java.util.List;

public interface PermissionCallback2 {
    void needShowRationale(List<String> denied);
    void onDenied(List<String> denied);
    void onGrant();
}
