/*
 * Shows the visitor's chats in a list rebuilt from LiveChatUtil.getAllChats on each resume, each
 * "receivelivechat" local broadcast, each network change and each search change. refreshList
 * filters by the search text, hands the result to the adapter, toggles the empty state and the
 * new-chat button, and asks the activity to rebuild its menu. Tapping a chat or the new-chat
 * button goes through openChat, which starts ChatActivity with a chid or shows a no-internet
 * toast. The receiver is registered only between onResume and onPause.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.adapters.ConversationAdapter;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The conversations page: the visitor's chats, newest first, filtered by the search text, with a
 * button that starts a new chat.
 */
public class ConversationFragment extends BaseFragment {

    public interface ConversationClickListener {
        void onChatClicked(SalesIQChat chat);
    }

    private ConversationAdapter conversationAdapter;
    private RecyclerView conversationList;
    private TextView emptyView;
    private FrameLayout newChatButton;
    /**
     * Initialised empty because refreshList calls trim on it; an empty query shows every chat.
     */
    private String searchText = "";

    /**
     * Any broadcast on the action just rebuilds the list; the intent's extras are not read.
     */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.siq_fragment_conversation, container, false);
        conversationList = view.findViewById(R.id.siq_conversation_list);
        conversationList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        emptyView = view.findViewById(R.id.siq_conversation_emptystate);
        emptyView.setTypeface(DeviceConfig.getRegularFont());
        newChatButton = view.findViewById(R.id.siq_conversation_newchat);
        // The adapter starts with no data; the first refreshList fills it.
        conversationAdapter = new ConversationAdapter(null, new ConversationClickListener() {
            @Override
            public void onChatClicked(SalesIQChat chat) {
                openChat(chat.getChid());
            }
        });
        conversationList.setAdapter(conversationAdapter);
        newChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesIQChat recentChat = LiveChatUtil.getRecentChat();
                // The recent chat is reopened if it has a chid and its status is neither CLOSED
                // nor MISSED; otherwise the fixed chid "temp_chid" is opened.
                if (recentChat != null && recentChat.getChid() != null && recentChat.getStatus() != ChatStatus.CLOSED && recentChat.getStatus() != ChatStatus.MISSED) {
                    openChat(recentChat.getChid());
                } else {
                    openChat("temp_chid");
                }
            }
        });
        return view;
    }

    private void openChat(String chid) {
        SalesIQChat chat = LiveChatUtil.getChat(chid);
        // A chat that LiveChatUtil allows to open offline opens without a connection; any other
        // needs the internet, and without it only a short toast appears.
        if (LiveChatUtil.canAllowOpenChatActivityInOfflineState(chat) || DeviceConfig.isConnectedToInternet()) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chid", chid);
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause so broadcasts arriving while the page is hidden
        // do not touch its views; the refresh right after catches up on anything missed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(chatReceiver, new IntentFilter("receivelivechat"));
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(chatReceiver);
    }

    private void refreshList() {
        ArrayList<SalesIQChat> chats = LiveChatUtil.getAllChats();
        ArrayList<SalesIQChat> shown = new ArrayList<>();
        // Case-insensitive substring match in the default locale: for example " Bill " becomes
        // "bill" and matches an attender "Billy" or a question containing "billing". A chat with
        // null question and attender matches only the empty query.
        String query = searchText.trim().toLowerCase(Locale.getDefault());
        for (SalesIQChat chat : chats) {
            String question = chat.getQuestion() != null ? chat.getQuestion().toLowerCase(Locale.getDefault()) : "";
            String attender = chat.getAttenderName() != null ? chat.getAttenderName().toLowerCase(Locale.getDefault()) : "";
            if (query.length() == 0 || question.contains(query) || attender.contains(query)) {
                shown.add(chat);
            }
        }
        conversationAdapter.syncConversation(shown);
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        // Shown only when chat is enabled, offline mode allows chat and hide-when-offline is off;
        // recomputed on every refresh, network changes included.
        newChatButton.setVisibility(!LiveChatUtil.isHideWhenOffline() && LiveChatUtil.isChatEnabled() && LiveChatUtil.enableChatInOfflineMode() ? View.VISIBLE : View.GONE);
        if (getActivity() != null) {
            // Asks the activity to rebuild its options menu after the list changes.
            getActivity().invalidateOptionsMenu();
        }
    }

    public boolean canShowSearch() {
        // Search stays available while a query is active even if it filters every chat out, so it
        // can still be cleared. Before onCreateView the adapter is null and the answer is false.
        return conversationAdapter != null && (conversationAdapter.getItemCount() > 0 || searchText.length() > 0);
    }

    public void onSearch(String text) {
        searchText = text;
        // Before the view exists the text is only stored, and the refresh in onResume applies it.
        if (conversationAdapter != null) {
            refreshList();
        }
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        refreshList();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the caller.
        return false;
    }
}
