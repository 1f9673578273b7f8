// Stand-in for the vivo ads SDK's VCustomController (the app's privacy switches): a plain placeholder, not the real SDK.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUseLocation();

    public abstract VLocation getLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseApplist();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseIp();

    public abstract boolean isCanUseMac();

    public abstract String getImei();
}
