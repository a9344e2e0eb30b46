/*
 * Shows a paged list of community topics for one category, letting the user switch to a
 * sub-category, change the filter and open or add topics. The category comes either from the
 * arguments or, when only a permalink is given, from a lookup in onActivityCreated that must
 * finish before the first load. Every load goes through fetchTopics, which reads
 * selectedCategoryId, filter and the running index from. A reset load starts again at index 1 and
 * replaces the list, while a load-more call appends. Results collect in topics, which is handed to
 * TopicListAdapter, and failures or empty results go to the base fragment's handleError.
 */
package com.zoho.desk.asap.asap_community.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.activities.AddEditTopicActivity;
import com.zoho.desk.asap.asap_community.adapters.CategorySpinnerAdapter;
import com.zoho.desk.asap.asap_community.adapters.TopicListAdapter;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.ZDeskEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the topics of a category (or of the chosen sub-category), all of them or the most popular
 * or most discussed ones, a page at a time.
 */
public class CommunityTopicListFragment extends CommunityBaseFragment implements CommunityFragmentContract.TopicListFragmentAdapterContract {

    /**
     * Page size sent as limit. A page that comes back exactly this full is taken to mean more
     * topics may follow, so load-more stays on.
     */
    private static final int TOPICS_FETCH_LIMIT = 15;

    /**
     * categoryId is the parent category, from the arguments or the permalink lookup.
     * selectedCategoryId is what requests use; it starts equal to categoryId and changes only when
     * the sub-category spinner picks another entry.
     */
    private String categoryId, categoryTitle, permalink, selectedCategoryId;
    private boolean isLocked;
    /**
     * from is the 1-based index of the next topic to request and grows by the size of each page
     * received. filter is the filter spinner position, where 0 means the plain topic list.
     */
    private int from = 1, filter = 0;
    private RecyclerView mRecyclerView;
    private View mProgressBar;
    private FloatingActionButton addTopic;
    private Spinner subCategorySpinner, filterSpinner;
    private TopicListAdapter mAdapter;
    /**
     * Holds every topic loaded since the last reset, in page order, and this same list is given to
     * the adapter.
     */
    private List<CommunityTopic> topics = new ArrayList<>();

