/*
 * Hosts the community screens in one container: a category list, a topic list for a chosen
 * category and a topic's details, each added on top of the last. The hosted fragments call back
 * through the contract methods. Clicks open the next screen, while edit, comment and delete events
 * only raise flags. On Back the activity pops the stack, re-enables the uncovered fragment's menu,
 * makes that fragment reload once if its flag is set, and resets the toolbar title. The flags and
 * the last category title survive recreation through the saved state bundle.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.fragments.CommunityBaseFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityCategoryFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityTopicDetailsFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityTopicListFragment;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.activities.DeskModuleBaseActivity;
import com.zoho.desk.asap.common.utils.ZDeskEvents;

public class CommunityActivity extends DeskModuleBaseActivity implements CommunityFragmentContract.CategoryFragmentActivityContract,
        CommunityFragmentContract.TopicDetailsActivityContract, CommunityFragmentContract.TopicListFragmentActivityContract {
    /**
     * Set when topics change under a category; tells onBackPressed to refetch categories once the
     * category list is back on top.
     */
    private boolean shouldNotifyCategory;

    /**
     * Set by topic or comment edits, adds and deletes; tells onBackPressed to notify the topic
     * list once it is uncovered.
     */
    private boolean shouldNotifyTopicsList;
    /**
     * Title of the last opened topic list, put back on the toolbar when Back returns to that list.
     */
    private String categoryTitle;

    @Override
    public void onCommunityCategoryItemClicked(String categoryID, int persmission, int ratingOption, boolean isFollow, String title) {
        openTopicList(categoryID, title, persmission, isFollow, true);
        setTitleToToolbar(title);

    }

    /**
     * Adds the topic list over the current fragment rather than replacing it, so the fragment
     * below keeps its state until Back uncovers it. With addToStack false the transaction is not
     * recorded on the back stack, so Back does not pop it back to the category list.
     */
    private void openTopicList(String categoryID, String title, int persmission, boolean isFollow, boolean addToStack) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment != null) {
            fragment.setMenuVisibility(false);
            Runnable toremove = new Runnable() {
                @Override
                public void run() {
                    fragment.setMenuVisibility(false);
                }
            };
            // Hides the covered fragment's menu once more after 100 ms, on the looper of the
            // calling thread.
            new Handler().postDelayed(toremove, 100);

        }
        categoryTitle = title;
        CommunityTopicListFragment topicListFragment = CommunityTopicListFragment.newInstance(categoryID, title, persmission, isFollow);
        // Only a category fragment below is set as the list's target, with request code -1.
        if (fragment instanceof CommunityCategoryFragment)
            topicListFragment.setTargetFragment(fragment, -1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_container, topicListFragment);
        if (addToStack)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start builds the first fragment; after recreation the fragment manager
        // restores the stack, and only the flags and title are read back.
        if (savedInstanceState == null) {
            setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_community_title));
            Fragment fragment = new CommunityCategoryFragment();
            String commTopicId = getIntent().getStringExtra("permaLink");
            String categParam = "isCategory";
            boolean isCategory = getIntent().getBooleanExtra(categParam, false);
            // A permaLink extra opens a topic list when isCategory is true, and otherwise opens
            // that topic's details.
            if (!TextUtils.isEmpty(commTopicId)) {
                fragment = isCategory ? CommunityTopicListFragment.newInstance(commTopicId) : CommunityTopicDetailsFragment.newInstance(commTopicId);
            }
            String topicId = getIntent().getStringExtra("communityTopicId");
            // communityTopicId is checked last, so it wins over permaLink: with both set, the
            // details for communityTopicId are shown.
            if (!TextUtils.isEmpty(topicId)) {
                fragment = CommunityTopicDetailsFragment.newInstance(topicId, ZDeskEvents.SourceOfTheEvent.TOPIC_LAUNCH_WITH_TOPIC_ID);
            }
            // With neither extra set, the category list is the root screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, null).commit();
        } else {
            shouldNotifyCategory = savedInstanceState.getBoolean("shouldNotifyCommunityCategory");
            shouldNotifyTopicsList = savedInstanceState.getBoolean("shouldNotifyCommunityTopicsList");
            categoryTitle = savedInstanceState.getString("mCommunityCategoryTitle");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("mCommunityCategoryTitle", categoryTitle);
        outState.putBoolean("shouldNotifyCommunityCategory", shouldNotifyCategory);
        outState.putBoolean("shouldNotifyCommunityTopicsList", shouldNotifyTopicsList);
    }

    private void openTopicDetails(CommunityTopicDetailsFragment topicDetailsFragment) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment != null) {
            fragment.setMenuVisibility(false);
        }
        // onTopicItemClicked overwrites this title with the category title after this returns;
        // search selections keep it.
        setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_community_title));

        fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment != null && fragment instanceof CommunityTopicListFragment)
            topicDetailsFragment.setTargetFragment(fragment, -1);
        getSupportFragmentManager().beginTransaction().add(R.id.content_container, topicDetailsFragment).addToBackStack(null).commit();
    }

    @Override
    public void onTopicItemClicked(String topicId, boolean topicFollowingState, String subject, String description, String categoryTitle, String postedBy, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        openTopicDetails(CommunityTopicDetailsFragment.newInstance(topicId, topicFollowingState, subject, description, postedBy, sourceOfTheEvent));
        // The parameter shadows the field, so the stored categoryTitle is not changed here.
        setTitleToToolbar(categoryTitle);
    }

    @Override
    public void onTopicSearchItemSelected(String topicId, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        openTopicDetails(CommunityTopicDetailsFragment.newInstance(topicId, sourceOfTheEvent));
    }

    @Override
    public void onBackPressed() {

        // The top fragment is captured before popping because its target request code is needed
        // once the list below is uncovered.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        super.onBackPressed();
        Fragment backfragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Re-enables the menu that was hidden when this fragment was covered.
        if (backfragment instanceof CommunityBaseFragment) {
            backfragment.setMenuVisibility(true);
            ((CommunityBaseFragment) backfragment).checkAndShowSearch();

        }
        if (backfragment instanceof CommunityCategoryFragment) {
            // Reloads categories at most once per raised flag, then clears the flag.
            if (shouldNotifyCategory) {
                ((CommunityCategoryFragment) backfragment).fetchCategories();
                shouldNotifyCategory = false;
            }
            setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_community_title));
        } else if (backfragment instanceof CommunityTopicListFragment) {
            if (shouldNotifyTopicsList) {
                ((CommunityTopicListFragment) backfragment).onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, null);
                shouldNotifyTopicsList = false;
            }
            setTitleToToolbar(categoryTitle);
        }
    }


    @Override
    public void onTopicsListChanged() {
        shouldNotifyCategory = true;
    }

    @Override
    public void onCommentEdited() {
    }

    /**
     * Each change here only marks the topic list stale; the reload happens on the next Back that
     * uncovers it.
     */
    @Override
    public void onTopicEdited() {
        shouldNotifyTopicsList = true;
    }

    @Override
    public void onCommentAdded() {
        shouldNotifyTopicsList = true;
    }

    @Override
    public void onTopicDeleted() {
        shouldNotifyTopicsList = true;
    }

    @Override
    public void onCommentDeleted() {
        shouldNotifyTopicsList = true;
    }

    @Override
    public void onSingleCategoryCase(String categoryID, int persmission, int ratingOption, boolean isFollow, String title) {
        // Unlike a category click, this adds no back stack entry, so the single category's list
        // acts as the first screen.
        openTopicList(categoryID, title, persmission, isFollow, false);
        setTitleToToolbar(title);
    }


}
