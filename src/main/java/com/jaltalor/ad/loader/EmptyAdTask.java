/*
 * Has no ad type, so name is null, and no post-show delay.
 */
package com.jaltalor.ad.loader;

/** 无事可做的任务：启动即以 loaded 结束，队列继续。 */
public class EmptyAdTask extends AdLoader {

    public EmptyAdTask() {
        super(null, -1, false);
    }

    @Override
    public void start() {
        callback.onFinish(this);
    }
}
