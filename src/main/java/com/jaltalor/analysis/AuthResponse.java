package com.jaltalor.analysis;

import com.app.common.BaseResponse;

/**
 * BaseResponse carrying an access token and an advertiser id as public string fields.
 */
public class AuthResponse extends BaseResponse {
    public String accessToken;
    public String advertiserId;
}
