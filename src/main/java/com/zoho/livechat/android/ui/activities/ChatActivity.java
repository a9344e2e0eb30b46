/*
 * Sets up the toolbar and, on a fresh start only, places a ChatFragment whose arguments copy the
 * intent's chid and convID. Back presses go first to whatever BaseFragment currently fills the
 * frame.
 */
package com.zoho.livechat.android.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.fragments.BaseFragment;
import com.zoho.livechat.android.ui.fragments.ChatFragment;
import com.zoho.livechat.android.utils.LiveChatUtil;

/**
 * Hosts one conversation: the chat fragment, which may swap itself for the pre-chat form and back,
 * in the siq_articles_framelayout frame, for the "chid" (and "convID") the intent names.
 */
public class ChatActivity extends SalesIQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siq_activity_chat);
        Toolbar toolbar = findViewById(R.id.siq_livechattoolbar);
        setSupportActionBar(toolbar);
        LiveChatUtil.applyFontForToolbarTitle(toolbar);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            ChatFragment chatFragment = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putString("chid", getIntent().getStringExtra("chid"));
            bundle.putString("convID", getIntent().getStringExtra("convID"));
            chatFragment.setArguments(bundle);
            // commitNow makes the fragment present before onCreate returns; its tag is the class
            // name, so it can be looked up by tag.
            getSupportFragmentManager().beginTransaction().replace(R.id.siq_articles_framelayout, chatFragment, ChatFragment.class.getName()).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.siq_articles_framelayout);
        // A fragment returning true has consumed the press and the activity stays; a missing
        // fragment or one that is not a BaseFragment falls through to the default behaviour.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
