// Stand-in for the Aliyun log producer's config: a plain placeholder, not the real SDK.
// It only keeps what it is given; empty endpoint/project/logstore are accepted.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {

    private final Context context;
    private final String endpoint;
    private final String project;
    private final String logstore;
    private int dropDelayLog;
    private int dropUnauthorizedLog;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore)
            throws LogProducerException {
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setDropDelayLog(int drop) {
        this.dropDelayLog = drop;
    }

    public void setDropUnauthorizedLog(int drop) {
        this.dropUnauthorizedLog = drop;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
