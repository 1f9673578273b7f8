/*
 * Publishes a fetched ConfigSnapshot into static, process-wide values that other code queries
 * through small nested holder classes, and derives pixel offsets for floating and padded views
 * from the device screen size. update copies selected fields of the snapshot's data into these
 * holders; until it runs, each holder keeps its initial value, zero or a counter at zero. Every
 * offset getter goes through AdOffsetCalc, which reads DeviceInfo screen dimensions at call time.
 * Privacy acceptance is kept in preferences rather than in memory.
 */
package com.jaltalor.config;

import com.ByteStringDecoder;
import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.ad.AdConstants;
import com.app.common.AppUtils;
import com.app.common.LogUtils;
import com.jaltalor.lifecycle.DeviceInfo;
import com.jaltalor.game.App;

import java.util.concurrent.atomic.AtomicInteger;

public final class ConfigApplier {

    /**
     * The snapshot and its data must be non-null. Fields are set one at a time without locking, so
     * another thread may observe a mix of old and new values. c00, c01, c02, c11, c14, ds, b01 and
     * adData are not applied here.
     */
    public static void update(ConfigSnapshot response) {
        LogUtils.log(ByteStringDecoder.decode(new byte[]{}, "") + response);
        AdVisibility.visibleCount = response.data.c03;
        EnabledFlag.enabled = response.data.c04;
        FloatingMargins.activeCount = response.data.c05;
        DisplayFlags.interstitialMode = response.data.c06;
        DisplayFlags.rewardMode = response.data.c08;
        DisplayFlags.bannerCount = response.data.c09;
        DisplayFlags.nativeMode = response.data.c13;
        DisplayFlags.splashCount = response.data.c12;
        CounterState.mode = response.data.c07;
        CounterState.counter = new AtomicInteger(response.data.c10);
    }

    private static final class AdOffsetCalc {
        // The offset is either a fraction of the dimension or a dp value converted to px;
        // without useOppositeDirection the remainder of the dimension is returned.
        public static int compute(int screenDimension, int dpValue, boolean useFraction, int divisor, boolean useOppositeDirection) {
            // Example: screenDimension 1080 with divisor 3 gives 360 with useOppositeDirection and
            // 720 without; divisor 0 yields 0 or the full dimension.
            if (useFraction) {
                return useOppositeDirection ? (divisor == 0 ? 0 : screenDimension / divisor) : screenDimension - (divisor == 0 ? 0 : screenDimension / divisor);
            }
            // Every caller in this class passes useFraction false, so their divisor arguments are
            // never read and only the dp value and direction matter.
            int px = AppUtils.dpToPx(App.getContext(), dpValue);
            return useOppositeDirection ? px : screenDimension - px;
        }
    }

    public static final class AdVisibility {
        public static volatile int visibleCount;

        /**
         * visibleCount comes from c03; any positive value counts as visible.
         */
        public static boolean isVisible() {
            return visibleCount > 0;
        }
    }

    public static final class DisplayFlags {
        public static final String KEY = ByteStringDecoder.decode(new byte[]{}, "");
        public static volatile int bannerCount = 0;
        public static volatile int splashCount = 0;
        public static volatile int interstitialMode = 0;
        public static volatile int rewardMode = 0;
        public static volatile int nativeMode = 0;

        /**
         * Only exactly 1 switches a mode on; any other value, including 2 or -1, reads as off.
         */
        public static boolean isInterstitialMode() {
            return interstitialMode == 1;
        }

        public static boolean isRewardMode() {
            return rewardMode == 1;
        }

        public static boolean isNativeMode() {
            return nativeMode == 1;
        }

        public static boolean hasSplash() {
            return splashCount > 0;
        }

        public static boolean hasBanner() {
            return bannerCount > 0;
        }
    }

    public static final class EnabledFlag {
        public static volatile int enabled;

        public static boolean isEnabled() {
            // Any non-zero value enables, negatives included; before update runs the field is 0
            // even though ConfigData defaults c04 to 1.
            return enabled != 0;
        }
    }

    public static final class FloatingMargins {
        public static volatile int activeCount;

        public static boolean isActive() {
            return activeCount > 0;
        }

        public static int getPortraitOffset() {
            // With dpValue 0 and no opposite direction this returns screenWidth minus zero, the
            // full screen width.
            return AdOffsetCalc.compute(DeviceInfo.screenWidth, 0, false, 1, false);
        }

        public static int getLandscapeOffset() {
            // With useOppositeDirection the screen height is ignored and the result is simply 180
            // dp converted to pixels.
            return AdOffsetCalc.compute(DeviceInfo.screenHeight, 180, false, 3, true);
        }
    }

    public static final class FloatingPosition {
        public static int getXOffset() {
            return AdOffsetCalc.compute(DeviceInfo.screenWidth, 0, false, 1, false);
        }

        public static int getYOffset() {
            // Returns 130 dp in pixels; the screen height does not affect the result.
            return AdOffsetCalc.compute(DeviceInfo.screenHeight, 130, false, 1, true);
        }

        public static final FxGravity gravity = FxGravity.RIGHT_OR_TOP;
        public static final FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;
    }

    public static final class CounterState {
        /**
         * update swaps in a new AtomicInteger seeded from c10, so a reference held from before
         * that call keeps counting on the old instance.
         */
        public static AtomicInteger counter = new AtomicInteger(0);
        public static volatile int mode = 0;

        public static boolean isCounterOne() {
            return counter.get() == 1;
        }
    }

    public static final class PrivacyGate {
        public static boolean isPrivacyAccepted() {
            // Reads the preference flag that acceptPrivacy writes under the same AdConstants key.
            return AppUtils.getPrefBoolean(AdConstants.KEY_PRIVACY_ACCEPTED);
        }

        public static void acceptPrivacy() {
            AppUtils.putPrefBoolean(AdConstants.KEY_PRIVACY_ACCEPTED, true);
        }
    }

    public static final class PadLayout {
        public static int getPadOffset() {
            // Returns 120 dp converted to pixels; the divisor 2 is not used because useFraction is
            // false.
            return AdOffsetCalc.compute(DeviceInfo.screenHeight, 120, false, 2, true);
        }
    }
}
