/*
 * Reads the OAID through a content provider query and reports the outcome to the callback exactly
 * once, on the calling thread, before fetch returns.
 */
package com.app.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/** Reads the device's OAID from the vivo id provider. Synchronous: call it off the main thread. */
public class IdFetcher {
    private static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
    private static final String COLUMN_VALUE = "value";

    public interface IdCallback {
        void onSuccess(String id);

        void onFailure(String reason);
    }

    /**
     * The reason starts as "no id provider", becomes "empty id" once a cursor exists, and is
     * replaced by the exception text if the query throws; the cursor is closed before the callback
     * runs. Only the first row's value column is read, and an empty or missing value counts as
     * failure.
     */
    public void fetch(Context context, IdCallback callback) {
        String value = null;
        String reason = "no id provider";
        try (Cursor cursor = context.getContentResolver().query(OAID_URI, null, null, null, null)) {
            if (cursor != null) {
                reason = "empty id";
                if (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(COLUMN_VALUE);
                    value = index >= 0 ? cursor.getString(index) : null;
                }
            }
        } catch (Exception e) {
            reason = e.toString();
        }
        if (TextUtils.isEmpty(value)) {
            callback.onFailure(reason);
        } else {
            callback.onSuccess(value);
        }
    }
}
