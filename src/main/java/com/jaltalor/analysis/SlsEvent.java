package com.jaltalor.analysis;

public enum AnalyticsEvent2 {
    EXPOSURE("exposure"),
    FAILED("failed"),
    CLICK("click");

    public final String eventName;

    AnalyticsEvent2(String eventName) {
        this.eventName = eventName;
    }
}
