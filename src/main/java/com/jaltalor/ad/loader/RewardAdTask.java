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

    private final RewardVideoAd adLoader;
    private final boolean rewardEnabled;

    public RewardAdTask(RewardVideoAd loader, RewardVideoAdHandler adHandler, boolean needReward, int timeout, boolean autoLoad) {
        super(AdType.REWARD_VIDEO, timeout, autoLoad);
        adLoader = loader;
        if (adLoader != null) {
            adLoader.setHandler(adHandler);
        }
        rewardEnabled = needReward;
    }

    public RewardAdTask(RewardVideoAd loader, RewardVideoAdHandler adHandler, boolean needReward) {
        this(loader, adHandler, needReward, -1, false);
    }

    // true while a reward video is being shown
    private static volatile boolean adReady;

    private final BaseAd.AdListener loadListener = new BaseAd.AdListener() {
        @Override
        public void onAdReady(String style) {
            LogUtils.d(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            adReady = false;
        }

        @Override
        public void onAdShow(String style) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            adReady = true;
        }

        @Override
        public void onAdExposure(String style) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            adReady = true;
            if (delay > 0) {
                TaskExecutor.runOnMainThreadDelayedSeconds(adLoader::release, delay);
            } else if (delay == 0) {
                adLoader.release();
            }
        }

        @Override
        public void onAdFailed(String style) {
            LogUtils.e(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            adReady = false;
            adLoader.destroy();
            AppManager.launchXActivity();
            callback.onFail(RewardAdTask.this, AdLoader.FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String style) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            adReady = false;
            adLoader.destroy();
            callback.onFinish(RewardAdTask.this);
        }

        @Override
        public void onAdClick(String style) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            if (adLoader.isReady()) {
                adLoader.release();
                AppManager.onAdClicked(false);
            }
        }

        @Override
        public void onReward(String style) {
            if (rewardEnabled) {
                App.getInstance().setData(200, 0);
            }
        }
    };

    @Override
    public void start() {
        if (adLoader == null) {
            AppManager.launchXActivity();
            callback.onFail(this, AdLoader.FailReason.NO_AD);
        } else if (adReady) {
            AppManager.launchXActivity();
            callback.onFail(this, AdLoader.FailReason.ALREADY_SHOWING);
        } else {
            adLoader.setAdListener(loadListener);
            adLoader.show();
        }
    }

    @Override
    public void stop() {
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
