// Stand-in for the Adjust SDK (an attribution service that can't be had here): with no server to
// ask, the device gets a local random adid when the SDK starts, and the attribution listener hears
// it; nothing is sent.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    OnAttributionChangedListener onAttributionChangedListener;

    /**
     * appToken and environment are ignored here; the SDK's config keeps both for its requests.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext();
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }
}
