/*
 * A single int state kept in a volatile field, so a value set on one thread is seen by readers on
 * any other without a lock.
 */
package proxy.core.vpn.model;

/**
 * The service's connection state (see CoreServiceStateConstants), 1 (idle) at first.
 */
public class ConnectionState {
    private volatile int mState = 1;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
