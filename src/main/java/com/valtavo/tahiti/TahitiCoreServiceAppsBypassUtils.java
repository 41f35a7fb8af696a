/*
 * Reads and writes a stored set of package names under one key through VstoreManager, and supplies
 * a fixed bypass address.
 */
package com.valtavo.tahiti;

import android.content.Context;

import com.obdador.vstore.VstoreManager;

import java.util.HashSet;
import java.util.Set;

public abstract class TahitiCoreServiceAppsBypassUtils {
    public static Set getAppsBypassPackageName(Context context) {
        return VstoreManager.getInstance(context).decode(false, "core_service_apps_bypass_package_name", new HashSet());
    }

    public static boolean setAppsBypassPackageName(Context context, Set packageName) {
        return VstoreManager.getInstance(context).encode(false, "core_service_apps_bypass_package_name", packageName);
    }

    public static String getDomainBypass() {
        // Returns the same hardcoded IPv4 address on every call and never reads it from storage.
        return "203.0.113.10";
    }
}