    /**
     * Builds the fragment for a known category, whose id, title and lock state onCreate reads back
     * from the arguments.
     */
    public static CommunityTopicListFragment newInstance(String categoryId, String categoryTitle, int postCount, boolean isLocked) {
        CommunityTopicListFragment fragment = new CommunityTopicListFragment();
        Bundle args = new Bundle();
        args.putString("communityCategoryId", categoryId);
        args.putString("communityCategoryTitle", categoryTitle);
        args.putInt("communityPostCount", postCount);
        args.putBoolean("communityIsLocked", isLocked);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment from a category permalink only. categoryId then stays null, so
     * onActivityCreated looks the category up over the network before anything loads.
     */
    public static CommunityTopicListFragment newInstance(String permalink) {
        CommunityTopicListFragment fragment = new CommunityTopicListFragment();
        Bundle args = new Bundle();
        args.putString("permaLink", permalink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getString("communityCategoryId");
        categoryTitle = getArguments().getString("communityCategoryTitle");
        isLocked = getArguments().getBoolean("communityIsLocked");
        permalink = getArguments().getString("permaLink");
        // Requests start from the parent category until the sub-category spinner picks another.
        selectedCategoryId = categoryId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_topic_list, container, false);
        mErrorLayout = view.findViewById(R.id.desk_error_layout);
        mProgressBar = view.findViewById(R.id.desk_community_topic_list_loader);
        subCategorySpinner = view.findViewById(R.id.desk_community_sub_category_spinner);
        filterSpinner = view.findViewById(R.id.desk_community_topic_filter_spinner);
        addTopic = view.findViewById(R.id.desk_community_add_topic);
        addTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.COMMUNITY_NEW_TOPIC_CLICK, null, null);
                Intent intent = new Intent(getActivity(), AddEditTopicActivity.class);
                // The new topic goes into whichever sub-category is currently chosen, and request
                // code 1 brings the result back to onActivityResult.
                intent.putExtra("communityCategoryId", selectedCategoryId);
                startActivityForResult(intent, 1);
            }
        });
        mRecyclerView = view.findViewById(R.id.desk_community_topic_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnTouchListener(hideKeyboardListener);
        mRecyclerView.addOnScrollListener(new DeskRecyclerViewScrollListener(addTopic, prefUtil.isUserSignedIn()));
        mAdapter = new TopicListAdapter(mRecyclerView, new DeskLoadmoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while topics is empty, so it never asks for a later page
                // before the first reset load has filled the list.
                if (!topics.isEmpty()) {
                    fetchTopics(false);
                }
            }
        }, getActivity(), DeskCommonUtil.getColorMap());
        mAdapter.topicItemListener = this;
        mRecyclerView.setAdapter(mAdapter);
        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(getContext(), R.array.community_topic_filters, R.layout.layout_community_sub_category_drop_down_item);
        filterSpinner.setAdapter(filterAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner can report its initial selection when it is laid out. Because filter
                // is already 0, that first call is skipped, and only a real change starts a reset
                // load.
                if (position != filter) {
                    filter = position;
                    triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.COMMUNITY_TOPIC_LIST_FILTER_CHANGE, selectedCategoryId, String.valueOf(position));
                    fetchTopics(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setHasOptionsMenu(true);
        searchRecyclerView = view.findViewById(R.id.deskCommunity_search_recycleView);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setSearchViews(searchRecyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a category from the arguments, or with neither argument, the views and the first
        // load can go ahead at once; otherwise the category must first be resolved by permalink.
        if (categoryId != null || permalink == null) {
            setCategoryViews();
            fetchTopics(true);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("permalink", permalink);
        ZDPortalCommunityAPI.getCommunityCategoryWithPermalink(new ZDPortalCallback.CommunityCategoryCallback() {
            @Override
            public void onCommunityCategoryDownloaded(CommunityCategory communityCategory) {
                // Both ids are set so that later requests and the sub-category lookup in
                // setCategoryViews use the resolved category.
                categoryId = selectedCategoryId = String.valueOf(communityCategory.getId());
                categoryTitle = communityCategory.getName();
                isLocked = communityCategory.getIsLocked();
                // The reply can arrive after the fragment was detached, and view work or
                // getContext would then fail, so it is skipped.
                if (isAdded()) {
                    setCategoryViews();
                    fetchTopics(true);
                }
            }

            @Override
            public void onException(ZDPortalException exception) {
                if (isAdded()) {
                    mProgressBar.setVisibility(View.GONE);
                    serverMsgResource = R.string.DeskPortal_Errormsg_topics_fetch_failed;
                    handleError(exception, false);
                }
            }
        }, params);
    }

    /**
     * Applies the lock state and sign-in state to the add button and the adapter, then fills the
     * sub-category spinner from the local database. When no sub-categories are stored, the spinner
     * is hidden.
     */
    private void setCategoryViews() {
        mAdapter.locked = isLocked;
        // Adding a topic needs a signed-in user and an unlocked category.
        boolean canAdd = prefUtil.isUserSignedIn() && !isLocked;
        addTopic.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        mAdapter.hasFab(canAdd);
        // Copied into a new ArrayList so that an entry can be inserted at the front.
        final List<CommunityCategoryEntity> subCategories = new ArrayList<>(DeskCommunityDatabase.getInstance(getContext()).getCategories(categoryId));
        if (subCategories.isEmpty()) {
            subCategorySpinner.setVisibility(View.GONE);
            return;
        }
        // A leading entry with the parent's id and title lets the user go back to the whole
        // category. For example, with stored sub-categories A and B, the spinner shows parent, A,
        // B.
        CommunityCategoryEntity allTopics = new CommunityCategoryEntity();
        allTopics.setId(categoryId);
        allTopics.setName(categoryTitle);
        subCategories.add(0, allTopics);
        subCategorySpinner.setAdapter(new CategorySpinnerAdapter(getContext(), R.layout.layout_community_sub_category_drop_down_item, subCategories));
        subCategorySpinner.setVisibility(View.VISIBLE);
        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String subCategoryId = subCategories.get(position).getId();
                // The initial selection is position 0, the parent entry, whose id already equals
                // selectedCategoryId, so no duplicate load happens.
                if (!subCategoryId.equals(selectedCategoryId)) {
                    selectedCategoryId = subCategoryId;
                    triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.COMMUNITY_SUB_CATEGORY_CHANGE, subCategoryId, subCategories.get(position).getName());
                    fetchTopics(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Loads one page. With reset true it restarts at index 1, shows the loader and replaces
     * topics; with reset false it appends the page fetched from the current from. Example: a first
     * page of 15 moves from to 16 and keeps load-more on. A next page of 7 moves it to 23 and
     * turns load-more off, because 7 is below 15.
     */
    private void fetchTopics(final boolean reset) {
        if (reset) {
            from = 1;
            mProgressBar.setVisibility(View.VISIBLE);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", selectedCategoryId);
        params.put("from", String.valueOf(from));
        params.put("limit", String.valueOf(TOPICS_FETCH_LIMIT));
        ZDPortalCallback.CommunityTopicsCallback callback = new ZDPortalCallback.CommunityTopicsCallback() {
            @Override
            public void onCommunityTopicsDownloaded(DeskTopicsList deskTopicsList) {
                if (!isAdded()) {
                    return;
                }
                // A null data list counts as an empty page.
                List<CommunityTopic> fetched = deskTopicsList.getData() != null ? deskTopicsList.getData() : new ArrayList<CommunityTopic>();
                // topics is cleared only after the new page has arrived, so a failed reset load
                // leaves the earlier topics in the list.
                if (reset) {
                    topics.clear();
                }
                topics.addAll(fetched);
                from += fetched.size();
                mProgressBar.setVisibility(View.GONE);
                mAdapter.setTopics(topics, reset);
                mAdapter.setHasLoadMoreData(fetched.size() == TOPICS_FETCH_LIMIT);
                // A list that is still empty after the download is routed through onException with
                // code 104, so the no-data message shows instead of a blank list.
                if (topics.isEmpty()) {
                    onException(new ZDPortalException(104, "No data"));
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onException(ZDPortalException exception) {
                if (!isAdded()) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                // A failed page stops further load-more requests until the next reset load.
                mAdapter.setHasLoadMoreData(false);
                emptyMsgResource = R.string.DeskPortal_Nodatamsg_topics;
                serverMsgResource = R.string.DeskPortal_Errormsg_topics_fetch_failed;
                // If topics are already listed, the list stays visible and handleError is told so.
                // If none are listed, the list is hidden behind the error view.
                if (topics.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                handleError(exception, !topics.isEmpty());
            }
        };
        // filter 1 and 2 pick the most popular and most discussed calls, and any other value uses
        // the plain list. All three calls share the same params and callback.
        if (filter == 1) {
            ZDPortalCommunityAPI.getMostPopularTopics(callback, params);
        } else if (filter == 2) {
            ZDPortalCommunityAPI.getMostDiscussedTopics(callback, params);
        } else {
            ZDPortalCommunityAPI.getTopics(callback, params);
        }
    }

    /**
     * Hides the error view and reloads from the first page with the current category and filter.
     */
    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        fetchTopics(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, reloads from the first page and tells the host
        // activity the list changed. selectedCategoryId is null only while no category is known
        // yet.
        if (resultCode == Activity.RESULT_OK && selectedCategoryId != null) {
            fetchTopics(true);
            if (getTopicListFragmentActivityContract() != null) {
                getTopicListFragmentActivityContract().onTopicsListChanged();
            }
        }
    }

    @Override
    public void onTopicItemClicked(String topicId, String topicCategoryId, boolean isTopicLocked, String topicData) {
        // topicData is a JSON string of a CommunityTopic. It is parsed only for the subject logged
        // with the click event and is passed on unchanged.
        CommunityTopic topic = gson.fromJson(topicData, CommunityTopic.class);
        triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST, ZDeskEvents.Event.CLICK, ZDeskEvents.SourceOfTheEvent.TOPICS_LIST,
                ZDeskEvents.ActionName.COMMUNITY_TOPIC_LIST_CLICK, topicId, topic.getSubject());
        if (getTopicListFragmentActivityContract() != null) {
            // The host receives the parent categoryId, not the selected sub-category, and an empty
            // string when the title is null or empty.
            getTopicListFragmentActivityContract().onTopicItemClicked(topicId, isTopicLocked, categoryId, topicCategoryId,
                    TextUtils.isEmpty(categoryTitle) ? "" : categoryTitle, topicData, ZDeskEvents.SourceOfTheEvent.TOPICS_LIST);
        }
    }
}
