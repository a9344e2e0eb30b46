/*
 * Opens the community screen (CommunityActivity) for the host app, either at its start, at a topic
 * id or at a topic permalink. The CommunityAppState singleton carries state between calls: init()
 * sets its initialized flag and registers a clear-data listener once, and setConfiguration stores
 * the configuration there. Each show method does nothing until init() has run. It then checks
 * whether the initial config fetch is done: if so it runs the access check directly, and if not it
 * syncs the config first and runs the check from the success callback. A failed access check
 * triggers at most one further sync.
 */
package com.zoho.desk.asap.asap_community;

import android.app.Activity;
import android.content.Intent;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.activities.CommunityActivity;
import com.zoho.desk.asap.asap_community.utils.ZDPCommunityConfiguration;
import com.zoho.desk.asap.asap_community.utils.CommunityAppState;
import com.zoho.desk.asap.asap_community.utils.CommunityClearDataListener;
import com.zoho.desk.asap.common.ZDPortalConfiguration;

/**
 * This class contains various methods to invoke the Community
 * and navigate to different screens in community
 */
public class ZDPortalCommunity {

    /**
    * Initializes community module.
    * Precondition : SDK init has to be done.
    * */
    public static void init() {
        // Returning here leaves the initialized flag false, so every later show call becomes a
        // silent no-op until init() succeeds.
        if (!ZohoDeskAPIImpl.checkInit())
            return;
        ZDPortalConfiguration.init();
        CommunityAppState communityAppState = CommunityAppState.getInstance();
        // The show methods check this flag before they read preferences or start any activity.
        communityAppState.initialized = true;
        // The clear data contract is registered only once
        if (!communityAppState.clearDataRegistered && ZohoDeskAPIImpl.getInstance() != null) {
            // The listener receives the shared state object, so clearing SDK data can reach the
            // same flags that this class sets.
            ZohoDeskAPIImpl.getInstance().registerClearDataContract(new CommunityClearDataListener(communityAppState));
            communityAppState.clearDataRegistered = true;
        }
    }

    /**
     * Sets community configuration
     * @param configuration ZDPCommunityConfiguration object
     */
    public static void setConfiguration(ZDPCommunityConfiguration configuration)
    {
        CommunityAppState communityAppState = CommunityAppState.getInstance();
        // Replaces any earlier configuration without merging, and keeps the given object as it is,
        // including null.
        communityAppState.configuration = configuration;
    }

    /**
    * Opens the community screen from the given activity
    *
    * @param activity The context of the activity
    */
    public static void show(final Activity activity) {
        // With no successful init() this returns without logging or opening anything.
        if(CommunityAppState.getInstance().isInitialized()) {
            ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(activity.getApplicationContext());
            boolean isInitFetchDone = prefUtil.isInitFetchDone();
            // The stored flag picks between an immediate access check and a config sync that runs
            // the check once it completes.
            if(isInitFetchDone) {
                startCommunityAfterCheck(activity,false);
            }
            else {
                initSyncAndStartCommunity(activity);
            }
        }
    }

    /**
     * Opens the community screen from the given activity redirected to topic details using
     * specified topic id.
     * @param activity  The context of activity
     * @param topicId The topic id string to be redirect to that topic page.
     */
    public static void showTopicWithId(Activity activity, String topicId) {
        if(CommunityAppState.getInstance().isInitialized()) {
            ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(activity.getApplicationContext());
            boolean isInitFetchDone = prefUtil.isInitFetchDone();
            if(isInitFetchDone) {
                startTopicDetailsAfterCheck(activity, topicId,false);
            }
            else {
                initSyncAdStartTopicDetails(activity,topicId);
            }
        }
    }

    /**
     * Opens the community screen from the given activity redirected to topic details using
     * specified topic permalink URL.
     * @param activity The context of activity
     * @param permalink The topic permalink URL string to be redirect to that topic page.
     */
    public static void showTopicWithPermalink(Activity activity, String permalink) {
        if(CommunityAppState.getInstance().isInitialized()) {
            ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(activity.getApplicationContext());
            boolean isInitFetchDone = prefUtil.isInitFetchDone();
            if(isInitFetchDone) {
                // This public path always opens a topic permalink, so the category flag is false.
                startWithPermalinkAfterCheck(activity,permalink,false,false);
            }
            else {
                initSyncAndStartWithPermalink(activity,permalink,false);
            }
        }
    }

    /**
     * Only onASAPSyncSuccess acts. serverHitNeeded and onException have empty bodies, so when the
     * sync fails nothing opens and the caller is not told.
     */
    private static void initSyncAndStartCommunity(final Activity activity) {
        ZohoDeskAPIImpl.getInstance(activity.getApplicationContext()).checkAndSyncASAPConfig(new ZDPortalCallback.ASAPSyncCallback() {
            @Override
            public void serverHitNeeded() {

            }

            @Override
            public void onASAPSyncSuccess() {
                // Passing true marks this as the post-sync attempt, so a check that still fails
                // only logs and does not start another sync.
                startCommunityAfterCheck(activity,true);
            }

            @Override
            public void onException(ZDPortalException exception) {

            }
        });
    }

