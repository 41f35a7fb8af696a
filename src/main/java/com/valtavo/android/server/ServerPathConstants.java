/*
 * Exposes one production base address string through a companion singleton, reachable from the
 * interface constant COMPANION and assigned once in a static initializer.
 */
package com.valtavo.android.server;

public interface ServerPathConstants {

    Companion COMPANION = Companion.INSTANCE;

    final class Companion {

        static final Companion INSTANCE = new Companion();
        private static final String BASE_URL_PROD;

        private Companion() {
        }

        public final String getBASE_URL_PROD() {
            return BASE_URL_PROD;
        }

        static {
            BASE_URL_PROD = "https://api.service.example";
        }
    }
}
