package com.zoho.desk.asap.api;

import android.content.Context;

import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.io.IOException;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class PortalDomainInterceptor implements Interceptor {
    final Context context;
    public PortalDomainInterceptor(Context context) {
        this.context=context;
    }
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // Redirect the request to the portal's current domain host if it differs
        String requestHost_installed = original.url().host();
        String domain = ZohoDeskAPIImpl.getDomainFromResponse(context);
        // A malformed domain makes new URL throw MalformedURLException, an IOException, which
        // fails this call.
        URL domainUrl = new URL(domain);
        String urlHost = domainUrl.getHost();
        if (requestHost_installed != null&&!requestHost_installed.equals(urlHost)) {
            HttpUrl httpUrl = original.url().newBuilder()
                .host(urlHost)
                .build();
            Request.Builder requestBuilder = original.newBuilder()
                .url(httpUrl);
            original = requestBuilder.build();
        }
        return chain.proceed(original);
    }
}
