/*
 * Holds the latest traffic buffer in a LiveData shared between the writer that posts totals and
 * the readers that take the current value.
 */
package proxy.core.vpn.stats.provider;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import java.nio.ByteBuffer;

/**
 * The tunnel's traffic totals since connecting: a buffer with the upload total as a long at
 * offset 0 and the download total at offset 8.
 */
public class StatsProvider {

    /**
     * Until the first posted value has reached the main thread, readers get null.
     */
    private final MutableLiveData<ByteBuffer> mTrafficData = new MutableLiveData<>();

    public StatsProvider(Application application) {
    }

    public MutableLiveData<ByteBuffer> getTrafficData() {
        return mTrafficData;
    }
}
