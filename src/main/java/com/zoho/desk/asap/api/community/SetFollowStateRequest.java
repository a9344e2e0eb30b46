/*
 * Sets follow state for the given topicId. After the base run, a conditional expression picks the
 * service's followCategory call when follow is true and unfollowCategory when it is false. The
 * chosen call is enqueued with SetFollowStateRequestCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityFollowCallback;

import java.util.HashMap;

final class SetFollowStateRequest extends ApiRequest.RequestTask {

    /**
     * Read only in run. For example, false selects unfollowCategory, and both choices receive
     * topicId.
     */
    private final boolean follow;
    private final String topicId;

    final CommunityApi communityApi;
    final CommunityFollowCallback callback;

    SetFollowStateRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, boolean follow, String topicId, CommunityFollowCallback castedCallback) {
        // Binds the inner base task to communityApi; the callback goes to the base untyped.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.follow = follow;
        this.topicId = topicId;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // A non-null error means neither the follow nor the unfollow call is made.
        if (error != null) {
            return;
        }
        (!follow
                ? ApiRequest.apiService.unfollowCategory(topicId, params, headers)
                : ApiRequest.apiService.followCategory(topicId, params, headers))
                .enqueue(new SetFollowStateRequestCallback(this));
    }
}
