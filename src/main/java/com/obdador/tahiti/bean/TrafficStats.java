/*
 * Immutable traffic snapshot that crosses process boundaries as a Parcelable. writeToParcel stores
 * the four longs in a fixed order, and CREATOR rebuilds an object from them through the Parcel
 * constructor.
 */
package com.obdador.tahiti.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic of the tunnel: rates in bytes per second and totals in bytes since connecting.
 */
public class TrafficStats implements Parcelable {
    private final long mTxRate;
    private final long mRxRate;
    private final long mTxTotal;
    private final long mRxTotal;

    public TrafficStats(long txRate, long rxRate, long txTotal, long rxTotal) {
        mTxRate = txRate;
        mRxRate = rxRate;
        mTxTotal = txTotal;
        mRxTotal = rxTotal;
    }

    /**
     * Reads must match writeToParcel in order and type.
     */
    protected TrafficStats(Parcel in) {
        mTxRate = in.readLong();
        mRxRate = in.readLong();
        mTxTotal = in.readLong();
        mRxTotal = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is tx rate, rx rate, tx total, rx total. Swapping two writes would swap the
        // values on the reading side without any error.
        dest.writeLong(mTxRate);
        dest.writeLong(mRxRate);
        dest.writeLong(mTxTotal);
        dest.writeLong(mRxTotal);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * The Parcelable machinery finds this static CREATOR by name; without it, the object cannot be
     * read back.
     */
    public static final Creator<TrafficStats> CREATOR = new Creator<TrafficStats>() {
        @Override
        public TrafficStats createFromParcel(Parcel in) {
            return new TrafficStats(in);
        }

        @Override
        public TrafficStats[] newArray(int size) {
            // Only allocates the array; its elements stay null.
            return new TrafficStats[size];
        }
    };

    public long getTxRate() {
        return mTxRate;
    }

    public long getRxRate() {
        return mRxRate;
    }

    public long getTxTotal() {
        return mTxTotal;
    }

    public long getRxTotal() {
        return mRxTotal;
    }
}
