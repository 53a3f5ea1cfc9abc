/*
 * Receives the outcome of a runtime permission request from PermissionFragment.
 */
package permission3;

import java.util.List;

public interface PermissionCallback2 {
  void onGranted();
  void onDenied(List<String> denied);
  void onNeverAskAgain(List<String> neverAskAgain);
}
