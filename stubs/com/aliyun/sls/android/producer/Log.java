// Stand-in for the Aliyun log producer's Log record: a plain placeholder, not the real SDK.
// Keys may repeat (or all be empty), so the pairs are kept as a list.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class Log {

    private final List<String[]> contents = new ArrayList<>();

    public void putContent(String key, String value) {
        contents.add(new String[]{key, value});
    }

    public void putContent(String key, long value) {
        putContent(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : contents) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(pair[0]).append('=').append(pair[1]);
        }
        return sb.toString();
    }
}
