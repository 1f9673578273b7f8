// Stand-in for the Aliyun log producer's exception: a plain placeholder, not the real SDK.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
}
