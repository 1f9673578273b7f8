package com.jaltalor.config;

/**
 * Callbacks for a config load: the loaded snapshot, status messages, total failure and later
 * updated snapshots.
 */
public interface ConfigListener {

    void onConfigLoaded(ConfigSnapshot data);

    void onStatus(ConfigStatus status, String message);

    void onAllFailed();

    void onConfigUpdated(ConfigSnapshot newConfig);
}
