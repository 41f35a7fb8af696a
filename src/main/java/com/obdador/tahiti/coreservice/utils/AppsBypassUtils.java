/*
 * Stores and fetches a set of package names through VstoreManager. The getter and setter share one
 * fixed key, so they always read and write the same entry; the getter also passes an empty
 * HashSet.
 */
package com.obdador.tahiti.coreservice.utils;

import android.content.Context;

import com.obdador.vstore.VstoreManager;

import java.util.HashSet;
import java.util.Set;

public class AppsBypassUtils {
    public static Set<String> getAppsBypassPackageName(Context context) {
        return VstoreManager.getInstance(context).decode(false,
                "key_core_service_apps_bypass_package_name", new HashSet<String>());
    }

    public static boolean setAppsBypassPackageName(Context context, Set<String> value) {
        return VstoreManager.getInstance(context).encode(false,
                "key_core_service_apps_bypass_package_name", value);
    }
}
