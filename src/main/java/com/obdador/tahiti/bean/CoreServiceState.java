/*
 * Immutable value carrying one state report from the service.
 */
package com.obdador.tahiti.bean;

/**
 * One state report of the core service: state (see CoreServiceStateConstants), error code (see
 * CoreServiceErrorConstants) and progress in percent.
 */
public class CoreServiceState {
    private final int mState;
    private final int mErrCode;
    private final int mProgress;

    /**
     * All three values are fixed at construction and only read back through the getters.
     */
    public CoreServiceState(int state, int errCode, int progress) {
        mState = state;
        mErrCode = errCode;
        mProgress = progress;
    }

    public int getState() {
        return mState;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public int getProgress() {
        return mProgress;
    }
}
