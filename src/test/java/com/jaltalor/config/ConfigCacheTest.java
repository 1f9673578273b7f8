/*
 * Checks that a config saved to the cache is read back by AdConfigManager. The cached kp ids
 * replace the local ones in both the ad data and the full config, and a list the cache leaves
 * unset comes out as an empty array.
 */
package com.jaltalor.config;

import static org.junit.Assert.assertArrayEquals;

import com.alibaba.fastjson.JSONObject;
import com.app.common.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigCacheTest {

    @Test
    public void cachedConfigIdsAreMergedOverLocalOnes() {
        ConfigSnapshot cached = new ConfigSnapshot();
        // Code 200 is set as in a successful response.
        cached.code = 200;
        cached.adData.kpIds = new String[]{"kp-cached"};
        AppUtils.saveConfigCache(JSONObject.toJSONString(cached));

        assertArrayEquals(new String[]{"kp-cached"}, AdConfigManager.getAdData().kpIds);
        assertArrayEquals(new String[]{"kp-cached"}, AdConfigManager.getConfig().adData.kpIds);
        assertArrayEquals(new String[0], AdConfigManager.getAdData().ysIds);
    }
}
