package com.jaltalor.analysis;

/**
 * Three event kinds, each bound to a fixed lowercase event name string.
 */
public enum SlsEvent {
    EXPOSURE("exposure"),
    FAILED("failed"),
    CLICK("click");

    public final String eventName;

    SlsEvent(String eventName) {
        this.eventName = eventName;
    }
}
