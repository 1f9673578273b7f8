// Stand-in for the vivo ads SDK's init callback: a plain placeholder, not the real SDK.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
