/*
 * Callback that receives the BillingResult produced when a billing flow is launched.
 */
package com.valtavo.android.vbilling;

import com.android.billingclient.api.BillingResult;

public interface LaunchBillingFlowResponseListener {
    void onLaunchBillingFlowResponse(BillingResult result);
}
