/*
 * Retrofit GET endpoints that send every map entry as a query parameter. adUserProfile parses its
 * response into UserAdConfig, while reportBeat returns the raw body unparsed.
 */
package com.valtavo.android.comboads.network;

import com.valtavo.android.ads.bean.UserAdConfig;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface UserProfileService {

    @GET("/ad_config")
    Call<UserAdConfig> adUserProfile(@QueryMap Map<String, Object> parameters);

    @GET("/hbz")
    Call<ResponseBody> reportBeat(@QueryMap Map<String, Object> parameters);
}
