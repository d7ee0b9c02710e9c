// Stand-in for the Talbenix ad SDK (an ad service): the device details the SDK saves.
package com.talbenix.sdk.internal.device;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private final String imei;
    private final String osVersion;
    private final String userAgent;

    public DeviceInfo(String imei, String osVersion, String userAgent) {
        this.imei = imei;
        this.osVersion = osVersion;
        this.userAgent = userAgent;
    }

    public String getImei() {
        return imei;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
