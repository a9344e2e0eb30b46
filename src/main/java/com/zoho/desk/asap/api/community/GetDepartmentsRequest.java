/*
 * Task that downloads the portal's departments: after the base checks it sends the caller's params
 * and header to getDepartments and passes the DepartmentsList or the error to the departments
 * callback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.HashMap;

public final class GetDepartmentsRequest extends ApiRequest.RequestTask {

    private final ZDPortalCallback.DepartmensCallback departmentsCallback;

    public GetDepartmentsRequest(ApiRequest apiRequest, HashMap<String, String> params, ZDPortalCallback callback, ZDPortalCallback.DepartmensCallback departmentsCallback) {
        // Public, unlike the ticket tasks, and takes the ApiRequest directly as the enclosing
        // instance of this inner-class task.
        apiRequest.super(params, callback);
        this.departmentsCallback = departmentsCallback;
    }

    @Override
    public void run() {
        super.run();
        if (error != null) {
            return;
        }
        // Params may already hold the portalId added by super.run.
        ApiRequest.apiService.getDepartments(params, headers).enqueue(new ApiCallback<DepartmentsList>() {
            @Override
            public void onSuccess(DepartmentsList departmentsList) {
                departmentsCallback.onDepartmentsDownloaded(departmentsList);
            }

            @Override
            public void onFailure(ZDPortalException exception) {
                departmentsCallback.onException(exception);
            }
        });
    }
}
