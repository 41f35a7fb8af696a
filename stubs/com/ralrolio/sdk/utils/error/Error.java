// Stand-in for the RalroLio own-ad SDK (an ad SDK that can't be had here): init succeeds; ads stay
// unavailable unless Combo.setServeTestAds(true) was called; nothing is sent and nothing paid.
package com.ralrolio.sdk.utils.error;

public class Error {
    private final int mErrorCode;
    private final String mErrorMessage;

    public Error(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "Error{" + mErrorCode + ", " + mErrorMessage + "}";
    }
}
