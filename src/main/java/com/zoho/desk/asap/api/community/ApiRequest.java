/*
 * Runs portal API calls through one shared Retrofit service. A lazily created singleton keeps the
 * context and preference store, and execute gates each RequestTask by sign-in requirement, loaded
 * portal configuration and OAuth token before calling its run. Tasks are inner classes of
 * RequestTask. Their run first calls super.run, which checks the network and adds portalId, then
 * enqueues its own call and routes the result to a typed callback. Retrofit callbacks are posted
 * to the main thread.
 */
package com.zoho.desk.asap.api.community;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zoho.desk.asap.api.PortalDomainInterceptor;
import com.zoho.desk.asap.api.DeskApi;
import com.zoho.desk.asap.api.HttpClientFactory;
import com.zoho.desk.asap.api.MobileAppConfigApi;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskUserProfileWrapper;
import com.zoho.desk.asap.api.util.ApiCallback;
import com.zoho.desk.asap.api.util.InitCallback;
import com.zoho.desk.asap.api.util.NetworkUtil;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRequest {

    /**
     * Created by the first getInstance call and kept with that call's context; contexts passed
     * later are ignored.
     */
    private static ApiRequest instance;
    /**
     * Built once, by the first constructor, against the domain known then. Every later instance
     * and task shares it, while PortalDomainInterceptor keeps each request on the current host.
     */
    public static DeskApi apiService;
    public Context context;
    public ZohoDeskPrefUtil prefUtil;

    public ApiRequest(Context context) {
        this.context = context;
        prefUtil = ZohoDeskPrefUtil.getInstance(context);
        if (apiService == null) {
            apiService = retrofit(ZohoDeskAPIImpl.getDomainFromResponse(context) + "portal/api/").create(DeskApi.class);
        }
    }

    public static ApiRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequest(context);
        }
        return instance;
    }

    private Retrofit retrofit(String baseUrl) {
        // Posting callbacks to the main looper lets success and failure handlers touch views
        // directly.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(HttpClientFactory.createClientBuilder().addInterceptor(new PortalDomainInterceptor(context)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    /**
     * The portal key once the configuration is loaded, an exception for missing app credentials,
     * else the call that fetches the configuration.
     */
    public Object getAsapConfigState() {
        if (!TextUtils.isEmpty(prefUtil.getDeskKey())) {
            return prefUtil.getDeskKey();
        }
        // Checked after the portal key, so an app id is only needed while the configuration is
        // still unloaded.
        if (TextUtils.isEmpty(prefUtil.getAppId())) {
            return new ZDPortalException(ZDPortalException.ERROR_CODE_INVALID_APPLICATION, ZDPortalException.MSG_INVALID_APPLICATION);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", String.valueOf(prefUtil.getOrgId()));
        params.put("appId", prefUtil.getAppId());
        // Returned unexecuted for execute to enqueue; it uses getDomain rather than the response
        // domain, and a new Retrofit rather than apiService.
        return retrofit(ZohoDeskAPIImpl.getDomain()).create(MobileAppConfigApi.class).fetchMobileAppConfig(params);
    }

    public void execute(final RequestTask task, final boolean isAuthMandatory, final boolean isGuestRequest) {
        // A task whose constructor already recorded an error, such as an UploadTask with a missing
        // file, is not run.
        if (task.error != null) {
            return;
        }
        if (isAuthMandatory && !prefUtil.isUserSignedIn()) {
            task.portalCallback.onException(new ZDPortalException(ZDPortalException.ERROR_CODE_UN_AUTHENTICATED, ZDPortalException.MSG_UN_AUTHENTICATED));
            return;
        }
        // A String state means the portal key is stored and the task may go on; an exception is
        // reported; a Call is the pending configuration fetch.
        Object state = getAsapConfigState();
        if (state instanceof ZDPortalException) {
            task.portalCallback.onException((ZDPortalException) state);
        } else if (state instanceof retrofit2.Call) {
            ((retrofit2.Call) state).enqueue(new InitCallback(context) {
                @Override
                public void initSuccess() {
                    // After the configuration loads, the whole check chain runs again, so the
                    // state is read afresh from the preferences.
                    execute(task, isAuthMandatory, isGuestRequest);
                }

                @Override
                public void initFailure(ZDPortalException exception) {
                    task.portalCallback.onException(exception);
                }
            });
        } else if (isGuestRequest || !prefUtil.isUserSignedIn()) {
            // Guest requests and signed-out users run with headers left null.
            task.run();
        } else {
            ZohoDeskAPIImpl.getInstance(context).checkAndFetchOAuth(new ZDPortalCallback.OAuthTokenCallback() {
                @Override
                public void onTokenFetched(String token) {
                    // The token, with its scheme prefix, becomes the header string each task
                    // passes to apiService.
                    task.headers = "Zoho-oauthtoken " + token;
                    task.run();
                }

                @Override
                public void onTokenFetchFailed() {
                    task.portalCallback.onException(new ZDPortalException(ZDPortalException.ERROR_CODE_UN_AUTHENTICATED, ZDPortalException.MSG_UN_AUTHENTICATED));
                }
            });
        }
    }

    /**
     * Auth is mandatory, so a signed-out user gets ERROR_CODE_UN_AUTHENTICATED before any call; on
     * success the returned profile is stored and the user marked signed in before the callback
     * fires.
     */
    public void setUser(final ZDPortalCallback.SetUserCallback callback) {
        execute(new RequestTask(null, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.registerUserProfile(params, headers).enqueue(new ApiCallback<DeskUserProfileWrapper>() {
                    @Override
                    public void onSuccess(DeskUserProfileWrapper wrapper) {
                        prefUtil.setUserPref(wrapper.getProfile());
                        prefUtil.setUserSignedIn(true);
                        callback.onUserSetSuccess();
                    }

                    @Override
                    public void onFailure(ZDPortalException exception) {
                        callback.onException(exception);
                    }
                });
            }
        }, true, false);
    }

    /**
     * Same gating as setUser; the raw response map goes to the callback unchanged.
     */
    public void fetchInstallationId(final ZDPortalCallback.InstallationIdCallback callback) {
        execute(new RequestTask(null, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.getInstallationId(params, headers).enqueue(new ApiCallback<HashMap>() {
                    @Override
                    public void onSuccess(HashMap result) {
                        callback.onInstallationIdDownloaded(result);
                    }

                    @Override
                    public void onFailure(ZDPortalException exception) {
                        callback.onException(exception);
                    }
                });
            }
        }, true, false);
    }

    /**
     * Only reports a null or missing file through onException; an existing file produces no
     * callback, and nothing is returned.
     */
    public void validateFile(ZDPortalCallback callback, File file) {
        if (file == null || !file.exists()) {
            callback.onException(new ZDPortalException(ZDPortalException.ERROR_FILE_NOT_EXIST, ZDPortalException.MSG_FILE_NOT_EXIST));
        }
    }

    /**
     * Base task holding the query params, the header set by execute, any error, and the callback
     * that receives setup failures; subclasses call super.run first and stop if error is set.
     */
    public class RequestTask implements Runnable {
        public HashMap<String, String> params;
        public String headers;
        public ZDPortalException error;
        public ZDPortalCallback portalCallback;

        public RequestTask(HashMap<String, String> params, ZDPortalCallback callback) {
            // A null map is replaced so run can add portalId.
            this.params = params == null ? new HashMap<String, String>() : params;
            this.portalCallback = callback;
        }

        @Override
        public void run() {
            if (!NetworkUtil.isNetworkConnected(context)) {
                // Recording the error lets the subclass run return right after super.run.
                error = new ZDPortalException(ZDPortalException.ERROR_CODE_NO_NETWORK, ZDPortalException.MSG_NO_NETWORK);
                portalCallback.onException(error);
                return;
            }
            // A caller-supplied portalId wins; with no stored portal key none is added.
            if (!params.containsKey("portalId") && !TextUtils.isEmpty(prefUtil.getDeskKey())) {
                params.put("portalId", prefUtil.getDeskKey());
            }
        }
    }

    public class UploadTask extends RequestTask {
        public RequestBody file;

        public UploadTask(HashMap<String, String> params, ZDPortalCallback callback, File attachment) {
            super(params, callback);
            // With a null or missing attachment, file stays null and only error is set; no
            // callback fires from here.
            if (attachment == null || !attachment.exists()) {
                error = new ZDPortalException(ZDPortalException.ERROR_FILE_NOT_EXIST, ZDPortalException.MSG_FILE_NOT_EXIST);
                return;
            }
            // One multipart form part named file, carrying the attachment's name and raw bytes as
            // application/octet-stream.
            file = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", attachment.getName(), RequestBody.create(attachment, MediaType.parse("application/octet-stream")))
                    .build();
        }
    }

    public class DownloadCallback extends ApiCallback<ResponseBody> {
        private final ZDPortalCallback.DownloadAttachmentCallback callback;

        public DownloadCallback(ZDPortalCallback.DownloadAttachmentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(ResponseBody body) {
            // Passes the response body's byte stream as is; reading it is left to the callback.
            callback.onAttachmentDownloaded(body.byteStream());
        }

        @Override
        public void onFailure(ZDPortalException exception) {
            callback.onException(exception);
        }
    }
}
