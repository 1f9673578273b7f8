/*
 * Posts the reward video's showAd to the main thread.
 */
package com.jaltalor.ad.display;

import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/** 在主线程于当前 Activity 上播放激励视频。 */
public class RewardVideoAdHandler {

    public void show(UnifiedVivoRewardVideoAd rewardAd) {
        // The current activity is read when the posted task runs, not when show is called.
        TaskExecutor.runOnMainThread(() -> rewardAd.showAd(AppManager.getCurrentActivity()));
    }
}
