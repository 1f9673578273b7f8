/*
 * Initialises the Umeng analytics SDK with the app key from the ad configuration, after turning
 * off collection of IMEI, IMSI and ICCID identifiers.
 */
package com.jaltalor.analysis;

import android.content.Context;

import com.ByteStringDecoder;
import com.umeng.commonsdk.UMConfigure;
import com.app.common.LogUtils;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.AppSettings;

public final class UMAnalysis implements Analysis {
    @Override
    public void init(Context context) {
        AppSettings appInfo = AdConfigManager.getAppInfo();
        // The collection switches are set before preInit and init, so they are in force when the
        // SDK starts.
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);
        UMConfigure.preInit(
                context,
                appInfo.umengKey,
                ByteStringDecoder.decode(
                        new byte[]{},
                        ""
                )
        );
        // init repeats the key and channel given to preInit, marks the device as a phone and
        // passes no push secret.
        UMConfigure.init(context, appInfo.umengKey,       ByteStringDecoder.decode(
                new byte[]{},
                ""
        ),UMConfigure.DEVICE_TYPE_PHONE,null);
        LogUtils.info(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ));
    }
}
