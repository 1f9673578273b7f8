package com.jaltalor.analysis;

/**
 * Plain holder for a temporary credential set: key id, key secret, security token and a long
 * expiration.
 */
public class StsToken {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public long expiration;
}
