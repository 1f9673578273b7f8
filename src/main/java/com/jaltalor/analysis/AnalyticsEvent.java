package com.jaltalor.analysis;

/**
 * Ad lifecycle events for AdStateReporter, each with a fixed integer code from 1 to 7.
 */
public enum AnalyticsEvent {
    READY(1),
    FAILED(2),
    SHOW(3),
    CLICK(4),
    CLOSE(5),
    LOADED(6),
    ERROR(7);

    public final int code;

    AnalyticsEvent(int code) {
        this.code = code;
    }
}
