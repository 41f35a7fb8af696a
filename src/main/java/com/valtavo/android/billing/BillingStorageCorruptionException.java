/*
 * Unchecked exception, a subclass of IllegalStateException, carrying a message and cause for
 * billing storage errors.
 */
package com.valtavo.android.billing;

public final class BillingStorageCorruptionException extends IllegalStateException {
    public BillingStorageCorruptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
