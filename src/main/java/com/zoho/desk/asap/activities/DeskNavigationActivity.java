/*
 * Hosts the portal's community, knowledge base and ticket screens in one content container, and
 * switches between them from a side navigation menu. Drawer choices go through
 * handleNavigationItem, which either clears the back stack and replaces the root fragment, or
 * starts the add-ticket or chat flow and then reselects the earlier item. Within a module,
 * fragment callbacks add detail screens on top with add rather than replace. They hide the covered
 * fragment's menu and make it the new fragment's target. Edit and delete callbacks only set
 * refresh flags, which onBackPressed reads to reload the list that becomes visible; flags, titles
 * and the selected module survive recreation through the saved state.
 */
package com.zoho.desk.asap.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.zoho.desk.asap.R;
import com.zoho.desk.asap.asap_community.fragments.CommunityBaseFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityCategoryFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityTopicDetailsFragment;
import com.zoho.desk.asap.asap_community.fragments.CommunityTopicListFragment;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.asap_tickets.activities.AddEditTicketActivity;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.fragments.TicketDetailsFragment;
import com.zoho.desk.asap.asap_tickets.fragments.TicketListFragment;
import com.zoho.desk.asap.asap_tickets.utils.TicketsFragmentContract;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.asap.kb.fragments.DeskKBArticleDetailsFragment;
import com.zoho.desk.asap.kb.fragments.DeskKBListFragment;
import com.zoho.desk.asap.kb.utils.KBFragmentContract;
import com.zoho.desk.asap.utils.HomeFeatureVisibility;
import com.zoho.desk.asap.utils.ZDPortalHomeUtil;

/**
 * Contains a container for fragments and a sidebar to navigate between the fragments.
 */
