/*
 * Holds a response's numeric code and its message text.
 */
package com.app.common;

public class BaseResponse {
    public int code;
    public String message;
}
