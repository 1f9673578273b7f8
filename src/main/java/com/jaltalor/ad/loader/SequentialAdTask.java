package com.jaltalor.ad.loader;

import com.ByteStringDecoder;
import com.app.common.LogUtils;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.AdErrorInfo;
import com.jaltalor.ad.vivo.BaseAd;
import com.jaltalor.ad.vivo.FloatIconAd;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;

public class SequentialAdTask extends AdLoader {

    private final FloatIconAd nextTask;

    public SequentialAdTask(FloatIconAd loader, AdErrorInfo adErrorInfo, int timeout, boolean autoLoad) {
        super(AdType.FLOAT_ICON, timeout, autoLoad);
        nextTask = loader;
        if (nextTask != null) {
            nextTask.setErrorInfo(adErrorInfo);
        }
    }

    public SequentialAdTask(FloatIconAd loader, AdErrorInfo adErrorInfo, int timeout) {
        this(loader, adErrorInfo, timeout, false);
    }

    public SequentialAdTask(FloatIconAd loader, AdErrorInfo adErrorInfo) {
        this(loader, adErrorInfo, -1);
    }

    private final BaseAd.AdListener innerListener = new BaseAd.AdListener() {
        @Override
        public void onAdReady(String style) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            callback.onReady(SequentialAdTask.this);
        }

        @Override
        public void onAdShow(String style) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            callback.onShow(SequentialAdTask.this);
        }

        @Override
        public void onAdExposure(String style) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            if (delay > 0) {
                TaskExecutor.runOnMainThreadDelayedSeconds(nextTask::destroy, delay);
            }
            callback.onFinish(SequentialAdTask.this);
        }

        @Override
        public void onAdFailed(String style) {
            LogUtils.w(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            nextTask.destroy();
            callback.onFail(SequentialAdTask.this, AdLoader.FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String style) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            nextTask.destroy();
        }

        @Override
        public void onAdClick(String style) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            callback.onClick(SequentialAdTask.this);
            if (nextTask.isReady()) {
                AppManager.onAdClicked(false);
            }
        }
    };

    private final BaseAd.AdFlowListener rewardListener = new BaseAd.AdFlowListener() {
        @Override
        public void onLoaded(String style) {
            nextTask.setAdListener(innerListener);
            nextTask.show();
        }

        @Override
        public void onLoadFailed(String style) {
            callback.onFail(SequentialAdTask.this, AdLoader.FailReason.LOAD_FAILED);
        }
    };

    @Override
    public void start() {
        if (nextTask == null) {
            callback.onFail(this, AdLoader.FailReason.NO_AD);
            return;
        }
        nextTask.setFlowListener(rewardListener);
        nextTask.load();
    }

    @Override
    public void stop() {
        if (nextTask != null) {
            nextTask.destroy();
        }
    }
}
