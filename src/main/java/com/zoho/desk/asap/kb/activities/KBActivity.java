/*
 * Help center screen that stacks knowledge-base list and article fragments in one container. On
 * first creation it shows the root list, or, when a kbPermaLink extra is present, either a
 * category list or an article for it, chosen by the isCategory extra. Clicks reported by the list
 * fragments add a new fragment on top and set the toolbar title. Back pops the top fragment and
 * restores the menu, search and title of the list fragment underneath.
 */
package com.zoho.desk.asap.kb.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.desk.asap.common.activities.DeskModuleBaseActivity;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.asap.kb.R;
import com.zoho.desk.asap.kb.fragments.DeskKBArticleDetailsFragment;
import com.zoho.desk.asap.kb.fragments.DeskKBListFragment;
import com.zoho.desk.asap.kb.utils.KBFragmentContract;

public class KBActivity extends DeskModuleBaseActivity implements KBFragmentContract.ListFragmentActivityContract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragments itself, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_helpcenter_title));
            String permaLink = getIntent().getStringExtra("kbPermaLink");
            // The root list is the default. It is replaced only when the permalink extra is
            // non-empty.
            Fragment fragment = DeskKBListFragment.newInstance(true);
            if (!TextUtils.isEmpty(permaLink)) {
                fragment = getIntent().getBooleanExtra("isCategory", false) ? DeskKBListFragment.newInstance(permaLink)
                        : DeskKBArticleDetailsFragment.newInstance(null, null, permaLink, ZDeskEvents.SourceOfTheEvent.KB_LAUNCH_WITH_PERMA_LINK);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, null).commit();
        }
    }

    /**
     * Uses add rather than replace, so the fragment below stays alive under the new one. Its menu
     * is hidden so its menu items do not show alongside the new fragment's.
     */
    private void openFragment(Fragment fragment, boolean addToBackStack) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (current != null) {
            current.setMenuVisibility(false);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.content_container, fragment);
        // Without a back-stack entry, pressing back does not return to the fragment below.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onKBCategoryItemClicked(String categoryTitle, String categoryId, String parentCategoryId, String rootCategoryId, String articlesCount, String sectionsCount) {
        openFragment(DeskKBListFragment.newInstance(categoryTitle, categoryId, parentCategoryId, rootCategoryId, articlesCount, sectionsCount, false), true);
        setTitleToToolbar(categoryTitle);
    }

    @Override
    public void onArticleItemClicked(String articleTitle, String articleId) {
        openFragment(DeskKBArticleDetailsFragment.newInstance(articleId, articleTitle, ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST), true);
        setTitleToToolbar(articleTitle);
    }

    @Override
    public void kbSingleCategoryCase(String categoryTitle, String categoryId, String articlesCount, String sectionsCount) {
        // Not added to the back stack, and the category serves as both its own root and the shown
        // category with no parent. Back therefore does not pop this fragment to reveal the list
        // beneath it.
        openFragment(DeskKBListFragment.newInstance(categoryTitle, categoryId, null, categoryId, articlesCount, sectionsCount, true), false);
        setTitleToToolbar(categoryTitle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Looked up after super has handled back, so this finds the fragment now on top.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment instanceof DeskKBListFragment) {
            fragment.setMenuVisibility(true);
            ((DeskKBListFragment) fragment).checkAndShowSearch();
            // Uses the title stored in the list fragment's "kbCategoryTitle" argument. A null or
            // empty title falls back to the help center title.
            String title = fragment.getArguments().getString("kbCategoryTitle");
            setTitleToToolbar(TextUtils.isEmpty(title) ? getString(R.string.DeskPortal_Dashboard_helpcenter_title) : title);
        }
    }
}
