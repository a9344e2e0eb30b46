package com.zoho.desk.asap.kb;

import android.app.Activity;
import android.content.Intent;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.common.ZDPortalConfiguration;
import com.zoho.desk.asap.kb.activities.KBActivity;
import com.zoho.desk.asap.kb.utils.KBClearDataListener;
import com.zoho.desk.asap.kb.utils.DeskKBUtils;

/**
 * This class is used to configure and access the knowledge base in the app. This class contains API
 * used to allow end users to browse help center and search articles.
 * <b>Note</b> : Make sure you have initialized SDK before using API from this class
 */
public class ZDPortalKB {

    public enum SearchScope{
        GLOABAL("GLOBAL"), CATEGORY("CATEGORY"), SECTION("SECTION");

        private String scope;

        private SearchScope(String scope) {
            this.scope = scope;
        }

        public final String getScopeVal() {
            return scope;
        }
    }

    /**
     * Use this method to set the search scope for article search.
     * @param scope it is type of SearchScope
     */
    public static void setSearchScope(SearchScope scope) {
        if(DeskKBUtils.getInstance().checkInitialized()) {
            DeskKBUtils.getInstance().searchScope = scope;
        }
    }

    /**
     * Initialises the knowledge base module. Does nothing unless the SDK has been initialised.
     */
    public static void init() {
        if(!ZohoDeskAPIImpl.checkInit()) {
            return;
        }

        ZDPortalConfiguration.init();

        DeskKBUtils.getInstance().initialized = true;

        DeskKBUtils deskKBUtils = DeskKBUtils.getInstance();

        if(!deskKBUtils.searchInArticles && ZohoDeskAPIImpl.getInstance() != null) {
            ZohoDeskAPIImpl.getInstance().registerClearDataContract(new KBClearDataListener(deskKBUtils));
            deskKBUtils.searchInArticles = true;
        }
    }

    /**
     * This method is used to hide related articles
     * @param status to toggle hiding of related articles
     */
    public static void hideRelatedArticles(boolean status) {
        if(DeskKBUtils.getInstance().checkInitialized()) {
            DeskKBUtils.getInstance().searchAll = status;
        }
    }

    /**
     * This method is used to allow the end user to change search and categories to current locale after current locale is changed
     * @param status to toggle locale change
     */
    public static void allowLocaleChangeOnLangChange(boolean status) {
        if(DeskKBUtils.getInstance().checkInitialized()) {
            DeskKBUtils.getInstance().searchInCategories = status;
        }
    }

    /**
     * This method is used to disable the language chooser
     * @param status to toggle locale chooser
     */
    public static void disableLanguageChooser(boolean status) {
        if(DeskKBUtils.getInstance().checkInitialized()) {
            DeskKBUtils.getInstance().searchInAttachments = status;
        }
    }

    /**
     * This method starts the HelpCenter UI activity
     * @param activity activity used to start the help center
     */
    public static void show(Activity activity) {
        if(DeskKBUtils.getInstance().checkInitialized()) {
            if(ZohoDeskPrefUtil.getInstance(activity.getApplicationContext()).isInitFetchDone()) {
                startHelpCenterAfterCheck(activity, false);
            } else {
                initSyncAndStartHelpCenter(activity);
            }
        }
    }

    /**
     * This method starts the UI activity for a specific knowledge base category
     * @param activity activity used to start the category screen
     * @param categoryPermalink permalink of the category
     */
    public static void showCategoryWithPermalink(Activity activity, String categoryPermalink) {
        if(DeskKBUtils.getInstance().checkInitialized()) {
            if(ZohoDeskPrefUtil.getInstance(activity.getApplicationContext()).isInitFetchDone()) {
                startKBWithPermalinkAfterCheck(activity, categoryPermalink, true, false);
            } else {
                initSyncAndStartKBWithPermalink(activity, categoryPermalink, true);
            }
        }
    }

    /**
     * This method starts the UI activity for a specific knowledge base article
     * @param activity activity used to start the article screen
     * @param articlePermalink permalink of the article
     */
    public static void showArticleWithPermalink(Activity activity, String articlePermalink) {
        if(DeskKBUtils.getInstance().checkInitialized()) {
            ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(activity.getApplicationContext());
            if(prefUtil.isInitFetchDone()){
                startKBWithPermalinkAfterCheck(activity, articlePermalink, false, false);
            } else {
                initSyncAndStartKBWithPermalink(activity, articlePermalink, false);
            }
        }
    }

    private static void initSyncAndStartHelpCenter(Activity activity) {
        ZohoDeskAPIImpl.getInstance(activity.getApplicationContext()).checkAndSyncASAPConfig(new ZDPortalCallback.ASAPSyncCallback() {
            @Override
            public void onException(ZDPortalException exception) {
            }

            @Override
            public void onASAPSyncSuccess() {
                startHelpCenterAfterCheck(activity, true);
            }

            @Override
            public void serverHitNeeded() {

            }
        });
    }

    private static void initSyncAndStartKBWithPermalink(Activity activity, String permalink, boolean isCategory) {
        ZohoDeskAPIImpl.getInstance(activity.getApplicationContext()).checkAndSyncASAPConfig(new ZDPortalCallback.ASAPSyncCallback() {
            @Override
            public void onException(ZDPortalException exception) {
            }

            @Override
            public void onASAPSyncSuccess() {
                startKBWithPermalinkAfterCheck(activity, permalink, isCategory, true);
            }

            @Override
            public void serverHitNeeded() {

            }
        });
    }

    private static void startHelpCenterAfterCheck(Activity activity, boolean isInitSuccess) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(activity.getApplicationContext());
        if (prefUtil.isKBVisisble() && (prefUtil.isHelpCenterPublic() || prefUtil.isUserSignedIn())) {
            activity.startActivity(new Intent(activity.getApplicationContext(), KBActivity.class));
        } else {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(!prefUtil.isKBVisisble() ? "KB is disabled for your portal" : "Help center is private. User is not set to SDK");
            if (!isInitSuccess) {
                initSyncAndStartHelpCenter(activity);
            }
        }
    }

    private static void startKBWithPermalinkAfterCheck(Activity activity, String permalink, boolean isCategory, boolean isInitSuccess) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(activity.getApplicationContext());
        if (prefUtil.isKBVisisble() && (prefUtil.isHelpCenterPublic() || prefUtil.isUserSignedIn())) {
            Intent intent = new Intent(activity.getApplicationContext(), KBActivity.class);
            intent.putExtra("kbPermaLink",permalink);
            intent.putExtra("isCategory",isCategory);
            activity.startActivity(intent);
        } else {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(!prefUtil.isKBVisisble() ? "KB is disabled for your portal" : "Help center is private. User is not set to SDK");
            if (!isInitSuccess) {
                initSyncAndStartKBWithPermalink(activity, permalink, isCategory);
            }

        }
    }
}
