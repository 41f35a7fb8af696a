/*
 * One instance, built on the application context, sends each get and put to one of two
 * SharedPreferences files chosen by the boolean. Every put commits synchronously and returns
 * whether the write succeeded.
 */
package com.obdador.vstore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Key-value store of the app. The flag of each call chooses the store: true is the main process's
 * own store, false the store shared with the ":core" service process (settings, bypass list,
 * counters the service keeps), which is reread on each access.
 */
public class VstoreManager {

    /**
     * File names of the two stores. Renaming either leaves the values already in the old file
     * unread.
     */
    private static final String MAIN_STORE = "vstore_main";
    private static final String CORE_STORE = "vstore_core";

    private static VstoreManager sVstoreManager;

    private final Context mAppContext;

    public static synchronized VstoreManager getInstance(Context context) {
        if (sVstoreManager == null) {
            sVstoreManager = new VstoreManager(context.getApplicationContext());
        }
        return sVstoreManager;
    }

    private VstoreManager(Context context) {
        mAppContext = context;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences store(boolean mainStore) {
        // store() fetches the preferences anew on every call. With MODE_MULTI_PROCESS, this lets
        // values written by the other process be picked up on the next access.
        return mainStore
                ? mAppContext.getSharedPreferences(MAIN_STORE, Context.MODE_PRIVATE)
                : mAppContext.getSharedPreferences(CORE_STORE, Context.MODE_MULTI_PROCESS);
    }

    public boolean encode(boolean mainStore, String key, boolean value) {
        // commit finishes writing before it returns, so the caller waits on disk I/O and gets
        // false if the write failed.
        return store(mainStore).edit().putBoolean(key, value).commit();
    }

    public boolean encode(boolean mainStore, String key, long value) {
        return store(mainStore).edit().putLong(key, value).commit();
    }

    public boolean encode(boolean mainStore, String key, String value) {
        return store(mainStore).edit().putString(key, value).commit();
    }

    public boolean encode(boolean mainStore, String key, Set<String> value) {
        return store(mainStore).edit().putStringSet(key, value).commit();
    }

    public boolean decode(boolean mainStore, String key, boolean defaultValue) {
        // If a key was stored under another type, getBoolean throws ClassCastException instead of
        // returning the default.
        return store(mainStore).getBoolean(key, defaultValue);
    }

    public long decode(boolean mainStore, String key, long defaultValue) {
        return store(mainStore).getLong(key, defaultValue);
    }

    public String decode(boolean mainStore, String key, String defaultValue) {
        return store(mainStore).getString(key, defaultValue);
    }

    /**
     * A copy: the set SharedPreferences returns must not be changed in place.
     */
    public Set<String> decode(boolean mainStore, String key, Set<String> defaultValue) {
        Set<String> value = store(mainStore).getStringSet(key, null);
        return value == null ? defaultValue : new HashSet<>(value);
    }
}
