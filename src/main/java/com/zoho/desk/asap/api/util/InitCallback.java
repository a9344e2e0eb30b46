/*
 * Finishes portal initialisation once the configuration request returns. On success it stores the
 * configuration through ZohoDeskPrefUtil.setDeskKey. If a user was signed in, it then sets that
 * user again before calling initSuccess. On failure it wipes cached data, logs the message and
 * calls initFailure.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.community.ApiRequest;
import com.zoho.desk.asap.api.response.ASAPConfiguration;

public abstract class InitCallback extends ApiCallback<ASAPConfiguration> {

	ZohoDeskPrefUtil prefUtil;
	Context context;

	public InitCallback(Context context) {
		this.context = context;
		prefUtil = ZohoDeskPrefUtil.getInstance(context);
	}

	public abstract void initFailure(ZDPortalException exception);

	public abstract void initSuccess();

	/**
	 * Clears chat and API data, the network cache and the preferences. clearPreference keeps the
	 * saved org and app ids, so a later init can still use them.
	 */
	public void clearDataOnInitError() {
		ZohoDeskAPIImpl.getInstance(context).triggerCleardataContract(context,false);
		ZohoDeskAPIImpl.checkAndClearNetworkCache();
		prefUtil.clearPreference();
	}

	@Override
	public void onFailure(ZDPortalException exception) {
		clearDataOnInitError();
		ZohoDeskPortalSDK.Logger.checkAndLogMessage(exception.getMessage());
		initFailure(exception);
	}

	@Override
	public void onSuccess(final ASAPConfiguration asapConfiguration) {
		prefUtil.setDeskKey(asapConfiguration);
		if(prefUtil.isUserSignedIn()){
			final boolean signedIn = prefUtil.isUserSignedIn();
			ApiRequest.getInstance(context).setUser(new ZDPortalCallback.SetUserCallback() {
				@Override
				public void onUserSetSuccess() {
					initSuccess();
				}

				@Override
				public void onException(ZDPortalException e) {
					if(signedIn) {
						ZohoDeskAPIImpl.getInstance().clearDeskPortalData();
						prefUtil.setDeskKey(asapConfiguration);
					}
					initSuccess();
				}
			});
		}
		else {
			initSuccess();
		}
	}

}
