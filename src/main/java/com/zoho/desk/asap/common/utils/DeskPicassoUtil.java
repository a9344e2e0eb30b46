/*
 * Holds one Picasso instance whose OkHttp client adds user-agent, referer and, when a token is
 * set, Authorization headers to requests whose host matches the domain from
 * ZohoDeskAPIImpl.getDomainFromResponse. Requests to other hosts pass through unchanged.
 * getPicassoBuilder stores the token that the interceptor reads when each request runs, so the
 * latest token applies to every request sent after it is set.
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.common.ZohoDeskSSLSocketFactory;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeskPicassoUtil {

    private static DeskPicassoUtil instance;
    private Picasso picasso;
    private OkHttp3Downloader downloader;
    private Context context;
    /**
     * Read by the interceptor on each request, not captured when the client is built.
     */
    private String accessToken;

    private DeskPicassoUtil(Context context) {
        this.context = context;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();
                final String host = originRequest.url().host();
                Request.Builder request = originRequest.newBuilder();
                // The domain is looked up again for every request rather than fixed at
                // construction.
                URL url = new URL(ZohoDeskAPIImpl.getDomainFromResponse(context));
                if (host != null && host.equals(url.getHost())) {
                    // user-agent has its own try, while referer and the token share the second
                    // one, so an IllegalArgumentException from the referer also skips the
                    // Authorization header.
                    try {
                        request.addHeader("user-agent", DeskCommonUtil.getUserAgentToSend());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    try {
                        request.addHeader("referer", APIProviderUtil.getReferer());
                        boolean isTokenAvailable = !TextUtils.isEmpty(accessToken);
                        if (isTokenAvailable) {
                            // The header takes the form "Zoho-oauthtoken <token>"; a null or empty
                            // token adds nothing.
                            request.addHeader("Authorization", "Zoho-oauthtoken " + accessToken);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                return chain.proceed(request.build());
            }
        });
        // Below API 22 a ZohoDeskSSLSocketFactory is installed. If it cannot be built, the builder
        // keeps OkHttp's default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                ZohoDeskSSLSocketFactory mZohoSSLFactory = new ZohoDeskSSLSocketFactory();
                builder.sslSocketFactory(mZohoSSLFactory, mZohoSSLFactory.getTrustManagerFactory());
            } catch (KeyManagementException e1) {
            } catch (NoSuchAlgorithmException e2) {
            } catch (KeyStoreException e3) {
            }

        }
        OkHttpClient client = builder.build();
        downloader = new OkHttp3Downloader(client);
        picasso = new Picasso.Builder(context).downloader(downloader).build();
    }

    /**
     * The first context wins; later contexts are ignored once the instance exists.
     */
    public static DeskPicassoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeskPicassoUtil(context);
        }
        return instance;
    }

    /**
     * Returns the shared Picasso, not a builder, after storing the token for the interceptor.
     */
    public Picasso getPicassoBuilder(String accessToken) {
        this.accessToken = accessToken;
        return picasso;
    }

}
