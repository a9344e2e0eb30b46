/*
 * Supplies one or two ViewPager pages, a conversation page, an article page, or both, chosen by
 * two flags at construction. Each fragment is created once in the constructor and returned by
 * getItem. Position 0 is the conversation when it is allowed and the articles otherwise, and
 * position 1 exists only when both are allowed.
 */
package com.zoho.livechat.android.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.livechat.android.ui.fragments.ArticleBaseFragment;
import com.zoho.livechat.android.ui.fragments.ConversationFragment;

public class SalesIQPagerAdapter extends FragmentStatePagerAdapter {
    private ArticleBaseFragment articleBaseFragment;
    private ConversationFragment conversationFragment;
    private boolean canShowArticles;
    private boolean canShowConversation;

    public SalesIQPagerAdapter(FragmentManager fm, boolean canShowConversation, boolean canShowArticles) {
        super(fm);
        this.canShowArticles = canShowArticles;
        this.canShowConversation = canShowConversation;
        if (canShowConversation) {
            conversationFragment = new ConversationFragment();
        }
        if (canShowArticles) {
            articleBaseFragment = new ArticleBaseFragment();
        }
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            if(canShowConversation) {
                return conversationFragment;
            } else {
                return articleBaseFragment;
            }
        } else {
            return articleBaseFragment;
        }

    }

    @Override
    public int getCount() {
        int count;
        // For example, conversation only gives a count of 1, with page 0 as the conversation.
        if (canShowArticles && canShowConversation) {
            count = 2;
        } else {
            count = 1;
        }
        return count;
    }

    public boolean canShowArticles() {
        return canShowArticles;
    }

    public boolean canShowConversation() {
        return canShowConversation;
    }

}
