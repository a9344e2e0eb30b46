/*
 * Shows one community topic and its comment thread in a RecyclerView, with a bottom bar for likes,
 * comment count and following. The topic comes from JSON passed in the arguments, from a topic id,
 * or from a permalink; the permalink path fetches the topic's category before anything is bound.
 * The adapter's load-more callback drives the work: its first call fetches the full topic details,
 * and later calls page comments using the `from` offset. Like, follow and delete change the screen
 * at once and undo the change if the request's LiveData reports failure. Results from the add/edit
 * activities are merged into the view model's LiveData and the adapter.
 */
package com.zoho.desk.asap.asap_community.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.adapters.CommunityTopicCommentsAdapter;
import com.zoho.desk.asap.asap_community.activities.AddEditTopicActivity;
import com.zoho.desk.asap.asap_community.activities.AddEditTopicCommentActivity;
import com.zoho.desk.asap.asap_community.data.CommunityCategoryCallback;
import com.zoho.desk.asap.asap_community.data.CommunityCategoryRepository;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.asap_community.utils.CommunityAppState;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.asap_community.viewmodels.CommunityCategoryViewModel;
import com.zoho.desk.asap.asap_community.viewmodels.TopicDetailsViewModel;
import com.zoho.desk.asap.asap_community.viewmodels.FollowTopicResultCallback;
import com.zoho.desk.asap.asap_community.viewmodels.VoteTopicResultCallback;
import com.zoho.desk.asap.asap_community.viewmodels.DeleteTopicCommentResultCallback;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.fragments.DeskBaseFragment;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.common.ZohoDeskCommonUtil;
import com.zoho.desk.richtexteditorjava.ZDEditorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter contract, so the comments adapter calls back into editTopic, deleteTopic,
 * editComment, deleteComment and commentReply when the user acts on a row.
 */
public class CommunityTopicDetailsFragment extends DeskBaseFragment  implements CommunityFragmentContract.TopicDetailsFragmentAdapterContract  {

    /**
     * Size of one comment page; setComments assumes pages of 15 when it decides whether another
     * page exists.
     */
    private static final int COMMENTS_FETCH_LIMIT = 15;
    private View mRootView, mProgressBar;
    private RecyclerView mCommunityTopicCommentsRecyclerView;
    private CommunityTopicCommentsAdapter mCommunityTopicCommentsAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * from is the 1-based offset of the next comment page; setComments advances it after each
     * result.
     */
    private int totalItemCount = 0, from = 1;
    /**
     * isInit makes only the first comment fetch attach an observer. isFromAddComment is set after
     * a comment is added locally, so the next load-more call skips a network fetch.
     */
    private boolean isInit = true, isFromAddComment = false;
    private String mTopicPermaLink, mTopicId;
    private CommunityTopic mForumData;
    private FloatingActionButton addComment;
    /**
     * Flattened list from the last comment fetch, with each comment followed by its replies;
     * handleActivityResult edits entries of it in place.
     */
    private List<CommunityTopicCommentEntity> mCommentsList;
    private DeskBaseFragment.DeskRecyclerViewScrollListener mTopicDetailsScrollListener;
    private View footerView, followingIndicator;
    /**
     * Topic without its content, either decoded from the arguments or copied in
     * checkForSingleCateg; it is what the adapter is first built with.
     */
    private CommunityTopicEntity topicData;
    /**
     * isLocked comes from the arguments or the category check and is ORed with the topic's own
     * lock wherever it is used. isDetailsFetched switches load-more from fetching details to
     * paging comments. isFromOrientationChange is true when the fragment is recreated from saved
     * state.
     */
    private boolean isLocked, isCategoryFollowing = false, isDetailsFetched = false, isFromOrientationChange = false;
    /**
     * Resolved lazily by getFragmentActivityContract and cached here.
     */
    protected CommunityFragmentContract.TopicDetailsActivityContract activityContract;
    private ImageView likeImg, commentImg;
    private TextView likeCount, commentsCount, followersCount, followMsg;
    /**
     * Set only by getForumData; changeLikeProps and changeFollowProps write optimistic like and
     * follow values into its current topic.
     */
    private LiveData<DeskModelWrapper<CommunityTopicEntity>> mTopicDetails;
    private TopicDetailsViewModel mTopicDetailsViewModel;
    private ZohoDeskPrefUtil prefUtil;
    /**
     * Adapter position of a newly added comment, handed to loadComments; -1 means no new comment.
     */
    private int newCommentNotifPos = -1;
    /**
     * Becomes true once the topic is edited or deleted; read through shouldNotifyList.
     */
    private boolean notifyList;
    private Activity mActivity;
    /**
     * followViewMsg and followCountViewMsg are computed in bindBottomUI and applied by its delayed
     * runnable, which reads these fields when it runs.
     */
    private String categoryId, followCountViewMsg = "", followViewMsg = "", subcategoryId;

    private Gson gson = new Gson();

    public CommunityTopicDetailsFragment() {
    }

