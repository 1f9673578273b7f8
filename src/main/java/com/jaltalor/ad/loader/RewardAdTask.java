/*
 * Shows a reward video with no load step, and allows only one at a time across all instances
 * through the static showing flag. start() refuses a missing ad or a video already showing,
 * calling AppManager.launchXActivity before failing. adListener tracks the flag, releases the ad
 * after exposure according to delay, writes reward data when rewardEnabled is set, and ends the
 * task on failure or close after destroying the ad.
 */
package com.jaltalor.ad.loader;

import com.ByteStringDecoder;
import com.app.common.LogUtils;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.RewardVideoAdHandler;
import com.jaltalor.ad.vivo.BaseAd;
import com.jaltalor.ad.vivo.RewardVideoAd;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;

public class RewardAdTask extends AdLoader {

    private final RewardVideoAd ad;
    /**
     * Taken from needReward; it decides whether onReward writes anything.
     */
    private final boolean rewardEnabled;

    public RewardAdTask(RewardVideoAd ad, RewardVideoAdHandler adHandler, boolean needReward, int timeout, boolean autoLoad) {
        super(AdType.REWARD_VIDEO, timeout, autoLoad);
        this.ad = ad;
        if (ad != null) {
            ad.setHandler(adHandler);
        }
        rewardEnabled = needReward;
    }

    public RewardAdTask(RewardVideoAd ad, RewardVideoAdHandler adHandler, boolean needReward) {
        this(ad, adHandler, needReward, -1, false);
    }

    // true while a reward video is being shown
    private static volatile boolean showing;

    /**
     * Every callback updates the shared static flag, so one instance's events change what start()
     * of any other instance sees.
     */
    private final BaseAd.AdListener adListener = new BaseAd.AdListener() {
        @Override
        public void onAdReady(String adId) {
            LogUtils.d(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            showing = false;
        }

        @Override
        public void onAdShow(String adId) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            showing = true;
        }

        @Override
        public void onAdExposure(String adId) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            showing = true;
            // The delay value chooses the release: with 3 it is passed to
            // runOnMainThreadDelayedSeconds to release later on the main thread; with 0 the ad is
            // released at once; with a negative value such as -1 it is never released here.
            if (delay > 0) {
                TaskExecutor.runOnMainThreadDelayedSeconds(ad::release, delay);
            } else if (delay == 0) {
                ad.release();
            }
        }

        @Override
        public void onAdFailed(String adId) {
            LogUtils.e(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            showing = false;
            ad.destroy();
            // Failure calls launchXActivity before onFail, the same order as both refusal paths in
            // start().
            AppManager.launchXActivity();
            callback.onFail(RewardAdTask.this, AdLoader.FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String adId) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            showing = false;
            ad.destroy();
            callback.onFinish(RewardAdTask.this);
        }

        @Override
        public void onAdClick(String adId) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            // Release and the click signal run only while the ad reports ready; the task itself
            // keeps going until close or failure.
            if (ad.isReady()) {
                ad.release();
                AppManager.onAdClicked(false);
            }
        }

        @Override
        public void onReward(String adId) {
            // When rewardEnabled is false the reward event is ignored.
            if (rewardEnabled) {
                App.getInstance().setData(200, 0);
            }
        }
    };

    @Override
    public void start() {
        if (ad == null) {
            AppManager.launchXActivity();
            callback.onFail(this, AdLoader.FailReason.NO_AD);
        } else if (showing) {
            AppManager.launchXActivity();
            callback.onFail(this, AdLoader.FailReason.ALREADY_SHOWING);
        } else {
            // Shows directly without load(), unlike the banner and float icon tasks.
            ad.setAdListener(adListener);
            ad.show();
        }
    }

    @Override
    public void stop() {
        // stop() destroys the ad but leaves showing unchanged, so a stopped video can keep
        // blocking later tasks until a listener event clears it.
        if (ad != null) {
            ad.destroy();
        }
    }
}
