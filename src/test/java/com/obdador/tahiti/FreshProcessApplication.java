/*
 * Empties, by reflection, the static state that app and SDK classes kept from an earlier test in
 * the same JVM, then resets ProcessLifecycleOwner to a just-started process, and only then hands
 * on to HostedApplication.onCreate. Each class in PROCESS_STATE is loaded by name, and its static
 * non-final reference fields become null and its static non-final boolean fields false, so
 * singletons are rebuilt on first use. A class or field that cannot be found or set aborts the
 * start with IllegalStateException rather than leaving stale state behind.
 */
package com.obdador.tahiti;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * MainApplication as a fresh process starts it: Robolectric keeps static fields from one test to
 * the next in one JVM, where Android starts each process with them empty, so the app's singletons
 * are emptied before MainApplication.onCreate runs.
 */
public class FreshProcessApplication extends HostedApplication {

    /**
     * Fully qualified names loaded with Class.forName, so each must be on the test classpath;
     * loading also runs a class's static initializer if it has not run yet, before its fields are
     * cleared. Order does not matter, since each class is cleared on its own.
     */
    private static final String[] PROCESS_STATE = {
            "com.obdador.server.ServerManager",
            "com.obdador.vcfg.DefaultConfigManager",
            "com.obdador.vstore.VstoreManager",
            "com.obdador.vlog.VlogManager",
            "com.obdador.combo.ownad.OwnAdManager",
            "com.obdador.newvad.ownad.OwnAdManager",
            "com.obdador.vbilling.VbillingManager",
            "com.obdador.tahiti.coreservice.CoreServiceManager",
            "com.obdador.tahiti.coreservice.CoreServiceStateInfoManager",
            "com.obdador.tahiti.conversion.ConversionManager",
            "com.obdador.tahiti.report.CoreDataReportUtils",
            "com.obdador.tahiti.manager.SecurityManager",
            "com.galvozo.one.combo.AdPresenterWrapper",
            "com.zalmevio.analytics.core.AnalyticsCore",
            "com.appcrypto.CryptoManager",
            "com.google.ads.consent.ConsentInformation",
            "com.google.android.gms.ads.MobileAds",
            "com.ralrolio.sdk.Combo",
            "com.adjust.sdk.Adjust",
            "com.kochava.base.Tracker",
            "androidx.startup.AppInitializer",
    };

    @Override
    public void onCreate() {
        for (String className : PROCESS_STATE) {
            try {
                for (Field field : Class.forName(className).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Final fields are left alone, as are primitives other than boolean: a static
                    // non-final reference becomes null and a static non-final boolean false, while
                    // a static final constant or a static int counter keeps its value.
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    } else if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == boolean.class) {
                        field.setAccessible(true);
                        field.setBoolean(null, false);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // The process lifecycle is new, with no observer and no activity started yet.
        try {
            // get() returns the one process-wide owner, which outlives a test just like the
            // singletons above; its private fields are replaced by name, so this depends on the
            // field names registry, startedCounter, resumedCounter, pauseSent and stopSent inside
            // androidx.lifecycle.
            androidx.lifecycle.LifecycleOwner processLifecycle = androidx.lifecycle.ProcessLifecycleOwner.get();
            Field registry = processLifecycle.getClass().getDeclaredField("registry");
            registry.setAccessible(true);
            // A fresh LifecycleRegistry starts in INITIALIZED with no observers, dropping those
            // the previous test's app added.
            registry.set(processLifecycle, new androidx.lifecycle.LifecycleRegistry(processLifecycle));
            for (String counter : new String[]{"startedCounter", "resumedCounter"}) {
                Field field = processLifecycle.getClass().getDeclaredField(counter);
                field.setAccessible(true);
                field.setInt(processLifecycle, 0);
            }
            for (String sent : new String[]{"pauseSent", "stopSent"}) {
                Field field = processLifecycle.getClass().getDeclaredField(sent);
                field.setAccessible(true);
                // Both counters at 0 with pauseSent and stopSent true are the values a newly built
                // owner holds, so the next activity start moves the process lifecycle forward
                // again as on a real first launch.
                field.setBoolean(processLifecycle, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The host starts only after the reset, so the app registers its observers on the new
        // registry.
        super.onCreate();
    }
}