    /**
     * Permalink launch: the topic id is unknown until initTopicFetchAndPopulateData resolves the
     * permalink, and the event source is always the permalink launch.
     */
    public static CommunityTopicDetailsFragment newInstance(String permaLink) {
        CommunityTopicDetailsFragment fragment = new CommunityTopicDetailsFragment();
        Bundle args = new Bundle();
        args.putString("permaLink", permaLink);
        args.putString("sourceOfTheEvent", ZDeskEvents.SourceOfTheEvent.TOPIC_LAUNCH_WITH_PERMA_LINK.toString());
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Id-only launch: with no topic JSON, nothing is bound in onCreateView and onActivityCreated
     * starts the fetch.
     */
    public static CommunityTopicDetailsFragment newInstance(String topicId, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        CommunityTopicDetailsFragment fragment = new CommunityTopicDetailsFragment();
        Bundle args = new Bundle();
        args.putString("communityTopicId", topicId);
        if(sourceOfTheEvent != null){
            args.putString("sourceOfTheEvent", sourceOfTheEvent.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Full launch: the topic JSON lets onCreateView bind the adapter and bottom bar at once,
     * before any network result arrives.
     */
    public static CommunityTopicDetailsFragment newInstance(String topicId, boolean isLocked, String categoryId, String subCategoryId, String topicdata,ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        CommunityTopicDetailsFragment fragment = new CommunityTopicDetailsFragment();
        Bundle args = new Bundle();
        args.putString("communityTopicId", topicId);
        args.putBoolean("communityIsLocked", isLocked);
        args.putString("communityCategoryId", categoryId);
        args.putString("communitySubCategoryId", subCategoryId);
        args.putString("communityTopicData", topicdata);
        if(sourceOfTheEvent != null){
            args.putString("sourceOfTheEvent", sourceOfTheEvent.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the fragment is being recreated; load-more then delays its
        // first comment fetch.
        isFromOrientationChange = savedInstanceState != null;
        prefUtil = ZohoDeskPrefUtil.getInstance(getContext());
        if (getArguments() != null) {
            mTopicId = getArguments().getString("communityTopicId");
            mTopicPermaLink = getArguments().getString("permaLink");
            // The lock flag and category ids are read only when topic JSON was passed, because
            // only the full newInstance stores them.
            if(getArguments().getString("communityTopicData")!= null) {
                isLocked = getArguments().getBoolean("communityIsLocked");
                categoryId = getArguments().getString("communityCategoryId");
                subcategoryId = getArguments().getString("communitySubCategoryId");
                String topicdata = getArguments().getString("communityTopicData");
                topicData = gson.fromJson(topicdata, CommunityTopicEntity.class);
                if(topicData != null) {
                    // Clearing the content makes bindBottomUI hide the like button and return
                    // early, so counts and follow state stay unset until the fetched details
                    // arrive through setForumData.
                    topicData.setContent(null);
                }
            }
        }
        mActivity = getActivity();

        // The launch event is sent only on a first creation, so a recreated fragment does not log
        // the launch again.
        if(savedInstanceState == null) {
            String topicId = null;
            String topicSubject = null;
            if (topicData != null) {
                topicId = String.valueOf(topicData.getId());
                topicSubject = topicData.getSubject();
            }
            ZDeskEvents.SourceOfTheEvent sourceOfTheEvent = null;
            if(getArguments().getString("sourceOfTheEvent") != null){
                // Turns the enum name stored by newInstance back into the enum constant.
                sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.valueOf(getArguments().getString("sourceOfTheEvent"));
            }
            triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_DETAILS, ZDeskEvents.Event.LAUNCH, sourceOfTheEvent, null, topicId, topicSubject);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_community_topic_details, container, false);

        mProgressBar = mRootView.findViewById(R.id.desk_community_topic_view_page_loading);
        mErrorLayout = mRootView.findViewById(R.id.desk_error_layout);
        // Tints the bg_topic_type drawable with the theme's layout colour; the setter used depends
        // on the drawable's runtime type, and any other type is left as it is.
        Drawable wrapDrawable = getContext().getResources().getDrawable(R.drawable.bg_topic_type);
        int deskLayoutBg = DeskCommonUtil.getThemeColor(getContext(), R.attr.deskLayoutColor, R.color.desk_light_theme_background);
        if (wrapDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) wrapDrawable).getPaint().setColor(deskLayoutBg);
        }
        else if (wrapDrawable instanceof GradientDrawable) {
            ((GradientDrawable) wrapDrawable).setColor(deskLayoutBg);
        }
        else if (wrapDrawable instanceof ColorDrawable) {
            ((ColorDrawable) wrapDrawable).setColor(deskLayoutBg);
        }

        mCommunityTopicCommentsRecyclerView = mRootView.findViewById(R.id.desk_community_tpoics_comments);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
        mCommunityTopicCommentsRecyclerView.setLayoutManager(mLayoutManager);


        addComment = mRootView.findViewById(R.id.desk_community_topic_add_comment);
        addComment.setOnClickListener(addCommentClickListener);
        // The add-comment button starts hidden; checkAndShowFAB shows it once the topic's lock
        // state is known.
        addComment.setVisibility(View.GONE);
        footerView = mRootView.findViewById(R.id.topic_bottom_menu);
        followingIndicator = mRootView.findViewById(R.id.follow_button);

        likeImg = mRootView.findViewById(R.id.desk_community_tpoics_view_page_like_image);
        likeCount = mRootView.findViewById(R.id.desk_community_tpoics_view_page_like_count);
        followMsg = mRootView.findViewById(R.id.desk_community_tpoics_follow);
        followersCount = mRootView.findViewById(R.id.desk_community_tpoics_followers_count);
        commentImg = mRootView.findViewById(R.id.desk_community_tpoics_view_page_comment_image);
        commentsCount = mRootView.findViewById(R.id.desk_community_tpoics_view_page_comment_count);

        // The scroll listener is given the button; canShow later decides whether the listener may
        // bring it back while scrolling.
        mTopicDetailsScrollListener = new DeskBaseFragment.DeskRecyclerViewScrollListener(addComment,false);
        mCommunityTopicCommentsRecyclerView.setOnScrollListener(mTopicDetailsScrollListener);
        // Only when the topic came in the arguments is the list bound here; otherwise
        // topicDetailsObserver or checkForSingleCateg binds it after a fetch.
        if (topicData != null) {
            bindAdapterAndBottomView(topicData);
        }
        return mRootView;
    }

    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        if(topicData != null){
            getForumData();
        }
        else {
            initTopicFetchAndPopulateData();
        }
    }

    private void bindAdapterAndBottomView(CommunityTopicEntity forumTopicEntity) {
        // The adapter gets the topicData field, while the argument is used only for the bottom
        // bar. The adapter's load-more listener is what drives every topic and comment fetch.
        mCommunityTopicCommentsAdapter = new CommunityTopicCommentsAdapter(mCommunityTopicCommentsRecyclerView, loadmoreListener, topicData, mActivity, DeskCommonUtil.getColorMap(), mTopicId, isLocked);
        mCommunityTopicCommentsAdapter.pageFinishedListener = pageFinishedListener;
        mCommunityTopicCommentsAdapter.contract = this;
        // Setting the adapter is what first triggers the load-more callback, which starts the
        // detail fetch.
        mCommunityTopicCommentsRecyclerView.setAdapter(mCommunityTopicCommentsAdapter);
        bindBottomUI(forumTopicEntity);
    }

    /**
     * Called once with the content-less topic and again on every details update, so every listener
     * and visibility is set explicitly on each call.
     */
    private void bindBottomUI(CommunityTopicEntity forumTopicEntity){

        footerView.setVisibility(View.VISIBLE);
        // Empty content means the details are not loaded yet; returning here leaves the follow
        // button and all counts untouched.
        if(TextUtils.isEmpty(forumTopicEntity.getContent())){
            likeImg.setVisibility(View.GONE);
            return;
        }
        else {
            likeImg.setVisibility(View.VISIBLE);
            likeImg.setImageResource(forumTopicEntity.getIsVoted() ? R.drawable.ic_action_topic_liked : R.drawable.ic_action_topic_like);
            // The listener is cleared first, so voting is possible only when the topic is
            // unlocked, the user is signed in and has not voted yet; a vote cannot be undone from
            // here.
            likeImg.setOnClickListener(null);
            if(!forumTopicEntity.getIsLocked() && prefUtil.isUserSignedIn() && !forumTopicEntity.getIsVoted()) {
                likeCount.setTag(R.id.community_topic_id, forumTopicEntity.getId());
                likeImg.setTag(R.id.community_topic_id, forumTopicEntity.getId());
                likeImg.setImageResource(R.drawable.ic_action_topic_like);
                likeImg.setOnClickListener(likeClickListener);
                likeCount.setOnClickListener(likeClickListener);
            }
        }



        // The follow button is interactive only when the screen is not locked, the user is signed
        // in, the topic's category is not followed and the user is not the topic's creator.
        if(!isLocked && prefUtil.isUserSignedIn() && !isCategoryFollowing && !prefUtil.getCurrentUserID().equals(String.valueOf(forumTopicEntity.getCreator().getId()))) {

            followersCount.setTextColor(DeskCommonUtil.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse));
            followingIndicator.setBackground(getDrawable());
            followingIndicator.setTag(R.id.community_topic_id, forumTopicEntity.getId());
            // The community_follow tag holds the current following state; mFollowClickListener
            // reads and flips it.
            followingIndicator.setTag(R.id.community_follow, forumTopicEntity.getIsFollowing());
            followingIndicator.setOnClickListener(mFollowClickListener);
            followingIndicator.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.VISIBLE);
            followViewMsg = getLocalisedString(forumTopicEntity.getIsFollowing() ? R.string.DeskPortal_Community_Options_following : R.string.DeskPortal_Community_Options_follow);
            // In this branch the count text is the bare number, which the follow click listener
            // parses; the other branch adds the followers label.
            followCountViewMsg = String.valueOf( forumTopicEntity.getFollowersCount());
            followingIndicator.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.VISIBLE);
            followMsg.setVisibility(View.VISIBLE);


        }
        else {
            followersCount.setTextColor(DeskCommonUtil.getThemeColor(getContext(), android.R.attr.textColorSecondary, R.color.desk_light_theme_textColorSecondary));
            followCountViewMsg = forumTopicEntity.getFollowersCount() + " " + getString(R.string.DeskPortal_Community_Label_followers);
            followingIndicator.setBackground(null);
            followingIndicator.setOnClickListener(null);
            followingIndicator.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.VISIBLE);
            followMsg.setVisibility(View.GONE);
            followingIndicator.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.GONE);
        }

        // Tapping the comment count or icon opens the add-comment screen under the same sign-in
        // and lock rules as the button.
        if(prefUtil.isUserSignedIn() && !isLocked && !forumTopicEntity.getIsLocked()){
            commentsCount.setOnClickListener(addCommentClickListener);
            commentImg.setOnClickListener(addCommentClickListener);
        }

        // The texts are set 100 ms later through a Handler on the calling thread's looper. The
        // like and comment counts come from the captured entity, but the follow texts are read
        // from the fields when the runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                likeCount.setText(String.valueOf(forumTopicEntity.getLikeCount()));
                 commentsCount.setText(String.valueOf(forumTopicEntity.getCommentCount()));
                followMsg.setText(followViewMsg);
                followersCount.setText(followCountViewMsg);
            }
        },100);


    }

    /**
     * An entity with a null id and empty content tells AddEditTopicCommentActivity to create a new
     * comment; eventType 0 means add, and position 0 means a new top-level comment is inserted at
     * index 0 of the cached list.
     */
    private View.OnClickListener addCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommunityTopicCommentEntity commentEntity = new CommunityTopicCommentEntity();
            commentEntity.setId(null);
            commentEntity.setContent("");
            triggerAddEditComment(commentEntity, 0, 0);
        }
    };

    /**
     * The first call fetches the topic details; every later call pages comments. After a local add
     * the fetch is skipped once, because the new comment is already in the cached list, and both
     * add flags are reset.
     */
    private DeskLoadmoreAdapter.OnLoadMoreListener loadmoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if(!isDetailsFetched){
                getForumData();
            }else {
                firstVisiblePos = ((LinearLayoutManager)mCommunityTopicCommentsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (!isFromAddComment) {
                    if(isFromOrientationChange){
                        // When recreated, the first comment fetch waits 500 ms before it starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                triggerCommentsFetch();
                            }
                        },500);
                    }else {
                        triggerCommentsFetch();
                    }


                } else {
                    // A recreated fragment still fetches comments after an add, because its list
                    // was not rebuilt locally.
                    if(isFromOrientationChange){
                        triggerCommentsFetch();
                    }
                    isFromAddComment = false;
                    newCommentNotifPos = -1;
                }
            }
        }
    };

    /**
     * The editor reports that a page finished loading; the adapter is touched only on the UI
     * thread, and nothing runs if the fragment has no activity.
     */
    private ZDEditorUtils.OnPageFinishedListener pageFinishedListener = new ZDEditorUtils.OnPageFinishedListener() {
        @Override
        public void onPageFinished() {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (mCommunityTopicCommentsAdapter.topicData != null) {
                        // Marks the topic's content as loaded so the adapter does not treat the
                        // topic row as still loading.
                        mCommunityTopicCommentsAdapter.topicData.isContentLoaded(true);
                    }
                    mCommunityTopicCommentsAdapter.setLoadMoreFinished();
                }
            };
            if (getActivity() != null) {
                getActivity().runOnUiThread(runnable);
            }
        }
    };


    /**
     * The scroll listener is first told not to show the button. If the conditions fail, the
     * button's visibility is left as it is. A missing configuration counts as replies allowed.
     */
    private void checkAndShowFAB(boolean isTopicLocked){
        mTopicDetailsScrollListener.canShow(false);
        if(prefUtil.isUserSignedIn() && !isLocked && !isTopicLocked) {
            if(CommunityAppState.getInstance().configuration == null || CommunityAppState.getInstance().configuration.isReplyAllowed()) {
                addComment.setVisibility(View.VISIBLE);
                mTopicDetailsScrollListener.canShow(true);
            }

        }
    }


    /**
     * isDetailsFetched is set before the request, so the next load-more call pages comments. The
     * observer is added only when the LiveData has no active observers, which keeps a retry from
     * registering it twice.
     */
    private void getForumData() {
        isDetailsFetched = true;
        mTopicDetails = mTopicDetailsViewModel.getTopic(mTopicId, false);
        if( mTopicDetails != null && !mTopicDetails.hasActiveObservers()) {
            mTopicDetails.observe(this, topicDetailsObserver);

        }
    }

    /**
     * In an id-only launch no adapter exists yet, so the first non-null topic binds it; every
     * update then goes through setForumData.
     */
    Observer<DeskModelWrapper<CommunityTopicEntity>> topicDetailsObserver = new Observer<DeskModelWrapper<CommunityTopicEntity>>() {

        @Override
        public void onChanged(DeskModelWrapper<CommunityTopicEntity> forumTopicEntityDeskModelWrapper) {
            if(mCommunityTopicCommentsAdapter == null && forumTopicEntityDeskModelWrapper != null && forumTopicEntityDeskModelWrapper.getData() != null){
                bindAdapterAndBottomView(forumTopicEntityDeskModelWrapper.getData());
            }
            if(mForumData != null){
                firstVisiblePos = ((LinearLayoutManager)mCommunityTopicCommentsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            }
            if(forumTopicEntityDeskModelWrapper != null) {
                setForumData(forumTopicEntityDeskModelWrapper);
            }
        }
    };

    private int firstVisiblePos = 0;
    /**
     * Ignored once the fragment is detached. The adapter update is posted to the RecyclerView, and
     * the topic is re-bound at row 0. The adapter's lock flag combines the screen lock with the
     * topic lock.
     */
    public void setForumData(DeskModelWrapper<CommunityTopicEntity> forumTopicEntityDeskModelWrapper) {
        if (!isAdded()) {
            return;
        }
        final CommunityTopicEntity forumTopic = forumTopicEntityDeskModelWrapper.getData();

        ProgressBar progressBar = mRootView.findViewById(R.id.desk_community_topic_view_page_loading);
        progressBar.setVisibility(View.GONE);
        if(forumTopic != null) {
            checkAndShowFAB(forumTopic.getIsLocked());
            mCommunityTopicCommentsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mCommunityTopicCommentsAdapter.isLocked = isLocked || forumTopic.getIsLocked();
                    mCommunityTopicCommentsAdapter.topicData = forumTopic;
                    mCommunityTopicCommentsAdapter.notifyItemChanged(0);
                }
            });
            bindBottomUI(forumTopicEntityDeskModelWrapper.getData());
        }
        else if(forumTopicEntityDeskModelWrapper.getException() != null){
            handleError(forumTopicEntityDeskModelWrapper.getException(), false);
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CommunityCategoryRepository repository = CommunityCategoryRepository.getInstance(getContext().getApplicationContext());
        // The view model is scoped to this fragment, so it survives a configuration change. Its
        // database must be set before any getTopic call below.
        mTopicDetailsViewModel = new ViewModelProvider(this).get(TopicDetailsViewModel.class);
        mTopicDetailsViewModel.database = DeskCommunityDatabase.getInstance(getContext());
        // Without topic JSON the topic is fetched by id or permalink. With it, signed-in users
        // watch the followed category ids to hide the follow button.
        if(topicData == null) {
            initTopicFetchAndPopulateData();
        }
        else {
            if (prefUtil.isUserSignedIn()) {
                CommunityCategoryViewModel mCommunityCategoryViewModel = new ViewModelProvider(this).get(CommunityCategoryViewModel.class);
                mCommunityCategoryViewModel.repository = repository;
                // If the repository holds no followed ids yet, they are seeded from the local
                // database; the query runs on the calling thread.
                if (mCommunityCategoryViewModel.repository.followedCategoryIds.getValue() == null || mCommunityCategoryViewModel.repository.followedCategoryIds.getValue().getData() == null) {
                    DeskModelWrapper<List<String>> deskModelWrapper = new DeskModelWrapper<List<String>>();
                    deskModelWrapper.setData(mCommunityCategoryViewModel.repository.database.categoryDao().getFollowedCategoryIds());
                    mCommunityCategoryViewModel.repository.followedCategoryIds.setValue(deskModelWrapper);
                }
                mCommunityCategoryViewModel.repository.followedCategoryIds.observe(this, new Observer<DeskModelWrapper<List<String>>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<List<String>> followedCategIds) {
                        // A match on either the category or the subcategory id marks the category
                        // as followed for this screen and the adapter. This path only ever sets
                        // the flag to true.
                        if (followedCategIds.getData() != null && (followedCategIds.getData().contains(categoryId) || followedCategIds.getData().contains(subcategoryId))) {
                            isCategoryFollowing = true;
                            mCommunityTopicCommentsAdapter.isCategoryFollowing = true;
                            mCommunityTopicCommentsAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * The id path feeds topicDetailsObserver directly. The permalink path uses a local observer
     * that learns the real topic id and then runs the category check before binding.
     */
    private void initTopicFetchAndPopulateData(){

        mProgressBar.setVisibility(View.VISIBLE);
        Observer<DeskModelWrapper<CommunityTopicEntity>> observer = new Observer<DeskModelWrapper<CommunityTopicEntity>>() {
            @Override
            public void onChanged(DeskModelWrapper<CommunityTopicEntity> forumTopicDeskModelWrapper) {

                // Sets the message that handleError shows if the topic fetch fails.
                serverMsgResource = R.string.DeskPortal_Errormsg_topics_fetch_failed;
                if (forumTopicDeskModelWrapper != null && forumTopicDeskModelWrapper.getException() != null) {
                    mProgressBar.setVisibility(View.GONE);
                    handleError(forumTopicDeskModelWrapper.getException(), false);

                } else if (forumTopicDeskModelWrapper != null && forumTopicDeskModelWrapper.getData() != null) {
                    final CommunityTopicEntity forumTopic = forumTopicDeskModelWrapper.getData();
                    // The resolved id replaces the permalink for every later fetch and action on
                    // this screen.
                    mTopicId = forumTopic.getId();
                    checkForSingleCateg(forumTopic);

                }
            }
        };
        if (mTopicId != null) {

            mTopicDetailsViewModel.getTopic(mTopicId, false).observe(this, topicDetailsObserver);
        } else if (mTopicPermaLink != null) {
            mTopicDetailsViewModel.getTopic(mTopicPermaLink, true).observe(this, observer);
        }
    }


    /**
     * Fetches the topic's category from the API; the callback publishes the result into a local
     * MutableLiveData. Observing after the request starts still gets the result, because LiveData
     * hands its latest value to a new active observer.
     */
    private void checkForSingleCateg(final CommunityTopicEntity topic){
        CommunityCategoryRepository repository = CommunityCategoryRepository.getInstance(getContext().getApplicationContext());
        CommunityCategoryViewModel mCommunityCategoryViewModel = new ViewModelProvider(this).get(CommunityCategoryViewModel.class);
        mCommunityCategoryViewModel.repository = repository;
        CommunityCategoryRepository categoryRepository = mCommunityCategoryViewModel.repository;
        MutableLiveData<DeskModelWrapper<CommunityCategory>> mCommunityCategory = new MutableLiveData<>();
        DeskModelWrapper<CommunityCategory> categoryWrapper = new DeskModelWrapper<>();
        ZDPortalCommunityAPI.getCommunityCategory(new CommunityCategoryCallback(categoryRepository, categoryWrapper, mCommunityCategory), topic.getCategoryId(), null);

        mCommunityCategory.observe(this, new Observer<DeskModelWrapper<CommunityCategory>>() {
            @Override
            public void onChanged(DeskModelWrapper<CommunityCategory> deskModelWrapper) {

                if(deskModelWrapper.getData() != null) {

                    DeskCommunityDatabase database = DeskCommunityDatabase.getInstance(getContext().getApplicationContext());

                    CommunityCategory category = deskModelWrapper.getData();
                    // Both ids start as the topic's category. If that category has a parent, the
                    // parent becomes categoryId and the topic's category stays the subcategory.
                    subcategoryId = topic.getCategoryId();
                    categoryId = topic.getCategoryId();
                    boolean categLocked = false, parentLocked = false, parentFollowing = false, catFollowing = false;
                    catFollowing = category != null ? category.getIsFollowing() : false;
                    if(category != null && category.getParentCategoryId() != null){
                        categLocked = category.getIsLocked();
                        categoryId = category.getParentCategoryId();
                        // The parent's lock and follow state come from the local database; if the
                        // parent is not cached, both stay false.
                        CommunityCategoryEntity categoryEntity = database.categoryDao().getCategoryById(category.getParentCategoryId());
                        if(categoryEntity != null) {
                            parentFollowing = categoryEntity.isFollowing();
                            parentLocked = categoryEntity.isLocked();
                        }
                    }

                    // The topic is shown only when no community category is configured, when
                    // either id matches the configured one, or when the category is null. For
                    // example, with "A" configured and the topic in subcategory "B" under parent
                    // "A", categoryId is "A" and the topic shows. A topic in an unrelated
                    // top-level category "C" leads to the error branch.
                    if(TextUtils.isEmpty(prefUtil.getCommunityCategoryId()) || prefUtil.getCommunityCategoryId().equals(categoryId) || prefUtil.getCommunityCategoryId().equals(subcategoryId) || category == null) {
                        isLocked = categLocked || parentLocked || topic.getIsLocked();
                        subcategoryId = topic.getCategoryId();
                        isCategoryFollowing = catFollowing || parentFollowing;
                        Gson gson = new Gson();
                        // The JSON round trip makes a separate topic object, so clearing its
                        // content does not change the entity held by the LiveData.
                        final String topicdata = gson.toJson( topic);
                        topicData = gson.fromJson(topicdata, CommunityTopicEntity.class);
                        topicData.setContent(null);
                        mProgressBar.setVisibility(View.GONE);
                        bindAdapterAndBottomView(topicData);
                    }
                    else {
                        // Handled like a server error carrying code 106.
                        ZDPortalException exception = new ZDPortalException(106, "Server exception");
                        handleError(exception,false);
                    }
                }
                else {

                    if(deskModelWrapper.getException() != null){
                        handleError(deskModelWrapper.getException(),false);

                    }
                }
            }

        });

    }

    /**
     * Only the first call attaches an observer. Later calls just request the page at `from` and
     * add no observer, so all results are handled by the observer attached on the first call.
     */
    private void triggerCommentsFetch() {


        if (isInit) {
            isInit = false;
            fetchAndObserveComments(from);
        } else {
            mTopicDetailsViewModel.getComments(mTopicId, from);
        }

    }

    /**
     * Flattens the thread: each top-level comment is followed by its replies, and each reply is
     * marked as a reply and given its parent's id. For example, A with replies r1 and r2, then B,
     * becomes [A, r1, r2, B], and totalSize passed on is 2.
     */
    private void fetchAndObserveComments(int from) {
        mTopicDetailsViewModel.getComments(mTopicId, from).observe(this, new Observer<List<CommunityTopicCommentEntity>>() {
            @Override
            public void onChanged(List<CommunityTopicCommentEntity> commentEntities) {
                if(commentEntities != null){
                    List<CommunityTopicCommentEntity> mCommentList=new ArrayList<CommunityTopicCommentEntity>();
                    for(CommunityTopicCommentEntity communityTopicCommentEntity : commentEntities){
                        mCommentList.add(communityTopicCommentEntity);
                        if(communityTopicCommentEntity.getReplies() != null) {
                            for (CommunityTopicCommentEntity subCommentList : communityTopicCommentEntity.getReplies()) {
                                subCommentList.setCommentId(communityTopicCommentEntity.getId());
                                subCommentList.setReply(true);
                                mCommentList.add(subCommentList);
                            }
                        }
                    }

                    setComments(mCommentList, isFromAddComment, newCommentNotifPos, commentEntities.size());
                }
            }
        });
    }

    /**
     * Skipped when the fragment is detached. The work is posted to the RecyclerView. `from` grows
     * by totalSize minus the adapter's current list size; for example, from 1 with an empty
     * adapter and 15 results becomes 16.
     */
    public void setComments(List<CommunityTopicCommentEntity> comments, boolean isFromAddComment, int newCommentNotifPos, int totalSize) {
        if (!this.isAdded()) {
            return;
        }

        mCommentsList = comments;
        mCommunityTopicCommentsRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                mCommunityTopicCommentsAdapter.setLoadMoreFinished();
                int oldSize = mCommunityTopicCommentsAdapter.comments.size();
                // For a normal page, more data is assumed only when the old size plus 15 equals
                // the new total. For example, old 15 and total 30 keep load-more on, but total 22
                // turns it off. After an add, the adapter's current flag is kept.
                int currentFetchCount = isFromAddComment ? 1 : 15;
                from = from+(totalSize - oldSize);
                boolean hasLoadMoreData = true;

                // The check uses the field's current value, while the count above uses the value
                // passed in.
                if (CommunityTopicDetailsFragment.this.isFromAddComment) {
                    hasLoadMoreData = mCommunityTopicCommentsAdapter.hasLoadMoreData();
                } else {
                    if(oldSize+currentFetchCount != totalSize) {
                        hasLoadMoreData = false;
                    }
                }
                mCommunityTopicCommentsAdapter.setHasLoadMoreData(hasLoadMoreData);


                // Comments are loaded only after fetchOauthAndTrigger supplies a token, which the
                // adapter stores first. The callback does nothing if the adapter is gone, and an
                // empty list is not passed on.
                DeskCommonUtil.ImgOauthCallback imgOauthCallback = new DeskCommonUtil.ImgOauthCallback() {

                    @Override
                    public void onTokenCallCompleted(String currentToken) {
                        if(mCommunityTopicCommentsAdapter == null){
                            return;
                        }
                        mCommunityTopicCommentsAdapter.setCurrentToken(currentToken);

                        if (!comments.isEmpty()) {
                            mCommunityTopicCommentsAdapter.loadComments(comments, newCommentNotifPos);
                        }
                    }
                };
                DeskCommonUtil.getInstance().fetchOauthAndTrigger(getContext(), imgOauthCallback);
            }
        });

    }

    /**
     * Background for the interactive follow button: accent-coloured fill, a 4 dp corner radius and
     * a 2 px accent stroke.
     */
    protected GradientDrawable getDrawable() {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(DeskCommonUtil.getInstance().getAccentColor(getContext()));
        drawable.setCornerRadius(ZohoDeskCommonUtil.dpToPx(getContext(), 4));
        drawable.setStroke(2, DeskCommonUtil.getInstance().getAccentColor(getContext()));
        return drawable;
    }

    /**
     * Optimistic toggle. For example, a non-following user with count 7 sees "following" and 8 at
     * once, and the cached topic is updated; if the request fails or returns false, the text,
     * count, tag and cached topic go back to 7.
     */
    private View.OnClickListener mFollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            triggerAnEvent(ZDeskEvents.ActionName.COMMUNITY_FOLLOW);
            final String topicId = (String) view.getTag(R.id.community_topic_id);
            final boolean isFollow = (boolean) view.getTag(R.id.community_follow);
            view.setTag(R.id.community_follow, !isFollow);
            int followersCountInt = 0;

            // The count is parsed only when its text is all digits; it is a bare number in the
            // interactive branch of bindBottomUI.
            if (TextUtils.isDigitsOnly(followersCount.getText())) {
                followersCountInt = Integer.valueOf(followersCount.getText().toString());
            }
            followMsg.setText(isFollow ? R.string.DeskPortal_Community_Options_follow : R.string.DeskPortal_Community_Options_following);
            followersCount.setText(String.valueOf(isFollow ? followersCountInt-1 : followersCountInt + 1));
            changeFollowProps(!isFollow, isFollow ? followersCountInt-1 : followersCountInt + 1);

            // The pre-click count, kept so the failure observer can restore it.
            final int originalCount = followersCountInt;
            TopicDetailsViewModel viewModel = mTopicDetailsViewModel;
            MutableLiveData<DeskModelWrapper<Boolean>> request = new MutableLiveData<>();
            DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();
            // Follow and unfollow share one callback, which publishes the outcome into `request`.
            FollowTopicResultCallback callback = new FollowTopicResultCallback(viewModel, responseWrapper, request);
            if (isFollow) {
                ZDPortalCommunityAPI.unFollowTopic(callback, topicId, null);
            } else {
                ZDPortalCommunityAPI.followTopic(callback, topicId, null);
            }
            request.observe(CommunityTopicDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                @Override
                public void onChanged(DeskModelWrapper<Boolean> deskModelWrapper) {
                    if (deskModelWrapper.getException() != null || !deskModelWrapper.getData()) {
                        handleError(deskModelWrapper.getException(), true);
                        followMsg.setText(isFollow ? R.string.DeskPortal_Community_Options_following : R.string.DeskPortal_Community_Options_follow);
                        followersCount.setText(String.valueOf(originalCount));
                        view.setTag(R.id.community_follow, isFollow);
                        changeFollowProps(isFollow, originalCount);
                    }

                }
            });

        }
    };

    /**
     * One-way vote. The icon turns liked and both listeners are removed at once, so the vote
     * cannot be sent twice. For example, 4 becomes 5, and a failed or false response restores 4,
     * the icon and the listeners.
     */
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            triggerAnEvent(ZDeskEvents.ActionName.COMMUNITY_LIKE);
            String topicId = (String) view.getTag(R.id.community_topic_id);
            likeImg.setImageResource(R.drawable.ic_action_topic_liked);
            int likeCountInt = 0;

            if (TextUtils.isDigitsOnly(likeCount.getText())) {
                likeCountInt = Integer.valueOf(likeCount.getText().toString());

            }
            likeCount.setText(String.valueOf(likeCountInt + 1));
            likeImg.setOnClickListener(null);
            likeCount.setOnClickListener(null);
            changeLikeProps(true, likeCountInt + 1);
            final int originalCount = likeCountInt;

            TopicDetailsViewModel viewModel = mTopicDetailsViewModel;
            MutableLiveData<DeskModelWrapper<Boolean>> request = new MutableLiveData<>();
            DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();
            ZDPortalCommunityAPI.voteTopic(new VoteTopicResultCallback(viewModel, responseWrapper, request), topicId, null);
            request.observe(CommunityTopicDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                @Override
                public void onChanged(DeskModelWrapper<Boolean> deskModelWrapper) {
                    if (deskModelWrapper.getException() != null || !deskModelWrapper.getData()) {
                        handleError(deskModelWrapper.getException(), true);
                        likeImg.setImageResource(R.drawable.ic_action_topic_like);
                        likeCount.setText(String.valueOf(originalCount));
                        likeImg.setOnClickListener(likeClickListener);
                        likeCount.setOnClickListener(likeClickListener);
                        changeLikeProps(false, originalCount);
                    }

                }
            });
        }
    };

    /**
     * Writes only into mTopicDetails' current topic and does not call setValue, so observers are
     * not notified; nothing happens when getForumData has not run.
     */
    private void changeFollowProps(boolean isFollowing, int count) {
        if(mTopicDetails != null && mTopicDetails.getValue() != null && mTopicDetails.getValue().getData() != null){
            mTopicDetails.getValue().getData().setIsFollowing(isFollowing);
            mTopicDetails.getValue().getData().setFollowersCount(String.valueOf(count));
        }
    }

    /**
     * Same as changeFollowProps, for the vote flag and like count.
     */
    private void changeLikeProps(boolean isLiked, int count) {
        if(mTopicDetails != null && mTopicDetails.getValue() != null && mTopicDetails.getValue().getData() != null){
            mTopicDetails.getValue().getData().setIsVoted(isLiked);
            mTopicDetails.getValue().getData().setLikeCount(String.valueOf(count));
        }
    }

    /**
     * The comment travels as JSON; eventType 0 means add and 1 means edit, and position is the
     * adapter position of the edited row. Request code 1 is shared with editTopic, and both
     * results come back through onActivityResult.
     */
    public void triggerAddEditComment(CommunityTopicCommentEntity commentEntity, int eventType, int position) {
        triggerAnEvent(ZDeskEvents.ActionName.COMMUNITY_REPLY_CLICK);
        Intent intent = new Intent(mActivity, AddEditTopicCommentActivity.class);
        Gson gson = new Gson();
        String communityComment = gson.toJson(commentEntity);
        intent.putExtra("topicId", mTopicId);
        intent.putExtra("conversationType", 0);
        intent.putExtra("communityComment", communityComment);
        intent.putExtra("eventType", eventType);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is not checked; handleActivityResult tells a topic result from a
        // comment result by the "topic" extra.
        if (resultCode == Activity.RESULT_OK) {
            String topicStr = data.getStringExtra("topic");
            boolean isEdited = data.getBooleanExtra("isEdited", false);
            int position = data.getIntExtra("position", 0);
            String commentStr = data.getStringExtra("comment");
            handleActivityResult(topicStr, commentStr, isEdited, position);

        }
    }

    private CommunityFragmentContract.TopicDetailsActivityContract getFragmentActivityContract() {
        if(this.activityContract == null) {
            this.activityContract = ((CommunityFragmentContract.TopicDetailsActivityContract) new ASAPContractUtil<>().checkAndGetContract(this));

        }
        return activityContract;
    }

    /**
     * A non-empty topic string means the topic was edited; otherwise the result is a comment that
     * was either edited or added.
     */
    private void handleActivityResult(String topicStr, String commentStr, boolean isEdited, int position){



        if (!TextUtils.isEmpty(topicStr) ){
            if(getFragmentActivityContract() != null) {
                getFragmentActivityContract().onTopicEdited();
            }
            notifyList = true;
            CommunityTopicEntity forumTopic = gson.fromJson(topicStr, CommunityTopicEntity.class);
            // Re-setting the view model's topic value makes its observers re-bind the topic row
            // and the bottom bar.
            if(mTopicDetailsViewModel.topicDetails != null && mTopicDetailsViewModel.topicDetails.getValue() != null && mTopicDetailsViewModel.topicDetails.getValue().getData() != null){
                DeskModelWrapper<CommunityTopicEntity> deskModelWrapper = mTopicDetailsViewModel.topicDetails.getValue();
                deskModelWrapper.setData(forumTopic);
                mTopicDetailsViewModel.topicDetails.setValue(deskModelWrapper);
            }
        }
        else {
            CommunityTopicCommentEntity comment = gson.fromJson(commentStr, CommunityTopicCommentEntity.class);

            if(isEdited){
                if(getFragmentActivityContract() != null) {
                    getFragmentActivityContract().onCommentEdited();
                }
                // The adapter position is 2 ahead of the index in mCommentsList; for example,
                // position 5 edits mCommentsList entry 3. The entry is changed in place and marked
                // unloaded so its content is rendered again.
                CommunityTopicCommentEntity commentEntity = mCommentsList.get(position - 2);
                commentEntity.setContent(comment.getContent());
                commentEntity.setAttachments(comment.getAttachments());
                commentEntity.setModifiedTime(comment.getModifiedTime());
                commentEntity.setContentLoaded(false);
                mCommunityTopicCommentsAdapter.notifyItemChanged(position);
            }
            else {
                if(getFragmentActivityContract() != null) {
                    getFragmentActivityContract().onCommentAdded();
                }
                // With this flag set, the next load-more call skips the network fetch once.
                isFromAddComment = true;
                int notifyPos = 0;
                if(mTopicDetailsViewModel.topicDetails != null && mTopicDetailsViewModel.topicDetails.getValue() != null && mTopicDetailsViewModel.topicDetails.getValue().getData() != null){
                    DeskModelWrapper<CommunityTopicEntity> deskModelWrapper = mTopicDetailsViewModel.topicDetails.getValue();
                    CommunityTopicEntity topic = mTopicDetailsViewModel.topicDetails.getValue().getData();
                    int commentCount = 0;
                    // An empty or non-numeric count counts as 0; for example, "12" becomes "13",
                    // and "" becomes "1".
                    if(!TextUtils.isEmpty(topic.getCommentCount()) && TextUtils.isDigitsOnly(topic.getCommentCount())) {
                        commentCount = Integer.valueOf(topic.getCommentCount());
                    }
                    topic.setCommentCount(String.valueOf(commentCount + 1));
                    topic.isContentLoaded(false);
                    deskModelWrapper.setData(topic);
                    mTopicDetailsViewModel.topicDetails.setValue(deskModelWrapper);
                }
                // Adds the new comment to the cached comment list instead of refetching.
                if(mTopicDetailsViewModel.topicComments != null && mTopicDetailsViewModel.topicComments.getValue() != null){
                    List<CommunityTopicCommentEntity> comments = mTopicDetailsViewModel.topicComments.getValue();
                    // A reply goes under its parent comment; the position after that thread is notified
                    boolean isReply = false;
                    int replyPosition = 0;
                    for(CommunityTopicCommentEntity commentEntity : comments){
                        // replyPosition counts rows, including each comment's replies, up to and
                        // including the parent's thread. For example, with A having 2 replies,
                        // then B, then C, a reply to B gives 3 after A and 4 after B, so position
                        // becomes 4.
                        replyPosition++;
                        if(commentEntity.getReplies() != null) {
                            replyPosition += commentEntity.getReplies().size();
                        }
                        // Every comment visited, up to the parent, is marked unloaded so its
                        // content is rendered again after the change.
                        commentEntity.setContentLoaded(false);
                        // Comment ids are compared as numbers, parsed from their strings.
                        if(!TextUtils.isEmpty(comment.getCommentId()) && Long.valueOf(comment.getCommentId()).longValue() == Long.valueOf(commentEntity.getId()).longValue()) {
                            List<CommunityTopicCommentEntity> replies = new ArrayList<>();
                            if(commentEntity.getReplies() != null) {
                                replies = commentEntity.getReplies();
                            }
                            replies.add(comment);
                            commentEntity.setReplies(replies);
                            isReply = true;
                            break;
                        }
                    }
                    if(!isReply) {
                        // A top-level comment is inserted at the position returned by the
                        // activity, which is 0 when the add button started it.
                        comments.add(position, comment);
                    }
                    else {
                        position = replyPosition;
                    }
                    mTopicDetailsViewModel.topicComments.setValue(comments);
                    notifyPos = position;
                }
                newCommentNotifPos = notifyPos;
            }
            // Both an edit and an add end with a full refresh of the adapter.
            mCommunityTopicCommentsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * eventType 1 opens AddEditTopicActivity in edit mode; its "topic" result extra is picked up
     * by handleActivityResult.
     */
    @Override
    public void editTopic(CommunityTopicEntity topic) {
        triggerAnEvent(ZDeskEvents.ActionName.COMMUNITY_TOPIC_EDIT);
        Gson gson = new Gson();
        String topicStr = gson.toJson(topic);
        Intent intent = new Intent(getActivity(), AddEditTopicActivity.class);
        intent.putExtra("eventType", 1);
        intent.putExtra("forumData", topicStr);
        startActivityForResult(intent, 1);
    }

    /**
     * Asks for confirmation first. On success it shows a toast, tells the host activity, sets
     * notifyList and leaves the screen through the back action; on failure it shows the error.
     */
    @Override
    public void deleteTopic(final String id) {
        DeskCommonUtil.getAlertDialog(getContext(),getString(R.string.DeskPortal_Tickets_Label_delete_ticket_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mTopicDetailsViewModel.deleteTopic(id).observe(CommunityTopicDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                            @Override
                            public void onChanged(DeskModelWrapper<Boolean> deskModelWrapper) {
                                mProgressBar.setVisibility(View.GONE);
                                if(deskModelWrapper.getException() != null){

                                    handleError(deskModelWrapper.getException(),true);
                                }
                                else {
                                    Toast.makeText(getContext(), R.string.DeskPortal_Toastmsg_topic_deleted, Toast.LENGTH_SHORT).show();
                                    if(getFragmentActivityContract() != null) {
                                        getFragmentActivityContract().onTopicDeleted();
                                    }
                                    notifyList = true;
                                    getActivity().onBackPressed();
                                }


                            }
                        });



                    }
        }).create().show();
    }

    @Override
    public void editComment(CommunityTopicCommentEntity commentEntity, int pos) {
        // eventType 1 opens the comment editor in edit mode at the given adapter position.
        triggerAddEditComment(commentEntity, 1, pos);
    }

    @Override
    public void deleteComment(final String commentId, final String replyId, final int pos) {
        DeskCommonUtil.getAlertDialog(getContext(),getString(R.string.DeskPortal_Tickets_Label_delete_ticket_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        TopicDetailsViewModel viewModel = mTopicDetailsViewModel;
                        MutableLiveData<DeskModelWrapper<Boolean>> request = new MutableLiveData<>();
                        DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();
                        DeleteTopicCommentResultCallback callback = new DeleteTopicCommentResultCallback(viewModel, responseWrapper, request);
                        if (TextUtils.isEmpty(replyId)) {
                            ZDPortalCommunityAPI.deleteTopicComment(callback, mTopicId, commentId, null);
                        } else {
                            ZDPortalCommunityAPI.deleteTopicCommentReply(callback, mTopicId, replyId, commentId, null);
                        }
                        request.observe(CommunityTopicDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                            @Override
                            public void onChanged(DeskModelWrapper<Boolean> deskModelWrapper) {
                                // A null wrapper, null data or false counts as failure and only
                                // shows the failure toast.
                                if (deskModelWrapper != null && deskModelWrapper.getData() != null && deskModelWrapper.getData()) {
                                    Toast.makeText(getContext(), R.string.DeskPortal_Toastmsg_comment_delete_success, Toast.LENGTH_SHORT).show();
                                    String deletedId = !TextUtils.isEmpty(replyId) ? replyId : commentId;
                                    if (mCommunityTopicCommentsAdapter.comments != null) {
                                        int index = 0;
                                        CommunityTopicCommentEntity deletedComment = null;
                                        // Finds the deleted row in the adapter's flattened list by
                                        // id; if the id is not found, nothing is removed.
                                        for (CommunityTopicCommentEntity commentEntity : mCommunityTopicCommentsAdapter.comments) {
                                            if (deletedId != null && deletedId.equals(commentEntity.getId())) {
                                                deletedComment = commentEntity;
                                                break;
                                            }
                                            index++;
                                        }
                                        if (deletedComment != null) {
                                            // Removing a comment also removes the replies listed right after it
                                            List<CommunityTopicCommentEntity> removedComments = new ArrayList<>();
                                            removedComments.add(deletedComment);
                                            // Deleting a top-level comment also removes the reply
                                            // rows that directly follow it. For example, deleting
                                            // A from [A, r1, r2, B] leaves [B]. Deleting a reply
                                            // removes only its own row.
                                            if (!deletedComment.isReply()) {
                                                int next = index + 1;
                                                while (next < mCommunityTopicCommentsAdapter.comments.size() && mCommunityTopicCommentsAdapter.comments.get(next).isReply()) {
                                                    removedComments.add(mCommunityTopicCommentsAdapter.comments.get(next));
                                                    next++;
                                                }
                                                mCommunityTopicCommentsAdapter.comments.removeAll(removedComments);
                                            } else {
                                                mCommunityTopicCommentsAdapter.comments.remove(index);
                                            }
                                        }
                                    }
                                    // A reply deletion that leaves rows behind is animated at pos,
                                    // and the rows after it are rebound. Every other case uses a
                                    // full refresh.
                                    if (mCommunityTopicCommentsAdapter.comments != null && mCommunityTopicCommentsAdapter.comments.size() > 0 && !TextUtils.isEmpty(replyId)) {
                                        mCommunityTopicCommentsAdapter.notifyItemRemoved(pos);
                                        mCommunityTopicCommentsAdapter.notifyItemRangeChanged(pos + 1, mCommunityTopicCommentsAdapter.getItemCount());
                                    } else {
                                        mCommunityTopicCommentsAdapter.notifyDataSetChanged();
                                    }
                                    // Also drops the comment or reply from the view model's cache,
                                    // so a later fetch does not bring it back from there.
                                    mTopicDetailsViewModel.removeCommentCache(commentId, replyId);
                                    if(getFragmentActivityContract() != null) {
                                        getFragmentActivityContract().onCommentDeleted();
                                    }
                                } else {
                                    Toast.makeText(getContext(), R.string.DeskPortal_Toastmsg_comment_delete_failure, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });



                    }
                }).create().show();
    }

    @Override
    public void commentReply(String commentId) {
        CommunityTopicCommentEntity commentEntity = new CommunityTopicCommentEntity();
        commentEntity.setId(null);
        commentEntity.setContent("");
        commentEntity.setCommentId(commentId);
        triggerAddEditComment(commentEntity, 0, 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Marks the cached topic's content as unloaded and re-sets it, so the next time the topic is
     * shown its content is rendered again.
     */
    @Override
    public void onDetach() {
        if(mTopicDetailsViewModel.topicDetails != null && mTopicDetailsViewModel.topicDetails.getValue() != null && mTopicDetailsViewModel.topicDetails.getValue().getData() != null){
            DeskModelWrapper<CommunityTopicEntity> deskModelWrapper = mTopicDetailsViewModel.topicDetails.getValue();
            CommunityTopicEntity topic = mTopicDetailsViewModel.topicDetails.getValue().getData();
            topic.isContentLoaded(false);
            deskModelWrapper.setData(topic);
            mTopicDetailsViewModel.topicDetails.setValue(deskModelWrapper);
        }
        super.onDetach();
    }

    /**
     * Click events carry the topic id and subject only when topicData is known; otherwise both are
     * null.
     */
    private void triggerAnEvent(ZDeskEvents.ActionName actionName) {
        String topicId = null;
        String topicSubject = null;
        if (topicData != null) {
            topicId = String.valueOf(topicData.getId());
            topicSubject = topicData.getSubject();
        }
        triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_DETAILS, ZDeskEvents.Event.CLICK, null, actionName, topicId, topicSubject);
    }


    /**
     * True after the topic was edited or deleted from this screen.
     */
    public boolean shouldNotifyList() {
        return notifyList;
    }

}
