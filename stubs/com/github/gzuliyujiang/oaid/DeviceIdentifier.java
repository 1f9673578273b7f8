// Stand-in for the OAID library's DeviceIdentifier: a plain placeholder, not the real library.
// getGUID answers a random UUID made once and kept in SharedPreferences.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdentifier {

    private static final String PREFS = "device_identifier";
    private static final String KEY_GUID = "guid";

    private DeviceIdentifier() {
    }

    public static synchronized String getGUID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        if (guid == null || guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUID, guid).commit();
        }
        return guid;
    }
}
