// Stand-in for the phone-vendor app-services core's component list (vendor SDK, no registry serves it): no vendor
// services are registered here, so the list is empty.
package com.huawei.agconnect.core.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ServiceRegistrarParser {
    public ServiceRegistrarParser(Context context) {
    }

    public <T> List<T> c() {
        return new ArrayList<>();
    }
}
