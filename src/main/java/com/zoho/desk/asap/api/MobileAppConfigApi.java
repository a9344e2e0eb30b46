package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.response.ASAPConfiguration;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface MobileAppConfigApi {
    /**
     *
     * @param queryMap Map Object containing Query Parameter
     * @return call fetching the ASAPConfiguration
     */
    @GET("web/mobileapp")
    Call<ASAPConfiguration> fetchMobileAppConfig(
            @QueryMap Map<String, String> queryMap
    );

    final class DefaultMobileAppConfigApi extends HttpClientFactory {}
}
