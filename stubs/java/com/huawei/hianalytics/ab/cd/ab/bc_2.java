// Stand-in for the phone-vendor analytics SDK's config type (vendor SDK, no registry serves it): held, never read.
package com.huawei.hianalytics.ab.cd.ab;

public class bc_2 {
}
