/*
 * Relays purchase updates from the billing manager singleton to Dart as JSON strings over an event
 * channel. The channel registers itself as the manager's purchases-updated listener when Dart
 * starts listening. It clears that listener on cancel or engine cleanup, so updates flow only
 * while a Dart stream is open. Each update becomes a response object that carries the billing
 * response code and the wrapped purchases.
 */
package com.obdador.tahiti.flutter.channel;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.gson.GsonBuilder;
import com.obdador.tahiti.flutter.BaseEventChannel;
import com.obdador.vbilling.VbillingManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：购买结果监听者
 */
public class VbillingPurchasesUpdateEventChannel extends BaseEventChannel implements PurchasesUpdatedListener {

    public VbillingPurchasesUpdateEventChannel(BinaryMessenger messenger, String channel, FlutterActivity activity) {
        super(messenger, channel, activity);
    }

    @Override
    public void configureFlutterEngine() {
        super.configureFlutterEngine();
    }

    @Override
    public void cleanUpFlutterEngine() {
        super.cleanUpFlutterEngine();
        VbillingManager.getInstance(getApplication()).setPurchasesUpdatedListener(null);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        super.onListen(arguments, events);
        // Registering here rather than in configureFlutterEngine ties callbacks to the moment a
        // sink exists.
        VbillingManager.getInstance(getApplication()).setPurchasesUpdatedListener(this);
    }

    @Override
    public void onCancel(Object arguments) {
        super.onCancel(arguments);
        VbillingManager.getInstance(getApplication()).setPurchasesUpdatedListener(null);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        final EventChannel.EventSink eventSink = getEventSink();
        // Updates that arrive while no sink is attached are dropped, not queued.
        if (eventSink == null) {
            return;
        }

        // 构建VbillingPurchasesResponse
        VbillingChannel.VbillingPurchasesResponse response = new VbillingChannel.VbillingPurchasesResponse();
        // The response code is copied on success and failure alike, so Dart can check it alongside
        // any purchases delivered with it.
        response.error = billingResult.getResponseCode();
        // When purchases is null, purchaseList keeps whatever value the response object starts
        // with.
        if (purchases != null) {
            List<VbillingChannel.VbillingPurchase> wrapperList = new ArrayList<>();
            for (Purchase purchase : purchases) {
                wrapperList.add(new VbillingChannel.VbillingPurchase(purchase));
            }
            response.purchaseList = wrapperList;
        }
        // serializeNulls writes null fields as explicit JSON nulls instead of omitting them, so
        // the Dart decoder sees every key.
        final String responseJson = new GsonBuilder().serializeNulls().create().toJson(response);
        eventSink.success(responseJson);
    }
}
