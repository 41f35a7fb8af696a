/*
 * Mutable holder whose setters fill it in after a probe.
 */
package com.obdador.tahiti.bean;

/**
 * Outcome of one probe of a server: the bytes it replied with and how long that took.
 */
public class ConnectionResult {
    /**
     * Null and zero until set, so a reader cannot tell an unset value from a zero reply.
     */
    private VPNServer mVPNServer = null;
    private long mCost = 0L;
    private long mReplyLength = 0L;

    public VPNServer getVPNServer() {
        return mVPNServer;
    }

    public void setVPNServer(VPNServer server) {
        mVPNServer = server;
    }

    public long getCost() {
        return mCost;
    }

    public void setCost(long cost) {
        mCost = cost;
    }

    public long getReplyLength() {
        return mReplyLength;
    }

    public void setReplyLength(long replyLength) {
        mReplyLength = replyLength;
    }
}
