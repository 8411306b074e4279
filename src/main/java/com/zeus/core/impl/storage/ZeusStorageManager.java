/*
 * Flags live in the private SharedPreferences file zeus_storage, looked up on every call through
 * ZeusSDK's context, so ZeusSDK.init must run first. Unknown keys read as false; putBoolean uses
 * apply, so the value is readable at once while the disk write finishes in the background.
 */
package com.zeus.core.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

/**
 * Key-value storage of the Zeus SDK on SharedPreferences.
 */
public class ZeusStorageManager {
    private static final ZeusStorageManager sInstance = new ZeusStorageManager();

    public static ZeusStorageManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences("zeus_storage", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
