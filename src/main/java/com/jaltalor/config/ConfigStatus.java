package com.jaltalor.config;

/**
 * Outcomes passed to ConfigListener.onStatus together with a message.
 */
public enum ConfigStatus {
    FAILED,
    REQUEST_FAILED,
    CODE_102,
    CODE_103,
    CODE_300,
    SKIPPED,
    UNEXPECTED_CODE,
    INVALID_RESPONSE
}
