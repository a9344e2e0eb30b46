/*
 * Caches the article list LiveData and asks the repository for a new one only on the first call,
 * when the search query changes, or when the last result held no data.
 */
package com.zoho.desk.asap.kb.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.kb.repositories.DeskKBRepository;

import java.util.HashMap;

public class DeskKBListViewModel extends ViewModel {

    public DeskKBRepository repository;

    public MutableLiveData<HashMap> categoriesData;

    public MutableLiveData<DeskModelWrapper<HashMap>> articlesData;

    public String localeCode;

    /**
     * The query behind the current articlesData, compared on each loadArticles call.
     */
    private String currentQuery;

    public final LiveData<DeskModelWrapper<HashMap>> loadArticles(String query, boolean loadFromLive, int start, int limit) {
        if (articlesData == null) {
            currentQuery = query;
            articlesData = repository.fetchArticles(query, loadFromLive, start, limit);
        } else if ((currentQuery != null && !currentQuery.equals(query)) || currentQuery == null) {
            currentQuery = query;
            articlesData = repository.fetchArticles(query, loadFromLive, start, limit);
        } else if (articlesData.getValue() != null && articlesData.getValue().getData() == null) {
            articlesData = repository.fetchArticles(query, loadFromLive, start, limit);
        }
        // Otherwise the cached LiveData is returned and start and limit are ignored, so
        // loadArticles("q", true, 20, 10) after loadArticles("q", true, 0, 10) gives back the
        // first call's LiveData.
        return articlesData;
    }
}
