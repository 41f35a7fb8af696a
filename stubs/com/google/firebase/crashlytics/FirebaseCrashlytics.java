// Stand-in for Firebase Crashlytics (a Google service that can't be had here): it keeps what it
// is given in memory and uploads nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private final List<String> mLogs = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object> mCustomKeys = Collections.synchronizedMap(new HashMap<>());
    private final List<Throwable> mRecordedExceptions = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    /**
     * Ignored in this stub, while the SDK stores the setting and keeps it.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    /**
     * The id is dropped here, unlike the SDK, which attaches it to crash reports.
     */
    public void setUserId(String identifier) {
    }

    public void log(String message) {
        mLogs.add(message);
    }

    public void setCustomKey(String key, int value) {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, double value) {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        mCustomKeys.put(key, value);
    }

    public void recordException(Throwable throwable) {
        mRecordedExceptions.add(throwable);
    }

    /**
     * This getter and getCustomKeys are not part of the real SDK.
     */
    public List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(mRecordedExceptions);
    }

    public Map<String, Object> getCustomKeys() {
        return new HashMap<>(mCustomKeys);
    }
}
