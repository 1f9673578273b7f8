// Stand-in for the Aliyun log producer's client: a plain placeholder, not the real SDK.
// Nothing is sent anywhere: addLog writes the record's pairs to android.util.Log (tag "LogProducer")
// so what would be sent is visible. The callback is kept; with no send, it is never called.
package com.aliyun.sls.android.producer;

public class LogProducerClient {

    private static final String TAG = "LogProducer";

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    /**
     * Never throws here; the SDK throws when its native client can't be created.
     */
    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        android.util.Log.i(TAG, "addLog " + log);
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
