// Stand-in for the hybrid SDK base module's activity-result callback (vendor library code that
// no registry serves).
package com.jalvirex.android.basemodule.interf;

import android.content.Intent;

public interface IRequestCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
