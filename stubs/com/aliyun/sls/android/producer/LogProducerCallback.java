// Stand-in for the Aliyun log producer's send callback: a plain placeholder, not the real SDK.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
