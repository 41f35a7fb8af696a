/*
 * Wraps a LiveData so holders see its values but cannot set them.
 */
package com.obdador.base.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public class LiveDataUtils {

    /**
     * A read-only mirror of source: observers see its values but cannot set them.
     */
    public static <T> LiveData<T> copy(LiveData<T> source) {
        MediatorLiveData<T> mirror = new MediatorLiveData<>();
        // The mirror follows source only while the mirror itself has an active observer, and it
        // then starts from source's current value.
        mirror.addSource(source, mirror::setValue);
        return mirror;
    }
}
