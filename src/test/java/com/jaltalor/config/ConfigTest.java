/*
 * Tests the config path. AppManager.postInit starts the config request, ConfigApplier spreads a
 * ConfigSnapshot into static flags and App data slots, VivoUnionHelper runs the login policy from
 * c14, and AdIdConfig and ConfigSnapshot copy, merge and compare. The startup tests wait in real
 * time for the background request; the rest are synchronous.
 */
package com.jaltalor.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.ByteStringDecoder;
import com.app.common.AppUtils;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.Wait;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.vivo.VivoUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.UnsupportedEncodingException;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void startupSavesDeviceIdThenRequestStopsAtHiddenCharset() {
        // postInit saves the device id and sends the request. The wait ends on the request's
        // UnsupportedEncodingException log, and then the saved id must match the oaid library's
        // GUID.
        AppManager.postInit();
        Wait.until("the config request", 10000, () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.throwable instanceof UnsupportedEncodingException));
        assertEquals(DeviceIdentifier.getGUID(App.getApp()), AdConfigManager.getSavedDeviceId());
    }

    @Test
    public void skippedRequestKeepsCachedIdsAndAppliesConfig() {
        // Writes 1 under the Settings.Global key that ByteStringDecoder gives; with it set,
        // startup applies the defaults without a request, as the checks below show.
        Settings.Global.putInt(App.getApp().getContentResolver(), ByteStringDecoder.decode(new byte[]{}, ""), 1);
        // Cleared before startup; afterwards it must equal the default c04, set by the applier.
        ConfigApplier.EnabledFlag.enabled = 0;
        AppManager.postInit();
        // Data slots 100 and 303 both read 1 once the config has been applied, so the wait ends on
        // both.
        Wait.until("the config to apply", 10000, () -> App.getApp().getData(100) == 1
                && App.getApp().getData(303) == 1);
        assertTrue(AdConfigManager.isConfigLoaded());
        // A fresh snapshot's data gives the defaults that the applier must have used and the cache
        // must hold.
        ConfigSnapshot.ConfigData defaults = new ConfigSnapshot().data;
        assertEquals(defaults.c04, ConfigApplier.EnabledFlag.enabled);
        assertEquals(defaults.c05, ConfigApplier.FloatingMargins.activeCount);
        assertEquals(defaults.c13, ConfigApplier.DisplayFlags.nativeMode);
        assertEquals(defaults.c11, App.getApp().getData(301));
        assertEquals(defaults.c07, App.getApp().getData(302));
        // The cache is read back and compared field by field with isDataEqual.
        ConfigSnapshot saved = AppUtils.fromJson(AppUtils.loadConfigCache(), ConfigSnapshot.class);
        assertTrue(saved.isDataEqual(defaults));
    }

    @Test
    public void configuredLoginPolicyRunsTheVivoAccountFlow() {
        // A resumed activity is needed for the login dialog to show.
        Robolectric.buildActivity(MainActivity.class).setup();
        ConfigSnapshot config = new ConfigSnapshot();
        // With c14 at 2, no login dialog appears.
        config.data.c14 = 2;
        VivoUnionHelper.update(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        config.data.c14 = 1; // only from the second launch on
        VivoUnionHelper.update(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // With c14 at 0, a login dialog shows at once.
        config.data.c14 = 0;
        VivoUnionHelper.update(config);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining does not end the flow: within eight seconds a new login dialog replaces it as
        // the latest one.
        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Wait.until("the login to be tried again", 8000, () -> ShadowDialog.getLatestDialog() != login);
    }

    @Test
    public void applierSetsFlagsFromConfig() {
        ConfigSnapshot config = new ConfigSnapshot();
        config.data.c03 = 30;
        config.data.c04 = 0;
        config.data.c05 = 0;
        config.data.c06 = 1;
        config.data.c08 = 1;
        config.data.c10 = 1;
        config.data.c12 = 3;
        config.data.c13 = 0;
        // Each flag is read back from the fields set above; for example, c04 and c05 at 0 leave
        // EnabledFlag and FloatingMargins off, matching zero-means-off in Ads.flags.
        ConfigApplier.update(config);
        assertTrue(ConfigApplier.AdVisibility.isVisible());
        assertFalse(ConfigApplier.EnabledFlag.isEnabled());
        assertFalse(ConfigApplier.FloatingMargins.isActive());
        assertTrue(ConfigApplier.DisplayFlags.isInterstitialMode());
        assertTrue(ConfigApplier.DisplayFlags.isRewardMode());
        assertFalse(ConfigApplier.DisplayFlags.isNativeMode());
        assertTrue(ConfigApplier.DisplayFlags.hasSplash());
        assertFalse(ConfigApplier.DisplayFlags.hasBanner());
        assertTrue(ConfigApplier.CounterState.isCounterOne());
    }

    @Test
    public void adIdsMergeOnlyNonEmptyListsAndCompareByContent() {
        AdIdConfig local = new AdIdConfig();
        local.kpIds = new String[]{"kp-local"};
        local.ysIds = new String[]{"ys-local"};
        AdIdConfig remote = new AdIdConfig();
        remote.kpIds = new String[]{"kp-1", "kp-2"};
        remote.ysIds = null;
        // A fresh AdIdConfig is empty; one non-empty list is enough for it not to be, even with
        // ysIds null.
        assertTrue(new AdIdConfig().isEmpty());
        assertFalse(remote.isEmpty());

        // The merge runs on a copy: non-empty remote lists replace local ones, and a null list
        // keeps the local one. The original keeps its own kp ids.
        AdIdConfig merged = local.copy();
        merged.merge(remote);
        assertArrayEquals(new String[]{"kp-1", "kp-2"}, merged.kpIds);
        assertArrayEquals(new String[]{"ys-local"}, merged.ysIds);
        assertArrayEquals(new String[]{"kp-local"}, local.kpIds);
        // isEqual holds between a config and its copy, and fails once any list differs.
        assertTrue(merged.isEqual(merged.copy()));
        assertFalse(merged.isEqual(local));
    }

    @Test
    public void snapshotCopyIsDeepAndEqualByData() {
        ConfigSnapshot config = new ConfigSnapshot();
        config.data.c00 = 3;
        config.data.ds = "secret";
        config.adData.jlIds = new String[]{"jl-1"};
        ConfigSnapshot copy = config.copy();
        assertTrue(copy.isDataEqual(config.data));
        // Changing the copy's array leaves the original's, so copy clones the arrays rather than
        // sharing them.
        copy.adData.jlIds[0] = "changed";
        assertEquals("jl-1", config.adData.jlIds[0]);
        // isDataEqual compares the data fields, c14 among them, and gives false for null rather
        // than throwing.
        copy.data.c14 = 2;
        assertFalse(copy.isDataEqual(config.data));
        assertFalse(copy.isDataEqual(null));
    }
}
