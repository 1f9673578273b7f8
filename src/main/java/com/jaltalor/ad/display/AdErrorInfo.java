/*
 * Copies the code and message out of an SDK error; before any update, toString gives "0 null".
 */
package com.jaltalor.ad.display;

import com.vivo.mobilead.unified.base.VivoAdError;

/** 最近一次广告错误。 */
public class AdErrorInfo {
    public int code;
    public String message;

    public void update(VivoAdError error) {
        code = error.getCode();
        message = error.getMsg();
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
