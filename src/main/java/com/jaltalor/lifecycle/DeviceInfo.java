package com.jaltalor.lifecycle;

import android.content.ContentResolver;
import android.provider.Settings;

import com.ByteStringDecoder;
import com.jaltalor.game.App;

public final class DeviceInfo {

    public static final boolean isPlatformA = (App.PLATFORM == 0);

    public static final boolean isPlatformB = (App.PLATFORM == 1);
    public static final boolean isPlatformC = (App.PLATFORM == 2);

    public static final int screenWidth = App.getApp().getResources().getDisplayMetrics().widthPixels;
    public static final int screenHeight = App.getApp().getResources().getDisplayMetrics().heightPixels;

    public static boolean isSettingEnabled() {
        final ContentResolver contentResolver = App.getApp().getContentResolver();
        return Settings.Global.getInt(contentResolver, ByteStringDecoder.decode(new byte[]{}, ""), 0) == 1;
    }
}
