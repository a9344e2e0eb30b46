/*
 * Static entry points that first confirm the SDK is initialised through
 * ZohoDeskAPIImpl.checkInit() and then hand the work to the shared ZohoDeskAPIImpl instance.
 * Departments and profile calls build a request object and run it on baseAPIRepository, while
 * products go to ticketsAPIRepository. Results arrive only through the supplied callback.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.ZDPortalCallback.DepartmensCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.ProductsCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.UserDetailsCallback;
import com.zoho.desk.asap.api.community.ApiRequest;
import com.zoho.desk.asap.api.community.GetDepartmentsRequest;
import com.zoho.desk.asap.api.community.GetProfileRequest;
import com.zoho.desk.asap.api.community.UpdateProfileRequest;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.util.HashMap;

public class ZDPortalAPI {

    /*-----TICKETS-----*/
    /**
     * it is to download departments from server
     */
    public static void getDepartments(DepartmensCallback callback, HashMap<String, String> params) {
        // When checkInit() returns false the method returns silently, and the callback is never
        // invoked, so the caller gets neither a result nor an onException call.
        if (ZohoDeskAPIImpl.checkInit()) {
            final ApiRequest apiRequest = ZohoDeskAPIImpl.getInstance().baseAPIRepository;
            apiRequest.execute(new GetDepartmentsRequest(apiRequest, params, callback, callback), false, false);
        }
    }

    /**
     * it is to download products from server
     */
    public static void getProductsList(ProductsCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getProducts(callback, params);
        }
    }

    /**
     * it is to download profile details
     */
    public static void getProfileDetails(UserDetailsCallback callback) {
        if (ZohoDeskAPIImpl.checkInit()) {
            final ApiRequest apiRequest = ZohoDeskAPIImpl.getInstance().baseAPIRepository;
            // The same callback is handed to the request twice; the first boolean flag is true
            // here and in updateProfileDetails, but false in getDepartments.
            apiRequest.execute(new GetProfileRequest(apiRequest, callback, callback), true, false);
        }
    }

    public static void updateProfileDetails(UserDetailsCallback callback, HashMap<String, String> data) {
        if (ZohoDeskAPIImpl.checkInit()) {
            final ApiRequest apiRequest = ZohoDeskAPIImpl.getInstance().baseAPIRepository;
            apiRequest.execute(new UpdateProfileRequest(apiRequest, callback, data, callback), true, false);
        }
    }

}
