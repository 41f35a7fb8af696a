/*
 * Callback that receives the result of a billing-flow launch request.
 */
package com.obdador.vbilling;

import com.android.billingclient.api.BillingResult;

public interface LaunchBillingFlowResponseListener {
    void onLaunchBillingFlowResponse(BillingResult billingResult);
}
