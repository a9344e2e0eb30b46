/*
 * Prepares a shared OkHttp client builder. It logs requests at BASIC level through the SDK logger,
 * attaches a 5 MiB disk cache when a cache directory is set, uses two-minute timeouts and stamps
 * user-agent, referer and service headers on each request. Devices below Android 5.1 also get a
 * custom SSL socket factory. The builder is returned unbuilt, so callers can add more settings
 * before building.
 */
package com.zoho.desk.asap.api;

import android.os.Build;

import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.common.ZohoDeskSSLSocketFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {

    public static OkHttpClient.Builder createClientBuilder(){
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public final void log(String message) {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage(message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BASIC);
        Cache cache = null;
        if(ZohoDeskAPIImpl.getNetworkCacheDir()!=null) {
            int cacheSize = 5 * 1024 * 1024; // 5 MiB
            cache = new Cache(ZohoDeskAPIImpl.getNetworkCacheDir(), cacheSize);
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .readTimeout(2, TimeUnit.MINUTES)
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .cache(cache);
        // Because it is added first, the logger sees each request before the header interceptor
        // adds its headers.
        clientBuilder.addInterceptor(loggingInterceptor);

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Chain chain) throws IOException {
                final Request.Builder request = chain.request().newBuilder();
                // addHeader throws IllegalArgumentException for a value OkHttp rejects. Swallowing
                // it sends the request without that header instead of failing the request.
                try {

                    request.addHeader("user-agent", DeskCommonUtil.getUserAgentToSend());//No I18n
                }
                catch (IllegalArgumentException e) {
                }
                try {
                    request.addHeader("referer", APIProviderUtil.getReferer());
                }
                catch (IllegalArgumentException e) {
                }
                request.addHeader("X-ZOHO-SERVICE", "asap-android");
                return chain.proceed(request.build());
            }
        });

        // This applies on API level 21 and lower. If the factory cannot be built, the exceptions
        // are ignored and OkHttp keeps its default socket factory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                final ZohoDeskSSLSocketFactory factory = new ZohoDeskSSLSocketFactory();
                clientBuilder.sslSocketFactory(factory, factory.getTrustManagerFactory());
            } catch (KeyManagementException e) {
            } catch (NoSuchAlgorithmException e) {
            } catch (KeyStoreException e) {
            }
        }
        return clientBuilder;
    }
}
