/*
 * Returns true when the support package reports version 9 or higher and throws
 * IllegalStateException when it is lower. Any other failure, such as a non-numeric version, is
 * swallowed and true is returned.
 */
package com.android.jalvirex.framework.util;

import support.SdkVersionProvider;

public class PackageCheckTool {

    public static boolean checkFrameworkSupport() {
        try {
            String supportVersion = SdkVersionProvider.getInstance().getVersion();
            if(Integer.parseInt(supportVersion) < Integer.parseInt("9")) {
                throw new IllegalStateException("思迪框架 Support 包版本过低，请联系思迪框架开发人员更新版本至：jalvirex-framework-support-1.0.7-rc5.aar");
            } else {
                return true;
            }
        }catch (IllegalStateException e) {
            throw e;
        }catch (Exception e) {
        }
        return true;
    }
}