public class DeskNavigationActivity extends DeskBaseActivity implements NavigationView.OnNavigationItemSelectedListener, CommunityFragmentContract.CategoryFragmentActivityContract, CommunityFragmentContract.TopicDetailsActivityContract, CommunityFragmentContract.TopicListFragmentActivityContract,
        TicketsFragmentContract.DetailsActivityContract, TicketsFragmentContract.ListFragmentActivityContract, KBFragmentContract.ListFragmentActivityContract {

    /**
     * Refresh flags set by fragment callbacks while a detail screen covers a list; onBackPressed
     * reloads the matching list once it is on top again and then clears the flag.
     */
    private boolean shouldNotifyTicketsList = false;
    private boolean shouldNotifyCommunityCategory = false;
    private boolean shouldNotifyCommunityTopicsList = false;
    /**
     * Title restored when backing into a topic list; showTopicList stores it before adding that
     * list.
     */
    private String communityCategoryTitle;
    private String communitySubCategoryTitle;
    /**
     * Only carries the toolbar text across recreation: read back in onCreate, while
     * onSaveInstanceState writes the toolbar's text rather than this field.
     */
    private String currentTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On recreation only the titles, selected module and refresh flags are read back here; the
        // keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {

            communityCategoryTitle = savedInstanceState.getString("communityCategoryTitle");
            communitySubCategoryTitle = savedInstanceState.getString("communitySubCategoryTitle");
            currentTitle = savedInstanceState.getString("currentTitle");
            selectedModuleId = savedInstanceState.getInt("selectedModuleId");
            shouldNotifyCommunityCategory = savedInstanceState.getBoolean("shouldNotifyCommunityCategory");
            shouldNotifyCommunityTopicsList = savedInstanceState.getBoolean("shouldNotifyCommunityTopicsList");
            shouldNotifyTicketsList = savedInstanceState.getBoolean("shouldNotifyTicketsList");

            // The saved value came from the toolbar itself, so the same title reappears after
            // recreation.
            setToolbarTitle(currentTitle);

        } else {

            long kbCateId = getIntent().getLongExtra("kbCategId", -1);
            long kbArticleId = getIntent().getLongExtra("kbArticleId", -1);
            String kbPermaLink = getIntent().getStringExtra("kbPermaLink");
            boolean isCategory = getIntent().getBooleanExtra("isCateogry", false);
            long communityTopicId = getIntent().getLongExtra("communityTopicId", -1);

            // On a fresh start the item at defaultMenuIndex is selected through the navigation
            // listener, as if picked from the drawer.
            onNavigationItemSelected(navigationView.getMenu().getItem(defaultMenuIndex));
        }
    }

    /**
     * Displays the topic list of the clicked category.
     *
     */
    @Override
    public void onCommunityCategoryItemClicked(String categoryId, int categoryCount, int selectedPosition, boolean isLeafNode, String categoryTitle) {
        // Pushed on the back stack, so back returns to the categories screen.
        showTopicList(categoryId, categoryTitle, categoryCount, isLeafNode, true);
        setToolbarTitle(categoryTitle);
    }

    @Override
    public void onSingleCategoryCase(String categoryId, int categoryCount, int selectedPosition, boolean isLeafNode, String categoryTitle) {

        // Passes false for addToBackStack: with a single category the topic list is the bottom
        // screen, and back does not lead to a category screen.
        showTopicList(categoryId, categoryTitle, categoryCount, isLeafNode, false);
        setToolbarTitle(categoryTitle);
    }

    /**
     * Displays TopicDetailsFragment
     */
    @Override
    public void onTopicItemClicked(String topicId, boolean isPublic, String subject, String categoryId, String title, String permaLink, ZDeskEvents.SourceOfTheEvent event) {
        // showTopicDetails first sets the community title; it is overwritten here with the clicked
        // topic's title.
        showTopicDetails(CommunityTopicDetailsFragment.newInstance(topicId, isPublic, subject, categoryId, permaLink, event));
        setToolbarTitle(title);
    }

    @Override
    public void onTopicSearchItemSelected(String topicId,ZDeskEvents.SourceOfTheEvent event) {
        // The search path passes no title, so the toolbar keeps the community title set in
        // showTopicDetails.
        showTopicDetails(CommunityTopicDetailsFragment.newInstance(topicId,event));
    }

    @Override
    public void onTopicEdited() {
        // Only marks the topic list; the reload happens on the back press that uncovers it.
        shouldNotifyCommunityTopicsList = true;
    }

    /**
     * Marks the topic list for refresh when a comment is added or deleted.
     */
    @Override
    public void onCommentAdded() {
        shouldNotifyCommunityTopicsList = true;
    }

    @Override
    public void onTopicDeleted() {
        shouldNotifyCommunityTopicsList = true;
    }

    @Override
    public void onCommentDeleted() {
        shouldNotifyCommunityTopicsList = true;
    }

    @Override
    public void onCommentEdited() {
    }

    /**
     * Marks the community categories list for refresh when the topics change.
     */
    @Override
    public void onTopicsListChanged() {
        // The categories screen is reloaded through fetchCategories on the back press that brings
        // it to the top.
        shouldNotifyCommunityCategory = true;
    }

    @Override
    public void onBackPressed() {
        // The drawer opens from the end side; if it is open, the back press only closes it and
        // nothing is popped.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Captured before the pop, so this is the fragment being left; its target request code is
        // passed to the uncovered list's onActivityResult below.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (drawer.isDrawerOpen(GravityCompat.END)) {

            drawer.closeDrawer(GravityCompat.END);
        } else {

            super.onBackPressed();
        }

        // Looked up again after the back press, so this is the fragment now on top of the
        // container.
        Fragment fragmentManager = getSupportFragmentManager().findFragmentById(R.id.content_container);
        /**
         * Refreshes the now visible list if changes were flagged while it was hidden.
         */
        if (fragmentManager instanceof CommunityBaseFragment) {
            // Covered fragments had their menus hidden when a screen was added over them, so the
            // uncovered one gets its menu and search back.
            fragmentManager.setMenuVisibility(true);
            ((CommunityBaseFragment) fragmentManager).checkAndShowSearch();
        }

        if (fragmentManager instanceof CommunityCategoryFragment) {

            // Example: onTopicsListChanged set the flag while a topic list was shown; backing into
            // the categories reloads them once and clears the flag.
            if (shouldNotifyCommunityCategory) {

                ((CommunityCategoryFragment) fragmentManager).fetchCategories();

                shouldNotifyCommunityCategory = false;
            }
            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_community_title));

        } else if (fragmentManager instanceof CommunityTopicListFragment) {

            // Worked case: the details were added with setTargetFragment(list, -1). After
            // onTopicEdited, back calls the list's onActivityResult(-1, RESULT_OK, null) and
            // clears the flag.
            if (shouldNotifyCommunityTopicsList) {
                ((CommunityTopicListFragment) fragmentManager).onActivityResult(currentFragment.getTargetRequestCode(), Activity.RESULT_OK, null);
                shouldNotifyCommunityTopicsList = false;
            }
            // Restores the category title stored by showTopicList, replacing the topic title shown
            // on the details screen.
            setToolbarTitle(communityCategoryTitle);
        } else if (fragmentManager instanceof DeskKBListFragment) {

            // The help center list gets back its title, menu and search whenever it is uncovered;
            // it has no refresh flag.
            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
            fragmentManager.setMenuVisibility(true);
            ((DeskKBListFragment)fragmentManager).checkAndShowSearch();

        } else if (fragmentManager instanceof TicketListFragment) {

            // Any of the five ticket callbacks sets this flag. The list receives the details
            // fragment's target request code, which onTicketListItemClicked set to -1.
            if (shouldNotifyTicketsList) {

                fragmentManager.onActivityResult(currentFragment.getTargetRequestCode(), Activity.RESULT_OK, null);
                shouldNotifyTicketsList = false;
            }
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_myticket_title));
            fragmentManager.setMenuVisibility(true);
        }

    }

    /**
     *
     * @param categoryId
     * @param categoryTitle
     * @param categoryCount
     * @param isLeafNode
     * @param addToBackStack
     *
     *  base method to display the topics by using category.
     */
    private void showTopicList(String categoryId, String categoryTitle, int categoryCount, boolean isLeafNode, boolean addToBackStack) {

        // Because add is used below, this fragment stays in the container under the new list, so
        // its options menu is hidden to leave only the new list's menu.
        Fragment fragmentManager = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragmentManager != null) {
            fragmentManager.setMenuVisibility(false);
            final Fragment finalFragmentManager = fragmentManager;
            // The hide is repeated 100 ms later on this thread's looper, after work already queued
            // has run; onBackPressed turns the menu back on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalFragmentManager.setMenuVisibility(false);
                }
            }, 100);
        }

        // Stored before the transaction so onBackPressed can restore it when this topic list is
        // uncovered.
        communityCategoryTitle = categoryTitle;
        CommunityTopicListFragment topicListFragment = CommunityTopicListFragment.newInstance(categoryId, categoryTitle, categoryCount, isLeafNode);
        // Only a categories screen becomes the target, with request code -1; from any other screen
        // the topic list has no target.
        if (fragmentManager instanceof CommunityCategoryFragment) {
            topicListFragment.setTargetFragment((CommunityCategoryFragment) fragmentManager, -1);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_container, topicListFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void popAllBackStack() {

        // popBackStack only queues a pop, so the entry count stays fixed through the loop and one
        // pop is queued per entry. With 3 entries, 3 pops are queued ahead of the replace that the
        // caller commits next.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     *
     * @param topicDetailsFragment
     *
     * base method to display the topic details
     */

    private void showTopicDetails(CommunityTopicDetailsFragment topicDetailsFragment) {

        // The covered fragment stays under the details, so its menu is hidden; unlike
        // showTopicList, no delayed second hide is posted.
        Fragment fragmentManager = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragmentManager != null) {
            fragmentManager.setMenuVisibility(false);
        }

        // A default title; onTopicItemClicked replaces it with the topic title right after this
        // returns.
        setToolbarTitle(getString(R.string.DeskPortal_Dashboard_community_title));
        fragmentManager = getSupportFragmentManager().findFragmentById(R.id.content_container);

        if (fragmentManager != null) {
            // Only a topic list becomes the target, so a flagged refresh reaches it through
            // onActivityResult with code -1 on back.
            if (fragmentManager instanceof CommunityTopicListFragment) {
                topicDetailsFragment.setTargetFragment((CommunityTopicListFragment) fragmentManager, -1);
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.content_container, topicDetailsFragment);
        // Always on the back stack, so back returns to the screen that opened the details.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_desk_navigation, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When the home configuration hides the drawer, the menu item that opens it is hidden too;
        // this runs each time the menu is prepared.
        if(!HomeFeatureVisibility.isNavDrawerVisible(homeConfiguration)){
            menu.findItem(R.id.nav_menu).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putString("communityCategoryTitle", communityCategoryTitle);
        outState.putString("communitySubCategoryTitle", communitySubCategoryTitle);
        // Taken from the toolbar, since setToolbarTitle changes only the view and never the
        // currentTitle field.
        outState.putString("currentTitle", toolbarTitle.getText().toString());
        outState.putInt("selectedModuleId", selectedModuleId);
        outState.putBoolean("shouldNotifyCommunityCategory", shouldNotifyCommunityCategory);
        outState.putBoolean("shouldNotifyCommunityTopicsList", shouldNotifyCommunityTopicsList);
        outState.putBoolean("shouldNotifyTicketsList", shouldNotifyTicketsList);

    }

    @Override
    public void onTicketListItemClicked(TicketEntity ticket) {
        Fragment fragmentManager =
                getSupportFragmentManager().findFragmentById(R.id.content_container);
        TicketDetailsFragment ticketDetailsFragment = TicketDetailsFragment.newInstance(ticket);
        // The ticket list becomes the target with code -1 only when it is on top; onBackPressed
        // passes that code back to it.
        if (fragmentManager instanceof TicketListFragment) {
            ticketDetailsFragment.setTargetFragment((TicketListFragment) fragmentManager, -1);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.content_container, ticketDetailsFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // Example: ticket number 1042 gives the title "#1042"; onBackPressed later restores the
        // my-tickets title.
        setToolbarTitle("#" + ticket.getTicketNumber());

    }

    @Override
    public void onTicketCommentAdded() {
        // Comment, thread and ticket updates all share this one flag, so any number of them cause
        // a single reload on the next back press to the list.
        shouldNotifyTicketsList = true;
    }

    @Override
    public void onTicketCommentDeleted() {
        shouldNotifyTicketsList = true;
    }

    @Override
    public void onTicketCommentEdited() {
        shouldNotifyTicketsList = true;
    }

    @Override
    public void onThreadAdded() {
        shouldNotifyTicketsList = true;
    }

    @Override
    public void onTicketUpdated() {
        shouldNotifyTicketsList = true;
    }

    @Override
    protected final void handleNavigationItem(MenuItem item) {

        // Every branch compares against selectedModuleId, so choosing the module already shown
        // only closes the drawer.
        int id = item.getItemId();
        final Fragment fragmentManager = getSupportFragmentManager().findFragmentById(R.id.content_container);

        // Add ticket is an action, not a screen: the selection moves to it for now, the ticket
        // form opens after 100 ms, and at 200 ms the earlier item is checked and handled again.
        if (id == R.id.desk_nav_add_ticket && selectedModuleId != R.id.desk_nav_add_ticket) {

            final int lastSelectedId = selectedModuleId;
            selectedModuleId = id;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Worked case: picking add ticket from tickets history sets selectedModuleId
                    // to add ticket. The 200 ms call then passes the tickets item, whose id now
                    // differs, so the tickets list is rebuilt and the selection returns to it. If
                    // the earlier id has no menu item, nothing is reselected.
                    if (navigationView.getMenu().findItem(lastSelectedId) != null) {
                        navigationView.setCheckedItem(navigationView.getMenu().findItem(lastSelectedId).getItemId());
                        handleNavigationItem(navigationView.getMenu().findItem(lastSelectedId));
                    }
                }
            }, 200);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(DeskNavigationActivity.this, AddEditTicketActivity.class);
                    startActivity(intent);
                }
            }, 100);

        } else if (id == R.id.desk_nav_community && selectedModuleId != R.id.desk_nav_community && (fragmentManager == null || !(fragmentManager instanceof CommunityCategoryFragment || fragmentManager instanceof CommunityTopicListFragment || fragmentManager instanceof CommunityTopicDetailsFragment))) {

            // Reached only when leaving another module with no community screen on top; the stack
            // is emptied and the categories become the root.
            popAllBackStack();
            CommunityCategoryFragment topicsListFragment = new CommunityCategoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, topicsListFragment, null).commit();
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_community_title));

        } else if (id == R.id.desk_nav_live_chat && selectedModuleId != R.id.desk_nav_live_chat) {

            // Same pattern as add ticket: chat starts after 100 ms and the earlier module is
            // reselected at 200 ms.
            final int lastSelectedId = selectedModuleId;
            selectedModuleId = id;

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (navigationView.getMenu().findItem(lastSelectedId) != null) {
                        navigationView.setCheckedItem(navigationView.getMenu().findItem(lastSelectedId).getItemId());
                        handleNavigationItem(navigationView.getMenu().findItem(lastSelectedId));
                    }
                }
            }, 200);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZDPortalHomeUtil.getInstance().checkAndStartChat(DeskNavigationActivity.this);

                       }
            }, 100);

        } else if (id == R.id.desk_nav_help_center && selectedModuleId != R.id.desk_nav_help_center && (fragmentManager == null || (!(fragmentManager instanceof DeskKBListFragment || fragmentManager instanceof DeskKBArticleDetailsFragment)))) {
            // Skipped when a KB list or article is already on top; otherwise the stack is cleared
            // and a root list from newInstance(true) replaces the container.
            popAllBackStack();
            DeskKBListFragment kbFragment = DeskKBListFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, kbFragment, null).commit();
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_helpcenter_title));
        } else if (id == R.id.desk_nav_tickets_history && selectedModuleId != R.id.desk_nav_tickets_history) {

            // Tickets history has no check on the fragment on top, so it is rebuilt whenever
            // selectedModuleId differs; the reselect after add ticket or chat goes through here.
            popAllBackStack();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, new TicketListFragment(), null).commit();
            setToolbarTitle(getText(R.string.DeskPortal_Dashboard_myticket_title));
        }

        // Closed for every item, including choices that changed nothing.
        drawerLayout.closeDrawer(GravityCompat.END);

        // Set after every branch, so action items keep their own id here until the delayed
        // reselect runs.
        selectedModuleId = item.getItemId();

    }

    private void setToolbarTitle(CharSequence title) {

        // title must not be null, since toString is called on it; the view is made visible on each
        // call.
        toolbarTitle.setText(title.toString());
        toolbarTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKBCategoryItemClicked(String categId, String cateTitle, String parentCateId, String parentCateTitle, String permaLink, String title) {

        // Category clicks always go on the back stack and pass false for isCategory.
        showKBList(categId, cateTitle, parentCateId, parentCateTitle, true, permaLink, title, false);
    }

    @Override
    public void onArticleItemClicked(String permaLink, String articleTitle) {

        // Read before the add, so this is the screen being covered; null means the article is the
        // first screen.
        Fragment fragmentManager = getSupportFragmentManager().findFragmentById(R.id.content_container);
        DeskKBArticleDetailsFragment articleDetailsFragment = DeskKBArticleDetailsFragment.newInstance(articleTitle,permaLink, ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.content_container, articleDetailsFragment);
        // With a screen underneath, its menu is hidden and the article goes on the back stack. As
        // the first screen, the article is the root and the toolbar gets the help center title.
        if (fragmentManager != null) {
            fragmentManager.setMenuVisibility(false);
            transaction.addToBackStack(null);
        } else {
            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        }
        transaction.commit();
    }

    /**
     *
     * @param cateId
     * @param cateTitle
     * @param parentCateId
     * @param parentCateTitle
     * @param addToBackStack
     *
     *  base method to display the articles by using the category.
     */
    private void showKBList(String cateId, String cateTitle, String parentCateId, String parentCateTitle, boolean addToBackStack, String permaLink, String title, boolean isCategory) {

        // As in showTopicList, the covered fragment stays in the container; its menu is hidden now
        // and again after 50 ms.
        final Fragment fragmentManager = getSupportFragmentManager().findFragmentById(R.id.content_container);
        DeskKBListFragment kbListFragment = DeskKBListFragment.newInstance(cateId, cateTitle, parentCateId, parentCateTitle, permaLink, title, isCategory);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_container, kbListFragment);
        if (fragmentManager != null) {
            fragmentManager.setMenuVisibility(false);
            final Fragment finalFragmentManager = fragmentManager;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalFragmentManager.setMenuVisibility(false);
                }
            }, 50);
            // The back stack is used only when a screen is underneath; in an empty container this
            // list becomes the root whatever addToBackStack says.
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }

        } else {

            setToolbarTitle(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
        }
        transaction.commit();
    }

    @Override
    public void kbSingleCategoryCase(String cateId, String cateTitle, String parentCateId, String parentCateTitle) {

        // Not on the back stack. The parent id and title arguments fill the permaLink and title
        // slots of showKBList, the parent-id slot gets null, the category title fills the
        // parent-title slot, and isCategory is true.
        showKBList(cateId, cateTitle, null, cateTitle, false, parentCateId, parentCateTitle, true);
    }
}
