// Stand-in for the vivo union SDK's account callback: a plain placeholder, not the real SDK.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String userName, String sid);

    void onVivoAccountLogout(int retCode);

    void onVivoAccountLoginCancel();
}
