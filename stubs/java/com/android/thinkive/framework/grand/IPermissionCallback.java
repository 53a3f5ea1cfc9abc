// Stand-in for the hybrid web framework's permission callback (outside code that no registry
// serves). needShowRationale gets the permissions the user refused for good ("don't ask again"),
// before onDenied gets all refused ones.
package com.android.thinkive.framework.grand;

import java.util.List;

public interface IPermissionCallback {
    void onGrant();

    void onDenied(List<String> deniedPermissions);

    void needShowRationale(List<String> deniedPermissions);
}
