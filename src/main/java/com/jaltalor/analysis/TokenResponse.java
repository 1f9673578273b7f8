package com.jaltalor.analysis;

import com.app.common.BaseResponse;

/**
 * Reply with a server time and a token that starts as an empty StsToken rather than null.
 */
public class TokenResponse extends BaseResponse {
    public long serverTime;
    public StsToken token = new StsToken();
}
