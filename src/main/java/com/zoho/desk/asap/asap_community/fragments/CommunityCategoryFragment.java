/*
 * Shows the list of community categories and routes the user onward from it. Once the host
 * activity is created, the code binds a view model to the shared category repository and calls
 * fetchCategories. That call publishes any cached categories, starts a server fetch and observes
 * the repository's live data, whose every emission drives the loader, list, error or empty state
 * and a one-time jump into a lone category. Follow toggles and item clicks come back from the
 * adapter through its contract, and a failed follow is reverted on the item. The floating button
 * opens the topic editor, and any returning result fetches the categories again.
 */
package com.zoho.desk.asap.asap_community.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.response.CommunityPreference;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.adapters.CommunityCategoryAdapter;
import com.zoho.desk.asap.asap_community.activities.AddEditTopicActivity;
import com.zoho.desk.asap.asap_community.data.CategoriesFetchCallback;
import com.zoho.desk.asap.asap_community.data.CommunityCategoryRepository;
import com.zoho.desk.asap.asap_community.data.FollowCategoryCallback;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.asap_community.viewmodels.CommunityCategoryViewModel;
import com.zoho.desk.asap.asap_community.viewmodels.CommunityPreferenceResultCallback;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;

import java.util.List;

public class CommunityCategoryFragment extends CommunityBaseFragment implements CommunityFragmentContract.CategoryFragmentAdapterContract {
    private RecyclerView mRecyclerView;
    private View mProgressBar;
    private CommunityCategoryViewModel viewModel;
    private CommunityCategoryAdapter mAdapter;
    private FloatingActionButton floatingActionButton;

    /**
     * Guards the single-category auto-navigation so it fires at most once per fragment, even
     * across recreation, because it is saved in onSaveInstanceState and restored in onCreate under
     * the key "isTopicsOpened".
     */
    private boolean isTopicsOpened = false;
    /**
     * Filled lazily by getActivityContract; it stays null when the host gives no contract, so
     * every caller checks for null before use.
     */
    private CommunityFragmentContract.CategoryFragmentActivityContract activityContract;

    /**
     * Only a non-null contract is cached, so a null lookup is simply tried again on the next call.
     */
    public CommunityFragmentContract.CategoryFragmentActivityContract getActivityContract() {
        if (activityContract == null) {
            activityContract = new ASAPContractUtil<CommunityFragmentContract.CategoryFragmentActivityContract>().checkAndGetContract(this);
        }
        return activityContract;
    }

