// Stand-in for the vivo ads SDK's VivoAdManager: a plain placeholder, not the real SDK.
// init succeeds when the media id is non-empty; the ad types refuse to load until it has.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {

    private static final VivoAdManager INSTANCE = new VivoAdManager();

    volatile boolean initialized;

    private VivoAdManager() {
    }

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        boolean ok = application != null && config != null && !TextUtils.isEmpty(config.getMediaId());
        if (ok) {
            initialized = true;
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                callback.suceess();
            } else {
                callback.failed(new VivoAdError(AdStandIn.ERROR_INIT, "init failed: empty media id"));
            }
        });
    }
}