    /**
     * Same sync-then-retry flow as initSyncAndStartCommunity, carrying the topic id through to the
     * retry.
     */
    private static void initSyncAdStartTopicDetails(final Activity activity, final String topicId) {
        ZohoDeskAPIImpl.getInstance(activity.getApplicationContext()).checkAndSyncASAPConfig(new ZDPortalCallback.ASAPSyncCallback() {
            @Override
            public void serverHitNeeded() {

            }

            @Override
            public void onASAPSyncSuccess() {
                startTopicDetailsAfterCheck(activity,topicId,true);
            }

            @Override
            public void onException(ZDPortalException exception) {

            }
        });
    }

    /**
     * Same sync-then-retry flow, carrying the permalink and category flag through to the retry.
     */
    private static void initSyncAndStartWithPermalink(final Activity activity, final String permalink , final boolean isCategoryPermalink) {
        ZohoDeskAPIImpl.getInstance(activity.getApplicationContext()).checkAndSyncASAPConfig(new ZDPortalCallback.ASAPSyncCallback() {
            @Override
            public void serverHitNeeded() {

            }

            @Override
            public void onASAPSyncSuccess() {
                startWithPermalinkAfterCheck(activity,permalink,isCategoryPermalink,true);
            }

            @Override
            public void onException(ZDPortalException exception) {

            }
        });
    }

    /**
     * Opens the community only if the forum is visible and the help center is public or a user is
     * signed in. For example, visible forum, private help center and no user: the
     * private-help-center message is logged and, on a first attempt, a sync runs before one retry.
     */
    private static void startCommunityAfterCheck(final Activity activity , final boolean isInitFetchTrigger) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(activity.getApplicationContext());
        boolean isForumVisible = prefUtil.isForumVisible();
        boolean isHCPublic = prefUtil.isHelpCenterPublic();
        boolean isUserSignedIn = prefUtil.isUserSignedIn();
        // A hidden forum blocks access even for a signed-in user, and a visible forum still needs
        // a public help center or a signed-in user.
        if(isForumVisible && (isHCPublic || isUserSignedIn)) {
            Intent intent = new Intent(activity.getApplicationContext(), CommunityActivity.class);
            activity.startActivity(intent);
        }
        else {
            // The message depends only on forum visibility: a visible forum here means the failure
            // came from the help-center/user condition.
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(isForumVisible?"Help center is private. User is not set to SDK":"Community is disabled for your portal");
            // A false flag means this check ran straight from a show call, so one sync is tried in
            // case the stored preferences are stale.
            if(!isInitFetchTrigger) {
                initSyncAndStartCommunity(activity);
            }
        }
    }

    private static void startTopicDetailsAfterCheck(final Activity activity, final String topicId, final boolean isInitFetchTrigger) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(activity.getApplicationContext());
        boolean isForumVisible = prefUtil.isForumVisible();
        boolean isHCPublic = prefUtil.isHelpCenterPublic();
        boolean isUserSignedIn = prefUtil.isUserSignedIn();
        if(isForumVisible && (isHCPublic || isUserSignedIn)) {
            Intent intent = new Intent(activity.getApplicationContext(), CommunityActivity.class);
            // CommunityActivity receives the topic id under the extra key "communityTopicId".
            intent.putExtra("communityTopicId", topicId);
            activity.startActivity(intent);
        }
        else {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(isForumVisible?"Help center is private. User is not set to SDK":"KB is disabled for your portal");
            if(!isInitFetchTrigger) {
                initSyncAdStartTopicDetails(activity,topicId);
            }
        }
    }

    /**
     * Same access rule and single-retry flow as startCommunityAfterCheck, but the intent carries
     * the permalink and a category flag.
     */
    private static void startWithPermalinkAfterCheck(final Activity activity, final String permalink , final boolean isCategoryPermalink , final boolean isInitFetchTrigger) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(activity.getApplicationContext());
        boolean isKbVisisble = prefUtil.isForumVisible();
        boolean isHCPublic = prefUtil.isHelpCenterPublic();
        boolean isUserSignedIn = prefUtil.isUserSignedIn();
        if(isKbVisisble && (isHCPublic || isUserSignedIn)) {
            Intent intent = new Intent(activity.getApplicationContext(),CommunityActivity.class);
            // The permalink travels under "permaLink" and the flag under "isCategory", and the
            // activity reads both.
            intent.putExtra("permaLink", permalink);
            intent.putExtra("isCategory",isCategoryPermalink);
            activity.startActivity(intent);
        }
        else {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(isKbVisisble?"Help center is private. User is not set to SDK":"KB is disabled for your portal");
            if(!isInitFetchTrigger) {
                initSyncAndStartWithPermalink(activity,permalink,isCategoryPermalink);
            }
        }
    }


}