    public CommunityCategoryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the flag stops a recreated fragment from auto-opening the single category a
        // second time.
        if (savedInstanceState != null) {
            isTopicsOpened = savedInstanceState.getBoolean("isTopicsOpened");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_community_category, container, false);
        mErrorLayout = view.findViewById(R.id.desk_error_layout);
        mRecyclerView = view.findViewById(R.id.deskCommunity_recycleView);
        mProgressBar = view.findViewById(R.id.deskCommunityLoader);
        // The loader shows from the start; setCommunityList hides it once a non-null list arrives,
        // and the observer hides it when the list is empty.
        mProgressBar.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        floatingActionButton = view.findViewById(R.id.desk_community_add_topic);
        floatingActionButton.setOnClickListener(addNewTopic);
        // Signed-out users get no add-topic button, and the scroll listener below is told the same
        // signed-in state.
        if (!prefUtil.isUserSignedIn()) {
            floatingActionButton.setVisibility(View.GONE);
        }
        mRecyclerView.setOnTouchListener(hideKeyboardListener);
        mRecyclerView.setOnScrollListener(new DeskRecyclerViewScrollListener(floatingActionButton, prefUtil.isUserSignedIn()));
        setHasOptionsMenu(true);
        searchRecyclerView = view.findViewById(R.id.deskCommunity_search_recycleView);
        RecyclerView.LayoutManager searchLayout = new LinearLayoutManager(getContext());
        searchRecyclerView.setLayoutManager(searchLayout);
        // The search list gets its own vertical layout manager before being handed to
        // setSearchViews.
        setSearchViews(searchRecyclerView);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any result, including the one from the topic editor started with request
        // code 1; neither code is checked.
        fetchCategories();
    }

    /**
     * Clears the error layout and brings the loader back before fetching again, so the observer
     * starts from a loading state.
     */
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        fetchCategories();
    }

    private void loadCommunityPreferences() {
        // preferences are requested only once per view model
        if (viewModel.preferenceLiveData == null) {
            viewModel.preferenceLiveData = new MutableLiveData<>();
            ZDPortalCommunityAPI.getCommunityPreference(new CommunityPreferenceResultCallback(viewModel), null);
        }
        // An observer is registered on every call, tied to the fragment's lifecycle; each non-null
        // preference is written to the shared preference store and null values are ignored.
        viewModel.preferenceLiveData.observe(this, new Observer<CommunityPreference>() {
            @Override
            public void onChanged(@Nullable CommunityPreference communityPreference) {
                if (communityPreference != null) {
                    ZohoDeskPrefUtil.getInstance(getContext()).setCommunityPreferences(communityPreference);
                }
            }
        });
    }

    public void fetchCategories() {
        loadCommunityPreferences();
        CommunityCategoryRepository repository = viewModel.repository;
        // Reads the locally stored categories first; passing null returns the full cached list
        // used for instant display.
        List<CommunityCategoryEntity> cachedCategories = repository.database.getCategories(null);
        DeskModelWrapper<List<CommunityCategoryEntity>> wrapper = new DeskModelWrapper<>();
        // show cached categories while they are refreshed from the server
        if (cachedCategories != null && !cachedCategories.isEmpty()) {
            wrapper.setData(cachedCategories);
            wrapper.setBgRefreshing(true);
            repository.categories.setValue(wrapper);
        }
        // The server fetch runs whether or not a cache existed, and the callback is given the same
        // wrapper together with the repository.
        ZDPortalCommunityAPI.getCommunityCategories(new CategoriesFetchCallback(repository, wrapper), null);
        repository.categories.observe(this, new Observer<DeskModelWrapper<List<CommunityCategoryEntity>>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<List<CommunityCategoryEntity>> categories) {
                // The background-refresh indicator follows the wrapper's flag and is forced off
                // further down whenever the wrapper carries an exception.
                if (getBGRefreshContract() != null) {
                    getBGRefreshContract().onBGRefresh(categories != null && categories.isBgRefreshing());
                }
                isEmptyPageShowing = false;
                isNoNetWork = false;

                emptyMsgResource = R.string.DeskPortal_Nodatamsg_communities;
                serverMsgResource = R.string.DeskPortal_Errormsg_community_fetch_failed;

                // Only a present but zero-length list counts as empty; null data does not. For
                // example, 3 cached items marked refreshing give false and show the list, while a
                // server reply of [] gives true and hides the loader, list and button.
                boolean isEmpty = categories != null && categories.getData() != null && categories.getData().isEmpty();
                setCommunityList(categories.getData());
                if (categories.getException() != null) {
                    // The second argument tells handleError whether list content is still on
                    // screen; the empty-page and no-network flags are set only when nothing is
                    // shown.
                    handleError(categories.getException(), !isEmpty);
                    if (isEmpty) {
                        isEmptyPageShowing = true;
                        // Error code 101 additionally sets isNoNetWork for the empty page.
                        if (categories.getException().getErrorCode() == 101) {
                            isNoNetWork = true;
                        }
                    }
                    if (getBGRefreshContract() != null) {
                        getBGRefreshContract().onBGRefresh(false);
                    }
                }

                if (isEmpty) {
                    mProgressBar.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    floatingActionButton.setVisibility(View.GONE);
                } else {
                    mErrorLayout.setVisibility(View.GONE);


                    // Exactly one category that has not been auto-opened is opened directly: the
                    // flag is set first, so a later emission such as the server refresh of the
                    // same single item does not navigate again.
                    if (categories.getData() != null && categories.getData().size() == 1 && !isTopicsOpened) {
                        //single topic case
                        isTopicsOpened = true;
                        CommunityCategoryEntity communityCategoryResponse = categories.getData().get(0);
                        triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_CATEGORIES, ZDeskEvents.Event.AUTO_NAVIGATE, null, ZDeskEvents.ActionName.COMMUNITY_CATEGORY_CLICK, String.valueOf(communityCategoryResponse.getId()), communityCategoryResponse.getName());
                        if (getActivityContract() != null) {
                            getActivityContract().onSingleCategoryCase(communityCategoryResponse.getId(), communityCategoryResponse.getPostCount(), communityCategoryResponse.getSubForumCount(), communityCategoryResponse.isLocked(), communityCategoryResponse.getName());
                        }

                    }
                }
            }
        });


    }

    /**
     * Opens the topic editor with category and sub-category ids of 0 and isFromCommunity set, for
     * a result with request code 1 that onActivityResult turns into a refetch.
     */
    private View.OnClickListener addNewTopic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_CATEGORIES, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.COMMUNITY_NEW_TOPIC_CLICK, null, null);
            Intent intent = new Intent(getActivity(), AddEditTopicActivity.class);
            intent.putExtra("communityCategoryId", 0);
            intent.putExtra("communitySubCategoryId", 0);
            intent.putExtra("isFromCommunity", true);
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Returns at once when the fragment is not attached, and a null list leaves every view as it
     * is.
     */
    public void setCommunityList(List<CommunityCategoryEntity> categories) {
        if (!isAdded()) {
            return;
        }
        if (categories != null) {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            if (categories != null) {
                // The adapter is built only after the OAuth token fetch completes, so the rows can
                // use the token; attachment is checked again because the callback can arrive after
                // the fragment has left.
                DeskCommonUtil.ImgOauthCallback callback = new DeskCommonUtil.ImgOauthCallback() {
                    @Override
                    public void onTokenCallCompleted(String token) {
                        if (!isAdded()) {
                            return;
                        }
                        mAdapter = new CommunityCategoryAdapter(categories, getActivity(), DeskCommonUtil.getColorMap(), mRecyclerView);
                        mAdapter.setCurrentToken(token);
                        // The adapter is set up with the button present and no load-more row, and
                        // its contract is this fragment, so follow and item clicks come back to
                        // onFollowClicked and onCommunityCategoryItemClicked.
                        mAdapter.hasFab(true);
                        mAdapter.setHasLoadMoreData(false);
                        mAdapter.contract = CommunityCategoryFragment.this;
                        mRecyclerView.setAdapter(mAdapter);
                    }
                };
                DeskCommonUtil.getInstance().fetchOauthAndTrigger(getContext(), callback);
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private View.OnClickListener mOnCatergoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            long id = (long) v.getTag(R.id.community_category_id);
            int count = (int) v.getTag(R.id.community_post_count);
            int subForumCount = (int) v.getTag(R.id.community_category_child_count);
            boolean isLocked = (boolean) v.getTag(R.id.community_is_locked);
            Object catergoryName = v.getTag(R.id.community_category_name);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the auto-navigation flag so onCreate can restore it.
        outState.putBoolean("isTopicsOpened", isTopicsOpened);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The repository is a single instance built from the application context and is attached
        // to the view model before fetchCategories, which reads viewModel.repository.
        CommunityCategoryRepository communityCategoryRepository = CommunityCategoryRepository.getInstance(getContext().getApplicationContext());
        // The view model is scoped to this fragment, so preferenceLiveData outlives configuration
        // changes and the preference request is not repeated.
        viewModel = new ViewModelProvider(this).get(CommunityCategoryViewModel.class);
        viewModel.repository = communityCategoryRepository;
        fetchCategories();
    }

    @Override
    public void onFollowClicked(String categoryId, boolean isFollowing, final int position) {
        CommunityCategoryRepository repository = viewModel.repository;
        MutableLiveData followLiveData = new MutableLiveData<>();
        DeskModelWrapper followWrapper = new DeskModelWrapper<>();
        FollowCategoryCallback callback = new FollowCategoryCallback(repository, isFollowing, categoryId, followWrapper, followLiveData);
        if (isFollowing) {
            ZDPortalCommunityAPI.unFollowCategory(callback, categoryId, null);
        } else {
            ZDPortalCommunityAPI.followCategory(callback, categoryId, null);
        }
        followLiveData.observe(this, new Observer<DeskModelWrapper>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper deskModelWrapper) {
                // Only failures are acted on; a success needs no change here.
                if (deskModelWrapper.getException() != null) {
                    handleError(deskModelWrapper.getException(), true);
                    if (mAdapter != null) {
                        // revert the follow state of the item on failure
                        if (mAdapter.categories != null && mAdapter.categories.get(position) != null) {
                            // Inverts the following flag of the entity at the clicked position and
                            // rebinds that row, so a failed follow on row 2 shows its earlier
                            // state again.
                            CommunityCategoryEntity entity = mAdapter.categories.get(position);
                            entity.setFollowing(!entity.isFollowing());
                            mAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCommunityCategoryItemClicked(String categoryId, int totalCount, int subForum, boolean isLocked, String categoryName) {
        triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_CATEGORIES, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.COMMUNITY_CATEGORY_CLICK, categoryId, categoryName);
        if (getActivityContract() != null) {
            getActivityContract().onCommunityCategoryItemClicked(categoryId, totalCount, subForum, isLocked, categoryName);
        }
    }
}
