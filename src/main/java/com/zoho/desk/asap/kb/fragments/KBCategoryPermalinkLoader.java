/*
 * Resolves a category permalink into ids and counts for DeskKBListFragment, then has that fragment
 * load the category's contents. It implements Observer, but the list fragment calls
 * onChanged(null) directly to start it, and the argument is ignored. onChanged builds the request
 * parameters and calls the portal API with a KBCategoryResultCallback that delivers into a fresh
 * MutableLiveData. An observer on that LiveData then either copies the category into the
 * fragment's package-private fields and calls fetchCategoriesAndArticles, or shows an error.
 */
package com.zoho.desk.asap.kb.fragments;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zoho.desk.asap.api.ZDPortalKBAPI;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.kb.R;
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase;
import com.zoho.desk.asap.kb.repositories.KBCategoryResultCallback;
import com.zoho.desk.asap.kb.repositories.DeskKBRepository;
import com.zoho.desk.asap.kb.utils.DeskKBUtils;
import com.zoho.desk.asap.kb.viewmodels.DeskKBListViewModel;

import java.util.HashMap;

final class KBCategoryPermalinkLoader implements Observer {

    /**
     * The fragment whose package-private id, count and title fields this loader fills.
     */
    final DeskKBListFragment fragment;

    KBCategoryPermalinkLoader(DeskKBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        DeskKBListViewModel deskKBListViewModel = fragment.categoryAndSolutionViewModel;
        String kbPermaLink = fragment.kbPermaLink;
        DeskKBRepository deskKBRepository = deskKBListViewModel.repository;
        MutableLiveData mutableLiveData = new MutableLiveData<>();
        DeskModelWrapper kbCategoryDeskModelWrapper = new DeskModelWrapper<>();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("permalink", kbPermaLink);
        // Asks the server to include the section and article counts, which are parsed further
        // down.
        hashMap.put("include", "sectionsCount,articlesCount");
        DeskKBUtils.getInstance();
        hashMap.put("locale", DeskKBUtils.getSupportedLocale(deskKBRepository.context));
        // The callback is given the repository, an empty wrapper and the LiveData that the
        // observer below watches.
        ZDPortalKBAPI.getKBCategoryWithPermalink(new KBCategoryResultCallback(deskKBRepository, kbCategoryDeskModelWrapper, mutableLiveData), hashMap);
        // The owner is the fragment itself, not its view lifecycle, so the observer stays until
        // the fragment is destroyed.
        mutableLiveData.observe(fragment, new Observer() {
            @Override
            public final void onChanged(Object result) {
                DeskModelWrapper categoryWrapper = (DeskModelWrapper) result;
                if (categoryWrapper != null && categoryWrapper.getData() != null) {
                    fragment.kbCategoryId = ((KBCategory) categoryWrapper.getData()).getId();
                    fragment.kbParentCategoryId = ((KBCategory) categoryWrapper.getData()).getParentCategoryId();
                    DeskKBDatabase instance = DeskKBDatabase.getInstance(fragment.getContext());
                    // The root id comes from the local database. When the database has none, for
                    // example for a category not yet cached, the parent id is used instead.
                    fragment.kbRootCategoryId = instance.getRootCategoryId(fragment.kbCategoryId);
                    if (TextUtils.isEmpty(fragment.kbRootCategoryId)) {
                        fragment.kbRootCategoryId = fragment.kbParentCategoryId;
                    }
                    // The counts arrive as text and are parsed with Integer.valueOf. A null or
                    // non-numeric count makes this throw.
                    fragment.articlesCount = Integer.valueOf(((KBCategory) categoryWrapper.getData()).getArticlesCount());
                    fragment.sectionsCount = Integer.valueOf(((KBCategory) categoryWrapper.getData()).getSectionsCount());
                    fragment.mCurrentCategoryTitle = ((KBCategory) categoryWrapper.getData()).getName();
                    // kbCategoryId is now set, so the fetch runs for the resolved category, and
                    // later retries skip the permalink lookup.
                    fragment.fetchCategoriesAndArticles();
                    return;
                }
                // A null wrapper, or one with neither data nor an exception, does nothing and
                // leaves the progress bar showing.
                if (categoryWrapper != null && categoryWrapper.getException() != null) {
                    fragment.serverMsgResource = R.string.DeskPortal_Errormsg_article_fetch_failed;
                    fragment.handleError(categoryWrapper.getException(), false);
                }
            }
        });
    }
}
