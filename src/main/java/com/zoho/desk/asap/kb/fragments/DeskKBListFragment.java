/*
 * Lists the categories and articles at one level of the knowledge base, with a search list over
 * them. newInstance opens it in one of three ways: at the top level, optionally jumping straight
 * into a lone category; by category permalink; or by explicit category ids. onCreate copies the
 * arguments into fields. onViewCreated gets the ViewModel and calls loadList, which either
 * resolves the permalink through KBCategoryPermalinkLoader or calls fetchCategoriesAndArticles
 * directly. The loader fills this fragment's package-private fields first and then calls
 * fetchCategoriesAndArticles. showList flattens the result into one adapter with subheadings.
 * Searching swaps in a new LiveData for each query and fills a second RecyclerView and adapter.
 */
package com.zoho.desk.asap.kb.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.fragments.DeskBaseFragment;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.asap.kb.R;
import com.zoho.desk.asap.kb.adapters.KBListAdapter;
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase;
import com.zoho.desk.asap.kb.repositories.DeskKBRepository;
import com.zoho.desk.asap.kb.utils.DeskKBUtils;
import com.zoho.desk.asap.kb.utils.KBFragmentContract;
import com.zoho.desk.asap.kb.viewmodels.DeskKBListViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeskKBListFragment extends DeskBaseFragment implements KBFragmentContract.ListFragmentAdapterContract {

    /**
     * These fields are package-private so KBCategoryPermalinkLoader, in the same package, can set
     * them after resolving a permalink.
     */
    DeskKBListViewModel categoryAndSolutionViewModel;
    String kbPermaLink;
    String kbCategoryId;
    String kbParentCategoryId;
    String kbRootCategoryId;
    String mCurrentCategoryTitle;
    int articlesCount;
    int sectionsCount;

    /**
     * checkSingleCategory asks for the lone-category jump. isSingleCategoryOpened is saved in the
     * instance state so that jump happens once, even after the fragment is recreated.
     */
    private boolean checkSingleCategory;
    private boolean isSingleCategoryOpened;
    private RecyclerView recyclerView;
    private RecyclerView searchRecyclerView;
    private View progressBar;
    private KBListAdapter adapter;
    private KBListAdapter searchAdapter;
    /**
     * Kept so the previous query's observers can be detached when a new search starts.
     */
    private LiveData<DeskModelWrapper<HashMap>> searchData;
    private KBFragmentContract.ListFragmentActivityContract activityContract;

    public static DeskKBListFragment newInstance(boolean checkSingleCategory) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("checkSingleCategory", checkSingleCategory);
        DeskKBListFragment fragment = new DeskKBListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DeskKBListFragment newInstance(String permaLink) {
        Bundle bundle = new Bundle();
        bundle.putString("kbPermaLink", permaLink);
        DeskKBListFragment fragment = new DeskKBListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DeskKBListFragment newInstance(String categoryTitle, String categoryId, String parentCategoryId, String rootCategoryId, String articlesCount, String sectionsCount, boolean isSingleCategory) {
        Bundle bundle = new Bundle();
        bundle.putString("kbCategoryTitle", categoryTitle);
        bundle.putString("kbCategoryId", categoryId);
        bundle.putString("kbParentCategoryId", parentCategoryId);
        bundle.putString("kbRootCategoryId", rootCategoryId);
        bundle.putString("articlesCount", articlesCount);
        bundle.putString("sectionsCount", sectionsCount);
        bundle.putBoolean("isSingleCategory", isSingleCategory);
        DeskKBListFragment fragment = new DeskKBListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Looked up lazily and cached. It stays null when the host does not implement the contract.
     */
    public KBFragmentContract.ListFragmentActivityContract getActivityContract() {
        if (activityContract == null) {
            activityContract = new ASAPContractUtil<KBFragmentContract.ListFragmentActivityContract>().checkAndGetContract(this);
        }
        return activityContract;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to an empty bundle, so every field takes its default of
        // false, null or 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        checkSingleCategory = args.getBoolean("checkSingleCategory");
        kbPermaLink = args.getString("kbPermaLink");
        kbCategoryId = args.getString("kbCategoryId");
        kbParentCategoryId = args.getString("kbParentCategoryId");
        kbRootCategoryId = args.getString("kbRootCategoryId");
        mCurrentCategoryTitle = args.getString("kbCategoryTitle");
        // A null or empty count becomes 0, and "12" becomes 12. A non-numeric string makes
        // Integer.valueOf throw.
        articlesCount = TextUtils.isEmpty(args.getString("articlesCount")) ? 0 : Integer.valueOf(args.getString("articlesCount"));
        sectionsCount = TextUtils.isEmpty(args.getString("sectionsCount")) ? 0 : Integer.valueOf(args.getString("sectionsCount"));
        if (savedInstanceState != null) {
            isSingleCategoryOpened = savedInstanceState.getBoolean("isSingleCategoryOpened");
        }
        // Required so that onCreateOptionsMenu is called to add the search menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desk_kb_list, container, false);
        mErrorLayout = view.findViewById(R.id.desk_error_layout);
        progressBar = view.findViewById(R.id.desk_kb_loader);
        recyclerView = view.findViewById(R.id.desk_kb_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new KBListAdapter(recyclerView, null, getContext());
        searchRecyclerView = view.findViewById(R.id.desk_kb_search_list);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchAdapter = new KBListAdapter(searchRecyclerView, null, getContext());
        // Both adapters share the same setup: no paging, item callbacks to this fragment, and the
        // host contract for navigation.
        for (KBListAdapter listAdapter : new KBListAdapter[]{adapter, searchAdapter}) {
            listAdapter.setHasLoadMoreData(false);
            listAdapter.adapterContract = this;
            listAdapter.activityContract = getActivityContract();
        }
        recyclerView.setAdapter(adapter);
        searchRecyclerView.setAdapter(searchAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryAndSolutionViewModel = new ViewModelProvider(this).get(DeskKBListViewModel.class);
        if (categoryAndSolutionViewModel.repository == null) {
            categoryAndSolutionViewModel.repository = new DeskKBRepository(getContext());
        }
        loadList();
    }

    private void loadList() {
        progressBar.setVisibility(View.VISIBLE);
        // The permalink route is taken only while no category id is known. The loader is run by
        // calling onChanged(null) directly, and once it has set kbCategoryId, a later retry goes
        // straight to the fetch.
        if (!TextUtils.isEmpty(kbPermaLink) && TextUtils.isEmpty(kbCategoryId)) {
            new KBCategoryPermalinkLoader(this).onChanged(null);
        } else {
            fetchCategoriesAndArticles();
        }
    }

    public void fetchCategoriesAndArticles() {
        DeskKBRepository repository = categoryAndSolutionViewModel.repository;
        // When no root id was passed in, it is looked up in the local database from the category
        // id.
        if (TextUtils.isEmpty(kbRootCategoryId)) {
            kbRootCategoryId = repository.database.getRootCategoryId(kbCategoryId);
        }
        repository.categoryId = kbCategoryId;
        repository.rootCategoryId = kbRootCategoryId;
        // Observers on the old LiveData are detached before it is replaced, so an earlier result,
        // for example from before a retry, cannot call showList again.
        if (categoryAndSolutionViewModel.categoriesData != null) {
            categoryAndSolutionViewModel.categoriesData.removeObservers(getViewLifecycleOwner());
        }
        categoryAndSolutionViewModel.categoriesData = repository.fetchCategoriesAndArticles(kbCategoryId, kbRootCategoryId);
        categoryAndSolutionViewModel.categoriesData.observe(getViewLifecycleOwner(), new Observer<HashMap>() {
            @Override
            public void onChanged(HashMap data) {
                showList(data);
            }
        });
    }

    /**
     * Builds a flat list of a subheading, the categories, a subheading and the articles, each
     * group added only when its list is non-null. For example, 2 categories and 3 articles give 7
     * items.
     */
    private void showList(HashMap data) {
        List categories = (List) data.get("categoryList");
        List articles = (List) data.get("solutionList");
        ArrayList items = new ArrayList();
        if (categories != null) {
            items.add(getLocalisedString(R.string.DeskPortal_Helpcenter_sections_subheading));
            items.addAll(categories);
        }
        if (articles != null) {
            items.add(getLocalisedString(R.string.DeskPortal_Helpcenter_articles_subheading));
            items.addAll(articles);
        }
        adapter.updateItems(items, new HashMap());
        // A missing isBgRefreshing key counts as false.
        boolean isRefreshing = Boolean.TRUE.equals(data.get("isBgRefreshing"));
        ZDPortalException exception = (ZDPortalException) data.get("exception");
        if (!isRefreshing) {
            progressBar.setVisibility(View.GONE);
        }
        if (getBGRefreshContract() != null) {
            getBGRefreshContract().onBGRefresh(isRefreshing);
        }
        // An empty result that is no longer refreshing shows the error page, using the reported
        // exception or a made-up no-data one. While a refresh runs, an empty list keeps the
        // progress bar instead.
        if (items.isEmpty() && !isRefreshing) {
            emptyMsgResource = R.string.DeskPortal_Nodatamsg_articles;
            recyclerView.setVisibility(View.GONE);
            handleError(exception != null ? exception : new ZDPortalException(ZDPortalException.ERROR_CODE_NO_DATA, ZDPortalException.MSG_NO_DATA), false);
            return;
        }
        mErrorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // With items on screen, an exception is reported through handleError with true and the
        // list stays visible.
        if (exception != null) {
            handleError(exception, true);
        }
        // Jumps into the category only at the top level, with no category id, and only when there
        // is exactly one category and no article list at all, meaning null rather than empty. It
        // also needs a finished load, no earlier jump and a host contract. The flag is set first
        // so that later emissions do not navigate again.
        if (checkSingleCategory && !isSingleCategoryOpened && !isRefreshing && TextUtils.isEmpty(kbCategoryId)
                && categories != null && categories.size() == 1 && articles == null && getActivityContract() != null) {
            isSingleCategoryOpened = true;
            KBCategoryEntitiy category = (KBCategoryEntitiy) categories.get(0);
            triggerAnEvent(ZDeskEvents.ScreenName.KB_CATEGORIES, ZDeskEvents.Event.AUTO_NAVIGATE, null, ZDeskEvents.ActionName.KB_CATEGORY_CLICK, category.getId(), category.getName());
            getActivityContract().kbSingleCategoryCase(DeskKBUtils.getCategoryDisplayName(category), category.getId(), category.getArticlesCount(), category.getSectionsCount());
        }
    }

    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        loadList();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        configureSearchMenu(menu.findItem(R.id.action_help_center_search));
    }

    /**
     * Re-expands the search view when it was open before, and puts the old query back without
     * submitting it.
     */
    public void checkAndShowSearch() {
        if (isSearchExpanded && searchMenu != null) {
            searchMenu.expandActionView();
            searchView.setQuery(searchString, false);
        }
    }

    @Override
    protected void search(String query, boolean isSubmitted) {
        // The query is kept so that showSearchResults can highlight matches in lower case.
        searchString = query;
        if (searchData != null) {
            searchData.removeObservers(getViewLifecycleOwner());
        }
        // Each query gets a new LiveData from the ViewModel, and the previous one was detached
        // above, so only the latest query fills the list.
        searchData = categoryAndSolutionViewModel.loadArticles(query, true, 1, 50);
        searchData.observe(getViewLifecycleOwner(), new Observer<DeskModelWrapper<HashMap>>() {
            @Override
            public void onChanged(DeskModelWrapper<HashMap> wrapper) {
                showSearchResults(wrapper);
            }
        });
    }

    /**
     * Merges the suggestions, categories, subcategories and articles in that order. Suggestions
     * are dropped once the search is submitted, so a submitted search with 2 suggestions and 3
     * articles shows 3 items.
     */
    private void showSearchResults(DeskModelWrapper<HashMap> wrapper) {
        ArrayList items = new ArrayList();
        HashMap data = wrapper.getData();
        if (data != null) {
            for (String key : new String[]{"suggestList", "categoryList", "subcategoryList", "solutionList"}) {
                if (data.get(key) != null && !(isSearchSubmitted && key.equals("suggestList"))) {
                    items.addAll((List) data.get(key));
                }
            }
        }
        searchAdapter.searchQuery = searchString.toLowerCase();
        searchAdapter.updateItems(items, new HashMap());
        searchRecyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // The error page appears only when no items came back and there is an exception. An empty
        // result without an exception leaves the error layout as it is.
        if (items.isEmpty() && wrapper.getException() != null) {
            emptyMsgResource = R.string.DeskPortal_Nodatamsg_articles;
            handleError(wrapper.getException(), false);
        } else if (!items.isEmpty()) {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The error layout is hidden only when the main list has items, so an empty-state message for
     * the category stays in place.
     */
    @Override
    protected void clearSearchAndHideList() {
        searchAdapter.updateItems(new ArrayList(), new HashMap());
        searchRecyclerView.setVisibility(View.GONE);
        if (adapter.getItemCount() > 0) {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addSearchSuggestion(String suggestion) {
        DeskKBDatabase.saveSearchSuggestion(suggestion);
    }

    /**
     * The adapter item callbacks only log analytics. The event source is search when the search
     * list is visible, and the article list otherwise.
     */
    @Override
    public void onArticleItemClicked(String articleId, String articleTitle) {
        triggerAnEvent(ZDeskEvents.ScreenName.KB_CATEGORIES, ZDeskEvents.Event.CLICK, searchRecyclerView.getVisibility() == View.VISIBLE ? ZDeskEvents.SourceOfTheEvent.KB_SEARCH : ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST, ZDeskEvents.ActionName.KB_ARTICLE_CLICK, articleId, articleTitle);
    }

    @Override
    public void onCategoryItemClicked(String categoryId, String categoryTitle) {
        triggerAnEvent(ZDeskEvents.ScreenName.KB_CATEGORIES, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_CATEGORY_CLICK, categoryId, categoryTitle);
    }

    @Override
    public void onSearchHistoryItemClicked(String query) {
        // The flag is set before setQuery submits the query, so the search that follows can tell
        // it came from history.
        isSearchHistoryClicked = true;
        searchView.setQuery(query, true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the single-category jump from repeating after the fragment is recreated.
        outState.putBoolean("isSingleCategoryOpened", isSingleCategoryOpened);
    }
}
