/*
 * Starts the ad SDK, but only when DeviceInfo.isPlatformC is set. The config carries the media id
 * from AdConfigManager, turns debug off, and attaches a VCustomController that answers the SDK's
 * data-use questions. Location and external-write access depend on
 * PermissionHelper.checkAndAddPermission for the current activity, and the app list depends on
 * whether activities have started. Android ID and IP are allowed, phone state and MAC refused, and
 * no location or IMEI is supplied. Init runs asynchronously, and adInitialized becomes true only
 * in the success callback.
 */
package com.jaltalor.vivo;

import com.ByteStringDecoder;
import com.app.common.LogUtils;
import com.app.common.PermissionHelper;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.DeviceInfo;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

public final class VivoAdInitializer {

    /**
     * Written from the SDK's init callback; volatile so other threads see the change.
     */
    private static volatile boolean adInitialized = false;

    /**
     * On other platforms this returns without touching the SDK.
     */
    public static void init() {
        if (DeviceInfo.isPlatformC) {
            initAds();
        }
    }

    private static void initAds() {
        LogUtils.d(ByteStringDecoder.decode(new byte[0], ""));

        VAdConfig config = new VAdConfig.Builder()
                .setMediaId(AdConfigManager.getAppInfo().mediaId)
                .setDebug(false)
                .setCustomController(new VCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        // The answer is whatever the permission helper returns for the activity
                        // current when the SDK asks, so it can change between calls.
                        return PermissionHelper.checkAndAddPermission(
                                AppManager.getCurrentActivity(),
                                ByteStringDecoder.decode(new byte[0], ""));
                    }

                    @Override
                    public VLocation getLocation() {
                        // Returning null supplies no location to the SDK.
                        return null;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        // App-list access is allowed only once activities have started.
                        return AppManager.hasStartedActivities();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return PermissionHelper.checkAndAddPermission(
                                AppManager.getCurrentActivity(),
                                ByteStringDecoder.decode(new byte[0], ""));
                    }

                    @Override
                    public boolean isCanUseIp() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseMac() {
                        return false;
                    }

                    @Override
                    public String getImei() {
                        // No IMEI is supplied.
                        return null;
                    }
                })
                .build();

        // Uses the application context; the result arrives later through the callback, not on
        // return.
        VivoAdManager.getInstance().init(App.getInstance(), config, new VInitCallback() {
            @Override
            public void suceess() {
                LogUtils.v(ByteStringDecoder.decode(new byte[0], ""));
                adInitialized = true;
            }

            @Override
            public void failed(VivoAdError error) {
                // Failure is only logged; adInitialized stays false and nothing retries here.
                LogUtils.v(ByteStringDecoder.decode(new byte[0], "") + error);
            }
        });
    }
}
