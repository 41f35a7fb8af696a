/*
 * Static helpers the job tests and StartExample share: they build call arguments, inspect a
 * recorded event list, build a startVpn detail string, install another app into Robolectric's
 * package manager, and read the last activity the app started. The event helpers lock on the list
 * itself, so they read consistently as long as writers lock the same list.
 */
package com.obdador.tahiti;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Small helpers the job tests share. */
public final class JobCalls {
    private JobCalls() {
    }

    /**
     * Keys and values alternate: args("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, a non-String key throws ClassCastException,
     * and a repeated key keeps its last value.
     */
    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Whether a state stream has carried a map with that state (and, unless null, that error code). */
    public static boolean hasState(AppHost.Events events, int state, Integer errorCode) {
        synchronized (events.events) {
            for (Object event : events.events) {
                // The state is boxed and compared with equals, so only an Integer in the map
                // matches; a Long or the string "2" does not. A null errorCode accepts any error
                // code, including none.
                if (event instanceof Map && Integer.valueOf(state).equals(((Map<?, ?>) event).get("state"))
                        && (errorCode == null || errorCode.equals(((Map<?, ?>) event).get("error_code")))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The startVpn detail for servers on 127.0.0.1, given as port and password pairs. */
    public static String startDetail(int userVip, Object... portsAndPasswords) {
        StringBuilder servers = new StringBuilder();
        for (int i = 0; i < portsAndPasswords.length; i += 2) {
            servers.append(i == 0 ? "" : ",").append("{\"a\":\"127.0.0.1\",\"r\":").append(portsAndPasswords[i])
                    .append(",\"p\":\"").append(portsAndPasswords[i + 1]).append("\",\"region_code\":\"US\",\"region_uuid\":\"us-1\"}");
        }
        return "{\"vpnServerList\":[" + servers + "],\"regionUUID\":\"us-1\",\"vip\":0,\"userVip\":" + userVip + "}";
    }

    /** Installs another app whose activity answers intents like the given one (its action, categories and scheme). */
    public static void installApp(AppHost host, String packageName, String activityName, android.content.Intent answers) {
        android.content.pm.ApplicationInfo applicationInfo = new android.content.pm.ApplicationInfo();
        applicationInfo.packageName = packageName;
        android.content.pm.PackageInfo packageInfo = new android.content.pm.PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        org.robolectric.shadows.ShadowPackageManager packageManager = org.robolectric.Shadows.shadowOf(host.app.getPackageManager());
        packageManager.installPackage(packageInfo);
        android.content.ComponentName activity = new android.content.ComponentName(packageName, activityName);
        packageManager.addActivityIfNotPresent(activity);
        // The filter takes the intent's action, always CATEGORY_DEFAULT, which implicit activity
        // starts need, then the intent's own categories and scheme, so an intent like answers
        // resolves to this activity.
        android.content.IntentFilter filter = new android.content.IntentFilter(answers.getAction());
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        if (answers.getCategories() != null) {
            answers.getCategories().forEach(filter::addCategory);
        }
        if (answers.getScheme() != null) {
            filter.addDataScheme(answers.getScheme());
        }
        packageManager.addIntentFilterForActivity(activity, filter);
    }

    /** The last activity the app started for another screen. */
    public static android.content.Intent lastIntent(AppHost host) {
        host.pump();
        // pump runs before the list is read; with no activity recorded, get(-1) throws
        // IndexOutOfBoundsException.
        return host.otherActivities.get(host.otherActivities.size() - 1);
    }

    public static Object last(List<Object> events) {
        synchronized (events) {
            // Returns null both for an empty list and when the last event is itself null.
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }
    }
}
