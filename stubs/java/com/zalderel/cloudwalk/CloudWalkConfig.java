// Stand-in for the face-liveness SDK's settings (vendor SDK, no registry serves it): the licence, key and secret the
// page hands over.
package com.zalderel.cloudwalk;

public class CloudWalkConfig {
    private static final CloudWalkConfig INSTANCE = new CloudWalkConfig();
    private String license, secret, appKey;

    public static CloudWalkConfig getInstance() {
        return INSTANCE;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
