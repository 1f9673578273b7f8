// Stand-in for the Aliyun log producer's addLog result: a plain placeholder, not the real SDK.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_INVALID
}
