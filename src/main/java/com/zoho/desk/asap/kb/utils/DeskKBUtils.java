/*
 * Holds process-wide knowledge-base search settings in a lazily created singleton and provides
 * static helpers for category display names, clearing cached KB tables and choosing a locale.
 * getSupportedLocale tries the KB language, then the app language, then the device locale, and
 * keeps the first candidate found in the portal's stored locale list, falling back to the primary
 * locale. getSearchScope prefers an explicitly set scope over the stored preference.
 */
package com.zoho.desk.asap.kb.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.ASAPLocale;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.kb.ZDPortalKB;
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase;

import java.util.List;
import java.util.Locale;

public final class DeskKBUtils {

    private static DeskKBUtils instance;

    public boolean initialized = false;

    public boolean searchInArticles = false;

    public boolean searchInCategories = true;

    public boolean searchInAttachments = false;

    /**
     * When non-null, this overrides the scope stored in preferences.
     */
    public ZDPortalKB.SearchScope searchScope = null;

    public boolean searchAll = false;

    public static DeskKBUtils getInstance() {
        if (instance == null) {
            instance = new DeskKBUtils();
        }
        return instance;
    }

    public final boolean checkInitialized() {
        if (!initialized)
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk Portal KB SDK is not yet initDesk.");
        return initialized;
    }

    public static String getCategoryDisplayName(KBCategoryEntitiy categoryEntity) {
        String name;
        // isEmpty covers both null and "", so a blank translation falls back to the base name.
        if (TextUtils.isEmpty(categoryEntity.getTranslatedName())) {
            name = categoryEntity.getName();
        } else {
            name = categoryEntity.getTranslatedName();
        }
        return name;
    }

    public static void clearKbData(Context context) {
        DeskKBDatabase db = DeskKBDatabase.getInstance(context);
        // The three deletes run as separate calls with no enclosing transaction here.
        db.getCategoryDao().deleteAll();
        db.getArticleDao().deleteAll();
        db.getAttachmentDao().deleteAll();
    }

    public static String getSupportedLocale(Context context) {
        String languageCode, locale;
        if (!TextUtils.isEmpty(DeskCommonUtil.getInstance().getKbLanguage())) {
            languageCode = DeskCommonUtil.getInstance().getKbLanguage();
            locale = DeskCommonUtil.getInstance().getKbLanguage();
        } else if (!TextUtils.isEmpty(DeskCommonUtil.getInstance().getLanguage())) {
            languageCode = DeskCommonUtil.getInstance().getLanguage();
            locale = DeskCommonUtil.getInstance().getLanguage();
        } else {
            // The device fallback yields two candidates: for an en_US default, languageCode is
            // "en" and locale is "en-US"; the configured-language branches set both to the same
            // string.
            languageCode=Locale.getDefault().getLanguage();
            locale=Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }

        ZohoDeskPrefUtil deskPrefUtil = ZohoDeskPrefUtil.getInstance(context);
        List<ASAPLocale> supportedLocales = deskPrefUtil.getLocales();
        if (supportedLocales != null) {
            // For each supported entry the bare language is tested before the full locale, and the
            // first entry matching either one wins.
            for (ASAPLocale asapLocale : supportedLocales) {
                if (asapLocale.getLocale().equals(languageCode))
                    return languageCode;
                if (asapLocale.getLocale().equals(locale)) {
                    return locale;
                }
            }
        }

        return deskPrefUtil.getPrimaryLocale();
    }

    public final ZDPortalKB.SearchScope getSearchScope(Context context) {
        ZDPortalKB.SearchScope scope;
        if (searchScope != null) {
            scope = searchScope;
        } else {
            String searchScopeStr = ZohoDeskPrefUtil.getInstance(context).getSearchScope();
            // The stored value must be non-null, since a switch on a null String throws
            // NullPointerException; "category" and "section" both map to CATEGORY, anything else
            // to GLOABAL.
            switch (searchScopeStr) {
                case "category":
                case "section":
                    scope = ZDPortalKB.SearchScope.CATEGORY;
                    break;
                default:
                    scope = ZDPortalKB.SearchScope.GLOABAL;
                    break;
            }
        }
        return scope;
    }

}
