/*
 * Adds community topic search to fragments built on DeskBaseFragment. setSearchViews wires a
 * TopicListAdapter to a RecyclerView, and onActivityCreated gives the search view model its
 * database and context. search then combines matching local search history with a server topic
 * search and renders the result into that list through a LiveData observer. Clicking a history row
 * resubmits that query. Clicking a topic fires an analytics event and passes the search id to the
 * host activity's contract. Chosen queries are saved to history on a background AsyncTask, and
 * subclasses react to the error state through onSearchErrorShown and onSearchErrorHidden.
 */
package com.zoho.desk.asap.asap_community.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.adapters.TopicListAdapter;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.asap_community.viewmodels.CommunitySearchViewModel;
import com.zoho.desk.asap.asap_community.viewmodels.SearchTopicsResultCallback;
import com.zoho.desk.asap.common.entities.DeskSearchHistoryEntity;
import com.zoho.desk.asap.common.fragments.DeskBaseFragment;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CommunityBaseFragment extends DeskBaseFragment {

    private CommunityFragmentContract.TopicListFragmentActivityContract topicListFragmentActivityContract;

    /**
     * Looks the contract up on first call and caches it. If the lookup yields null it is retried
     * on each later call, so callers must still check for null.
     */
    public CommunityFragmentContract.TopicListFragmentActivityContract getTopicListFragmentActivityContract() {
        if (topicListFragmentActivityContract == null) {
            topicListFragmentActivityContract = new ASAPContractUtil<CommunityFragmentContract.TopicListFragmentActivityContract>().checkAndGetContract(this);
        }
        return topicListFragmentActivityContract;
    }

    private CommunitySearchViewModel communitySearchViewModel;
    private TopicListAdapter searchResultsAdapter;
    private MutableLiveData<DeskModelWrapper<HashMap<String, Object>>> currentSearchResultWrapper;

    protected ZohoDeskPrefUtil prefUtil;
    protected RecyclerView searchRecyclerView;

    /**
     * Turns off load-more paging and hides the result list, then saves the current searchString to
     * history off the main thread.
     */
    private View.OnClickListener topicsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            searchResultsAdapter.setHasLoadMoreData(false);
            searchRecyclerView.setVisibility(View.GONE);
            new SearchHistoryTask().execute(searchString);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUtil = ZohoDeskPrefUtil.getInstance(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        configureSearchMenu(menu.findItem(R.id.action_help_center_search));
    }

    public void checkAndShowSearch() {
        // Runs only when the search was left expanded. The runnable is posted with a 10 ms delay
        // on a Handler bound to the current thread's looper, so the menu expansion and restored
        // query happen after the current message finishes rather than inline.
        if (isSearchExpanded) {

            Runnable runnable = new Runnable() {
                public void run() {
                    searchMenu.expandActionView();

                    // submit is false, so restoring the text refills the box without starting a
                    // new search.
                    searchView.setQuery(searchString, false);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                }
            };

            Handler h = new Handler();
            h.postDelayed(runnable, 10);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu, and with it the search item, is shown only while the refresh contract reports
        // this fragment as visible. With no contract the visibility is left unchanged.
        if (isAdded() && getBGRefreshContract() != null) {
            setMenuVisibility(getBGRefreshContract().isFragmentInVisible(this));
        }
    }

    private View.OnClickListener mSearchHistoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The history row's view tag carries the saved query string. The flag is set before
            // setQuery, so the submit fired by setQuery(..., true) can be told apart from a typed
            // one.
            if (searchView != null) {
                isSearchHistoryClicked = true;
                searchView.setQuery((String) v.getTag(), true);
            }

        }
    };

    CommunityFragmentContract.TopicListFragmentAdapterContract adapterContract = new CommunityFragmentContract.TopicListFragmentAdapterContract() {
        @Override
        public void onTopicItemClicked(String searchId, String title, boolean isSearchHistory, String data) {

            // data is the topic's JSON. It is parsed only to supply the id and subject to the
            // click event, while navigation uses searchId.
            CommunityTopic t = gson.fromJson(data, CommunityTopic.class);

            triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST,
                    ZDeskEvents.Event.CLICK,
                    ZDeskEvents.SourceOfTheEvent.COMMUNITY_SEARCH,
                    ZDeskEvents.ActionName.COMMUNITY_TOPIC_LIST_CLICK,
                    String.valueOf(t.getId()),
                    t.getSubject());
            if (getTopicListFragmentActivityContract() != null) {
                getTopicListFragmentActivityContract().onTopicSearchItemSelected(searchId, ZDeskEvents.SourceOfTheEvent.COMMUNITY_SEARCH);
            }
        }
    };

    @Override
    protected void addSearchSuggestion(String suggestion) {
        new SearchHistoryTask().execute(suggestion);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // search reads preferences through communitySearchViewModel.context, so search must not
        // run before this method has set it.
        communitySearchViewModel = new ViewModelProvider(this).get(CommunitySearchViewModel.class);
        Context context = getContext();
        communitySearchViewModel.database = DeskCommunityDatabase.getInstance(context);
        communitySearchViewModel.context = context;
    }

    @Override
    protected void search(final String keyword, boolean isNewSearch) {
        searchString = keyword;
        // A fresh LiveData and wrapper are made per call. The callback below receives both and
        // posts its result into searchResultWrapper, which the observer then renders.
        MutableLiveData<DeskModelWrapper<HashMap<String, Object>>> searchResultWrapper = new MutableLiveData<>();
        DeskModelWrapper<HashMap<String, Object>> wrapper = new DeskModelWrapper<>();
        HashMap<String, Object> searchData = new HashMap<>();
        // locally stored search history matching the keyword
        List<DeskSearchHistoryEntity> historyList = DeskCommunityDatabase.getSearchHistory("%" + keyword + "%");
        // History is added only when non-empty, so an absent key means no match. For example,
        // keyword "log" becomes the pattern "%log%" and matches any saved query containing it.
        if (historyList != null && historyList.size() > 0) {
            searchData.put("searchHistory", historyList);
        }
        wrapper.setData(searchData);
        HashMap<String, String> params = new HashMap<>();
        params.put("searchStr", keyword);
        // Requests only the first 50 matches with no further paging, in line with
        // setHasLoadMoreData(false) on the adapter.
        params.put("from", "1");
        params.put("limit", "50");
        // The category filter is added only when a category id is stored; otherwise the search
        // covers every category.
        if (!TextUtils.isEmpty(ZohoDeskPrefUtil.getInstance(communitySearchViewModel.context).getCommunityCategoryId())) {
            params.put("categoryId", ZohoDeskPrefUtil.getInstance(communitySearchViewModel.context).getCommunityCategoryId());
        }
        ZDPortalCommunityAPI.searchTopics(new SearchTopicsResultCallback(communitySearchViewModel, wrapper, searchResultWrapper), params);

        if (currentSearchResultWrapper != null && currentSearchResultWrapper.hasObservers()) {
            currentSearchResultWrapper.removeObservers(this);
        }
        currentSearchResultWrapper = searchResultWrapper;

        searchResultWrapper.observe(this, new Observer<DeskModelWrapper<HashMap<String, Object>>>() {
            @Override
            public void onChanged(DeskModelWrapper<HashMap<String, Object>> mapDeskModelWrapper) {
                // Renders only when the map has at least one entry. A result that also carries an
                // exception can fill the list here and then still pass through the error handling
                // below.
                if (mapDeskModelWrapper != null && mapDeskModelWrapper.getData() != null && mapDeskModelWrapper.getData().size() > 0) {

                    mErrorLayout.setVisibility(View.GONE);
                    onSearchErrorHidden();
                    List<CommunityTopic> searchList = new ArrayList<>();

                    Object searchHistory = mapDeskModelWrapper.getData().get("searchHistory");
                    Object topics = mapDeskModelWrapper.getData().get("topicsList");
                    // History suggestions are shown only while typing. Once a search is submitted
                    // they are cleared even if matches exist.
                    if (searchHistory != null && ((List<DeskSearchHistoryEntity>) searchHistory).size() > 0 && !isSearchSubmitted) {
                        searchResultsAdapter.searchHistory = new ArrayList<>();
                        searchResultsAdapter.searchHistory.addAll((List<DeskSearchHistoryEntity>) searchHistory);
                        searchResultsAdapter.notifyDataSetChanged();
                    } else {
                        if (searchResultsAdapter.searchHistory != null) {
                            searchResultsAdapter.searchHistory.clear();
                            searchResultsAdapter.notifyDataSetChanged();
                        }
                    }

                    if (topics != null) {
                        searchList.addAll((List<CommunityTopic>) mapDeskModelWrapper.getData().get("topicsList"));
                        searchResultsAdapter.searchQuery = keyword;
                        searchResultsAdapter.setTopics(searchList, true);
                    } else {
                        // With no topics, a submitted search empties the whole list, while live
                        // typing keeps the current rows and just refreshes them.
                        if (isSearchSubmitted) {
                            searchResultsAdapter.clearAll();
                        } else {
                            searchResultsAdapter.notifyDataSetChanged();

                        }
                    }

                    searchRecyclerView.setVisibility(View.VISIBLE);
                }
                if (mapDeskModelWrapper != null && mapDeskModelWrapper.getException() != null) {

                    // Sets the threshold for treating the result as empty: while typing any entry
                    // counts, but after a submit one entry is not enough. For example, a submitted
                    // search with data {searchHistory} has size 1 <= 1, so the list is hidden and
                    // onSearchErrorShown runs. If topicsList is present too, size 2 keeps the
                    // list.
                    int size = 0;
                    if (isSearchSubmitted) {
                        size = 1;
                    }

                    if (mapDeskModelWrapper.getData() == null || mapDeskModelWrapper.getData().size() <= size) {
                        searchRecyclerView.setVisibility(View.GONE);
                    }

                    if (mapDeskModelWrapper.getData() == null || mapDeskModelWrapper.getData().size() <= size) {
                        onSearchErrorShown();
                    }
                    emptyMsgResource = R.string.DeskPortal_Nodatamsg_topics;
                    serverMsgResource = R.string.DeskPortal_Nodatamsg_topics;
                    // The second argument tells handleError whether data is on screen, which is
                    // true only when the map exceeds the threshold.
                    handleError(mapDeskModelWrapper.getException(), mapDeskModelWrapper.getData() != null && mapDeskModelWrapper.getData().size() > size);
                }
            }
        });
    }

    protected void onSearchErrorHidden() {
    }

    protected void onSearchErrorShown() {
    }


    @Override
    protected void clearSearchAndHideList() {
        // The adapter is null if setSearchViews was never called, so it is checked before
        // clearing.
        TopicListAdapter adapter = ((TopicListAdapter) searchRecyclerView.getAdapter());
        if (adapter != null) {
            adapter.clearAll();
        }
        searchRecyclerView.setVisibility(View.GONE);
        onSearchErrorHidden();
    }

    /**
     * Subclasses must call this with their list view before any search results arrive, because the
     * observer and the click listeners use searchResultsAdapter and searchRecyclerView directly.
     */
    protected void setSearchViews(RecyclerView rcv) {

        searchRecyclerView = rcv;
        searchResultsAdapter = new TopicListAdapter(searchRecyclerView, null, getActivity(), DeskCommonUtil.getColorMap());
        searchResultsAdapter.topicItemListener = adapterContract;
        searchResultsAdapter.setHasLoadMoreData(false);
        searchResultsAdapter.suggestionClickListener = mSearchHistoryClickListener;

        searchRecyclerView.setAdapter(searchResultsAdapter);
        searchRecyclerView.setOnTouchListener(hideKeyboardListener);
    }

    protected View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            // Returns false so the touch still reaches the list for scrolling and item clicks
            // after the keyboard is hidden.
            return false;
        }
    };

    final class SearchHistoryTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // The returned instance is discarded. The call makes sure the shared database exists
            // before the static addSearchSuggestion uses it.
            DeskCommunityDatabase.getInstance(getContext());
            // Only the first argument is stored; every execute call here passes exactly one
            // string.
            DeskCommunityDatabase.addSearchSuggestion(strings[0]);
            return null;
        }
    }
}
