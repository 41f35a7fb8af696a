/*
 * Checked exception carrying two integer codes, type and error, which are also written into its
 * message.
 */
package com.valtavo.android.vip;

public final class VipException extends Exception {
    private final int type;
    private final int error;

    public VipException(int type,int error) {
        super("VipException: type=" + type + ", error=" + error);
        this.type = type;
        this.error = error;
    }

    public final int getType() {
        return type;
    }

    public final int getError() {
        return error;
    }

}
