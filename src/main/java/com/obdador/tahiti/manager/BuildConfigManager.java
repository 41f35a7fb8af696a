/*
 * Lazily created singleton that returns fixed build values for publish time, application id,
 * channel, debug flag and version, each as a literal.
 */
package com.obdador.tahiti.manager;

public class BuildConfigManager {
    private static BuildConfigManager sBuildConfigManager;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized BuildConfigManager getInstance() {
        if (sBuildConfigManager == null) {
            sBuildConfigManager = new BuildConfigManager();
        }
        return sBuildConfigManager;
    }

    private BuildConfigManager() {

    }

    public int getPublishSeconds() {
        // Parsed from a string literal on every call; the value fits in an int.
        return Integer.valueOf("1726193711");
    }

    public String getApplicationId() {
        return "com.galvozo.security.turbo.proxy.vpntomato.pro";
    }

    public String getCnl() {
        return "gp";
    }

    public boolean getDebug() {
        return false;
    }

    public int getVersionCode() {
        return 28832;
    }

    public int getVersionCodeBase() {
        return 150;
    }

    public String getVersionName() {
        return "2.88.32";
    }
}
