/*
 * Re-sends the same request through the OkHttp chain while the response is not 2xx, at most three
 * extra times, returning the last response whether or not it succeeded.
 */
package com.obdador.combo.network;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientRetryInterceptor implements Interceptor {
    private int MAX_RETRY_TIMES = 3;

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        // Retry count is kept per request
        int retryNum = 0;
        Response response = chain.proceed(request);
        while (!response.isSuccessful() && retryNum < MAX_RETRY_TIMES) {
            retryNum++;
            // Closes the discarded response so its connection is released before the next attempt.
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }
}
