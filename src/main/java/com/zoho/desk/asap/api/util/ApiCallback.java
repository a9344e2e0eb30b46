/*
 * Adapts Retrofit callbacks to two abstract outcomes: success with the response body, or failure
 * with a ZDPortalException. Transport errors and responses without a body become exception codes
 * 106 or 104.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

	public abstract void onSuccess(T t);

	public abstract void onFailure(ZDPortalException portalException);

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		onFailure(new ZDPortalException(106, "Server exception"));
	}

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		if (response.body() != null) {
			onSuccess(response.body());
		} else if (response.code() == 204) {
			if ("put".equalsIgnoreCase(call.request().method()) || "post".equalsIgnoreCase(call.request().method())) {
				onSuccess(response.body());
			} else {
				onFailure(new ZDPortalException(104, "No data"));
			}
		} else {
			onFailure(new ZDPortalException(106, "Server exception"));
		}
	}

}
