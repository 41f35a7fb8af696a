/*
 * Unchecked exception with a message and cause, thrown by the codec when a billing payload cannot
 * be decoded.
 */
package com.valtavo.android.billing;

public final class BillingPayloadCorruptionException extends IllegalStateException {
    public BillingPayloadCorruptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
