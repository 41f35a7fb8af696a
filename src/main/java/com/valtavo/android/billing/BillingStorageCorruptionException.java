package com.valtavo.android.billing;

import com.google.android.gms.internal.ads.zzaa;

/**
 * Built from a message and the underlying cause.
 */
public final class BillingStorageCorruptionException extends zzaa {
    public BillingStorageCorruptionException(String str, Throwable th) {
        super(str, th);
    }
}
