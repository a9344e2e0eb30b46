/*
 * Renders a bot message card with formatted text, an optional description, an optional image, a
 * list of related articles and a list of action buttons, and hides each part whose data is absent.
 * The render step fills the card from the message's display card and creates two nested adapters:
 * one opens the article screen for a tapped article, the other handles URL links and client
 * actions. Client actions go through a shared SIQChatActionRegistry list of tables keyed by
 * message id, which stores each triggered action with its timer start, result state and message.
 * Tapping an action records it there and calls the app's registered handler. Success, failure or
 * timer expiry replaces that entry and refreshes the adapter, and the next bind shows the outcome
 * and removes the entry.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.commons.LoaderTimer;
import com.zoho.commons.SIQChatActionRegistry;
import com.zoho.livechat.android.CustomAction;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.SalesIQCustomAction;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.listeners.LoaderTimerListener;
import com.zoho.livechat.android.listeners.SalesIQCustomActionListener;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.activities.ArticlesActivity;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holders are reused across messages, so render sets each part's visibility in both branches and
 * nothing carries over from a message bound earlier.
 */
public class MessagesWidgetArticlesViewHolder extends MessagesBaseViewHolder {
    private LinearLayout articlesParentView;
    private ImageView messageImageView;
    private TextView messageTextView;
    private TextView articleDescriptionView;
    private LinearLayout articlesListParent;
    private TextView articlesTitle;
    private RecyclerView articlesList;
    /**
     * Created once per holder and reattached on each render that has articles; a layout manager
     * can belong to only one RecyclerView, so each list has its own.
     */
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout actionsListParent;
    private RecyclerView actionsList;
    private LinearLayoutManager actionsLayoutManager;
    /**
     * Points to the adapter created by the latest render; the click, callback and timer handlers
     * refresh through this field, so they redraw whatever message this holder shows at that
     * moment.
     */
    private ActionsAdapter actionsAdapter;
    private MessagesItemClickListener itemClickListener;

    /**
     * Looks up every view once and applies the fonts and tints that don't depend on the message;
     * render fills in the rest.
     */
    public MessagesWidgetArticlesViewHolder(View view, boolean isOperatorImageRequired, MessagesItemClickListener itemClickListener) {
        super(view, isOperatorImageRequired);
        this.itemClickListener = itemClickListener;
        articlesParentView = view.findViewById(R.id.siq_chat_card_type_articles);
        // Card width comes from the base holder's message container width, and height wraps the
        // content.
        articlesParentView.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        messageImageView = view.findViewById(R.id.siq_chat_card_image);

        messageTextView = view.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getMediumFont());

        articleDescriptionView = view.findViewById(R.id.siq_chat_card_description);
        articleDescriptionView.setTypeface(DeviceConfig.getRegularFont());

        articlesListParent = view.findViewById(R.id.siq_chat_card_articles_list_parent);
        articlesTitle = view.findViewById(R.id.siq_chat_card_articles_title);
        articlesTitle.setTypeface(DeviceConfig.getMediumFont());
        articlesList = view.findViewById(R.id.siq_chat_card_articles_list);
        linearLayoutManager = new LinearLayoutManager(articlesList.getContext());

        actionsListParent = view.findViewById(R.id.siq_chat_card_links_actionlist_parent);
        // Tints the existing background drawables of both action containers with the themed button
        // colour; SRC_ATOP keeps each drawable's shape and replaces only its colour.
        actionsListParent.getBackground().setColorFilter(ResourceUtil.getColorAttribute(actionsListParent.getContext(), R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        actionsList = view.findViewById(R.id.siq_chat_card_links_actionlist);
        actionsList.getBackground().setColorFilter(ResourceUtil.getColorAttribute(actionsList.getContext(), R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        actionsLayoutManager = new LinearLayoutManager(actionsList.getContext());
    }

    /**
     * Assumes the message has meta info with a display card, since every step below reads from it
     * without a null check on the meta.
     */
    @Override
    public void render(final SalesIQChat chat, final SalesIQMessage message, boolean isLastMessage) {
        super.render(chat, message, isLastMessage);
        // Message text is HTML-unescaped first and then styled by formatText, the same path the
        // description takes.
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        SalesIQMessageMeta messageMeta = message.getMetaInfo();

        String description = messageMeta.getDisplayCard().getDescription();
        if (description != null) {
            articleDescriptionView.setVisibility(View.VISIBLE);
            articleDescriptionView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(description)));
        } else {
            articleDescriptionView.setVisibility(View.GONE);
        }

        ArrayList articles = messageMeta.getDisplayCard().getArticles();
        // An empty list hides the whole article section just as a null one does, so the title
        // never appears without rows.
        if (articles != null && articles.size() > 0) {
            articlesListParent.setVisibility(View.VISIBLE);
            // The hide-label flag affects only the section title; the article rows are still
            // shown.
            if (messageMeta.getDisplayCard().isHideLabel()) {
                articlesTitle.setVisibility(View.GONE);
            } else {
                articlesTitle.setVisibility(View.VISIBLE);
            }
            articlesList.setLayoutManager(linearLayoutManager);
            // A new adapter is made on each render and reads the card's article list as given.
            articlesList.setAdapter(new RelatedArticlesAdapter(articles));
        } else {
            articlesListParent.setVisibility(View.GONE);
        }

        if (messageMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            // ImageLoader fills the view from the card's image value asynchronously.
            ImageLoader.getInstance().displayImage(messageMeta.getDisplayCard().getImage(), messageImageView);
        } else {
            messageImageView.setVisibility(View.GONE);
        }

        if (messageMeta.getDisplayCard().getActions() != null) {
            // Copies the card's action list so that the filtering below removes entries only from
            // the copy and leaves the message meta unchanged.
            ArrayList actionsArray = new ArrayList(messageMeta.getDisplayCard().getActions());
            // Drops the client actions that have no registered handler
            for (int i = 0; i < actionsArray.size(); i++) {
                Hashtable actionData = (Hashtable) actionsArray.get(i);
                // Null entries and entries of any type other than client_action stay in the list.
                if (actionData != null) {
                    if ("client_action".equalsIgnoreCase(LiveChatUtil.getString(actionData.get("type")))) {
                        String clientActionName = LiveChatUtil.getString(actionData.get("clientaction_name"));
                        if (!ZohoLiveChat.ChatActions.getActionNameList().contains(clientActionName)) {
                            // Stepping i back after a removal stops the loop from skipping the
                            // entry that shifted into slot i. With [unregistered client action,
                            // url link], the first is removed at i=0, i becomes -1 and then 0
                            // again, so the link is still checked.
                            actionsArray.remove(i);
                            i--;
                        }
                    }
                }
            }
            // If every action was filtered out, the section hides as if the card had none.
            if (actionsArray.size() > 0) {
                actionsListParent.setVisibility(View.VISIBLE);
                actionsList.setLayoutManager(actionsLayoutManager);
                actionsAdapter = new ActionsAdapter(actionsArray, messageMeta.getDisplayCard(), message);
                actionsList.setAdapter(actionsAdapter);
            } else {
                actionsListParent.setVisibility(View.GONE);
            }
        } else {
            actionsListParent.setVisibility(View.GONE);
        }

        // Set on every render so a tap reports the message bound at that moment, even when the
        // image is hidden.
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onBotCardImageClick(message);
            }
        });
    }

    /**
     * Reads the theme's link, quote and bullet colours from the context on each call and applies
     * markdown with them, then passes the styled text through MarkDownUtil.matchAndReplaceLine
     * with a run of ten underscores before returning it.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int mlc = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int mqc = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int mbc = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);

        SpannableStringBuilder text1 = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(text), mlc, mqc, mbc, false);
        SpannableStringBuilder finalText = MarkDownUtil.matchAndReplaceLine(text1, "__________");
        return finalText;
    }

    /**
     * Binds one row per related article; each row shows a title and opens ArticlesActivity for
     * that article when tapped.
     */
    public class RelatedArticlesAdapter extends RecyclerView.Adapter<RelatedArticlesAdapter.ArticlesViewHolder> {
        private ArrayList articles;

        RelatedArticlesAdapter(ArrayList articles) {
            this.articles = articles;
        }

        @Override
        @NonNull
        public ArticlesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_widget_articles_item, parent, false);
            ArticlesViewHolder articlesViewHolder = new ArticlesViewHolder(view);
            return articlesViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ArticlesViewHolder holder, int position) {
            // Each entry is a Hashtable whose first key from its iterator is taken as the article
            // id, and whose value for that key is the title; only that one pair is used, and an
            // empty table sets neither text nor click.
            Hashtable articleData = (Hashtable) articles.get(position);
            final Iterator iterator = articleData.keySet().iterator();
            if (iterator.hasNext()) {
                final String articleId = (String) iterator.next();
                holder.textView.setText((String) articleData.get(articleId));
                holder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(itemView.getContext(), ArticlesActivity.class);
                        // ArticlesActivity receives the id under the "article_id" extra, and the
                        // intent is started from the outer holder's item view context.
                        intent.putExtra("article_id", articleId);
                        itemView.getContext().startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of failing.
            return articles == null ? 0 : articles.size();
        }

        class ArticlesViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private ImageView imageView;
            private LinearLayout parentView;

            ArticlesViewHolder(View view) {
                super(view);
                parentView = view.findViewById(R.id.siq_chat_card_article_item_parent);
                imageView = view.findViewById(R.id.siq_chat_card_article_image);
                // Every article row gets the same fixed article icon; only the title differs.
                imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.salesiq_widget_article));
                textView = view.findViewById(R.id.siq_chat_card_article_name);
                textView.setTypeface(DeviceConfig.getRegularFont());
                textView.setTextColor(ResourceUtil.getColorAttribute(textView.getContext(), R.attr.colorAccent));
            }
        }
    }

    /**
     * Binds one button row per action and listens to LoaderTimer, so a client action still waiting
     * for its handler is marked as timed out when its timer ends.
     */
    public class ActionsAdapter extends RecyclerView.Adapter<ActionsAdapter.ActionsViewHolder> implements LoaderTimerListener {
        private ArrayList actions;
        private SalesIQMessageMeta.DisplayCard displayCard;
        private SalesIQMessage message;
        /**
         * Holds the timer last resumed during a bind; one field serves all rows of this adapter,
         * while the registry entry keeps its own reference in action.loaderTimer.
         */
        private LoaderTimer loaderTimer;

        /**
         * The list is the filtered copy made in render, so every client action in it has a
         * registered name.
         */
        ActionsAdapter(ArrayList actions, SalesIQMessageMeta.DisplayCard displayCardEntity, SalesIQMessage message) {
            this.actions = actions;
            this.displayCard = displayCardEntity;
            this.message = message;
        }

        @Override
        @NonNull
        public ActionsAdapter.ActionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_widget_actions_item, parent, false);
            ActionsViewHolder viewHolder = new ActionsViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ActionsViewHolder holder, final int position) {
            // Any exception while binding, such as an entry that isn't a Hashtable or an action
            // with no type, is logged, and the row keeps whatever was set before it.
            try {
                final Hashtable actionData = (Hashtable) actions.get(position);
                String label = (String) actionData.get("label");
                String name = (String) actionData.get("name");
                String actionType = (String) actionData.get("type");

                // Each bind first resets the row to its plain look, with the label visible in the
                // accent colour and the spinner hidden, so a recycled row loses the previous
                // action's progress or result.
                holder.labelView.setText(label);
                holder.labelView.setVisibility(View.VISIBLE);
                holder.labelView.setTextColor(ResourceUtil.getColorAttribute(holder.labelView.getContext(), R.attr.colorAccent));
                holder.progressBar.setVisibility(View.GONE);

                // Types other than url and client_action get a label but no click handler.
                if (actionType.equalsIgnoreCase("url")) {
                    final String link = (String) actionData.get("link");
                    holder.parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiveChatUtil.openUrl(link);
                        }
                    });
                } else if (actionType.equalsIgnoreCase("client_action")) {
                    final String clientActionName = (String) actionData.get("clientaction_name");
                    ArrayList<Hashtable> hashtableArrayList = SIQChatActionRegistry.getActionsList();
                    boolean waitingForHandlerCallback = false;
                    // Looks for a registry entry for this message whose client action name, label
                    // and name all match this row; this three-field match is what tells the rows
                    // of one message apart.
                    if (hashtableArrayList != null && hashtableArrayList.size() > 0) {
                        for (int i = 0; i < hashtableArrayList.size(); i++) {
                            Hashtable hashtable = hashtableArrayList.get(i);
                            if (hashtable != null) {
                                CustomAction action = (CustomAction) hashtable.get(message.getMsgid());
                                if (action != null && action.clientActionName.equals(clientActionName) && action.label.equals(label) && action.name.equals(name)) {
                                    this.loaderTimer = action.loaderTimer;
                                    long time = action.timerStartTime;
                                    // A start time of zero means no timer is pending; results and
                                    // expiry in onFinish both store zero.
                                    if (time != 0) {
                                        int remainingTime = getRemainingTime(time);
                                        // Resumes the pending timeout for a triggered action
                                        if (remainingTime != 0) {
                                            // The previous timer is cancelled before it is
                                            // replaced so that it does not keep counting alongside
                                            // the new one.
                                            if (loaderTimer != null) {
                                                this.loaderTimer.cancel();
                                            }
                                            // Remaining seconds become milliseconds with a
                                            // one-second tick, and the new timer is stored back on
                                            // the registry entry so that a later removal can
                                            // cancel it.
                                            this.loaderTimer = new LoaderTimer((remainingTime * 1000), 1000, action);
                                            action.loaderTimer = this.loaderTimer;
                                            loaderTimer.addListener(this);
                                            this.loaderTimer.start();
                                            waitingForHandlerCallback = true;
                                        }
                                    }
                                    // A non-null state means the handler answered or the timer
                                    // expired; the result is shown once, and the entry is then
                                    // removed from the registry so the next bind shows the plain
                                    // button again.
                                    if (action.state != null) {
                                        holder.labelView.setVisibility(View.VISIBLE);
                                        if (action.message != null) {
                                            // The "Timeout" marker set by onFinish is replaced
                                            // with the localised timed-out text; any other message
                                            // comes from the handler and is shown as given.
                                            if (action.message.equalsIgnoreCase("Timeout")) {
                                                holder.labelView.setText(holder.labelView.getContext().getResources().getString(R.string.livechat_message_timedout));
                                            } else {
                                                holder.labelView.setText(action.message);
                                            }
                                            // Colour is applied only when a message exists: green
                                            // for success, red for failure and timeout. A result
                                            // without a message keeps the label text and accent
                                            // colour set above.
                                            if (action.state.equalsIgnoreCase("success")) {
                                                holder.labelView.setTextColor(Color.GREEN);
                                            } else if (action.state.equalsIgnoreCase("failure") || action.state.equalsIgnoreCase("timeout")) {
                                                holder.labelView.setTextColor(Color.RED);
                                            }
                                        }
                                        CustomAction storedAction = new CustomAction(message.getMsgid(), message.getMsgid(), name, label, clientActionName, false, null, null, 0, waitingForHandlerCallback ? loaderTimer : null);
                                        Hashtable stateTable = new Hashtable();
                                        stateTable.put(message.getMsgid(), storedAction);
                                        // With isRemoveOnly true, the stored action is not added
                                        // back; handleTriggeredActionList only cancels the entry's
                                        // timer and removes the entry.
                                        handleTriggeredActionList(stateTable, message, name, label, clientActionName, true);
                                        break;
                                    } else {
                                        // A matching entry with no state is still waiting for the
                                        // handler, so the row shows a spinner in place of its
                                        // label.
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.labelView.setVisibility(View.GONE);
                                        break;
                                    }
                                } else {
                                    // A table with no matching entry keeps the spinner hidden, and
                                    // the loop goes on to the remaining tables.
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    final SalesIQMessage finalMessage = message;
                    final String finalClientActionName = clientActionName;
                    final String finalLabel = label;
                    final String finalName = name;
                    holder.parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A matching registry entry means this action was already triggered
                            // and is still pending or its result has not been shown yet, so the
                            // tap is ignored instead of calling the handler a second time.
                            boolean isInternalClick = false;
                            ArrayList<Hashtable> hashtableArrayList1 = SIQChatActionRegistry.getActionsList();
                            if (hashtableArrayList1 != null && hashtableArrayList1.size() > 0) {
                                for (int i = 0; i < hashtableArrayList1.size(); i++) {
                                    Hashtable hashtable = hashtableArrayList1.get(i);
                                    if (hashtable != null) {
                                        CustomAction action = (CustomAction) hashtable.get(finalMessage.getMsgid());
                                        if (action != null && action.clientActionName.equals(finalClientActionName) && action.label.equals(finalLabel) && action.name.equals(finalName)) {
                                            isInternalClick = true;
                                        }
                                    }
                                }
                            }
                            // The handler is called only when an app-level listener is set and the
                            // action name is still in the registered name list.
                            if (!isInternalClick && ZohoLiveChat.ChatActions.getListener() != null && ZohoLiveChat.ChatActions.getActionNameList().contains(finalClientActionName)) {
                                // The new entry is stamped with the current server time, which the
                                // next bind turns into a countdown through getRemainingTime.
                                CustomAction storedAction = new CustomAction(finalMessage.getMsgid(), finalMessage.getMsgid(), finalName, finalLabel, finalClientActionName, true, null, null, LDChatConfig.getServerTime(), null);
                                // The registry can return null before any action is stored, so a
                                // new list is created and then saved back.
                                if (hashtableArrayList1 == null) {
                                    hashtableArrayList1 = new ArrayList<>();
                                }
                                Hashtable actionHashTable = new Hashtable();
                                actionHashTable.put(message.getMsgid(), storedAction);
                                hashtableArrayList1.add(actionHashTable);
                                SIQChatActionRegistry.setActionsList(hashtableArrayList1);
                                final SalesIQCustomAction salesIQCustomAction = new SalesIQCustomAction(null, finalName, finalLabel, finalClientActionName);
                                try {
                                    // Each of the four listener callbacks records the outcome
                                    // through handleCallback, with or without a message from the
                                    // app.
                                    ZohoLiveChat.ChatActions.getListener().handleCustomAction(salesIQCustomAction, new SalesIQCustomActionListener() {
                                        @Override
                                        public void onSuccess() {
                                            handleCallback(finalMessage, salesIQCustomAction, "success", null);
                                        }

                                        @Override
                                        public void onFailure() {
                                            handleCallback(finalMessage, salesIQCustomAction, "failure", null);
                                        }

                                        @Override
                                        public void onSuccess(String message) {
                                            handleCallback(finalMessage, salesIQCustomAction, "success", message);
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            handleCallback(finalMessage, salesIQCustomAction, "failure", message);
                                        }
                                    });
                                    // Refreshing right after the call makes the rows bind again,
                                    // so the triggered row finds its new entry, shows the spinner
                                    // and starts its timeout timer.
                                    if (actionsAdapter != null) {
                                        actionsAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    LiveChatUtil.log(e);
                                }
                            }
                        }
                    });
                }
                // The divider under the last row is hidden and every other row shows one; both
                // branches set it because rows are recycled.
                if (position == (getItemCount() - 1)) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        }

        /**
         * Builds a result entry that carries the state and the app's message with no timer, swaps
         * it in for the pending entry and refreshes, so the next bind shows the outcome.
         */
        private void handleCallback(SalesIQMessage message, SalesIQCustomAction salesIQCustomAction, String state, String clientActionMessage) {
            CustomAction action = new CustomAction(message.getMsgid(), salesIQCustomAction.elementID, salesIQCustomAction.name, salesIQCustomAction.label, salesIQCustomAction.clientActionName, false, state, clientActionMessage, 0, null);
            Hashtable stateTable = new Hashtable();
            stateTable.put(message.getMsgid(), action);
            handleTriggeredActionList(stateTable, message, salesIQCustomAction.name, salesIQCustomAction.label, salesIQCustomAction.clientActionName, false);
            actionsAdapter.notifyDataSetChanged();
        }

        /**
         * Finds the first entry that matches this message id and the three names, cancels its
         * timer and removes it. Unless isRemoveOnly is true, it then appends actionState at the
         * end of the list. The whole list is saved back to the registry, and if no entry matches,
         * nothing is added.
         */
        private void handleTriggeredActionList(Hashtable actionState, SalesIQMessage message, String name, String label, String clientActionName, boolean isRemoveOnly) {
            SharedPreferences sharedPreferences = DeviceConfig.getPreferences();
            ArrayList<Hashtable> hashtableArrayList = SIQChatActionRegistry.getActionsList();
            for (int i = 0; i < hashtableArrayList.size(); i++) {
                Hashtable hashtable = hashtableArrayList.get(i);
                if (hashtable != null) {
                    CustomAction action = (CustomAction) hashtable.get(message.getMsgid());
                    if (action != null && action.clientActionName.equals(clientActionName) && action.label.equals(label) && action.name.equals(name)) {
                        if (action.loaderTimer != null) {
                            action.loaderTimer.cancel();
                        }
                        // Removing and then breaking at once keeps the index loop valid; only the
                        // first match is handled.
                        hashtableArrayList.remove(i);
                        if (!isRemoveOnly) {
                            hashtableArrayList.add(actionState);
                        }
                        break;
                    }
                }
            }
            SIQChatActionRegistry.setActionsList(hashtableArrayList);
        }

        /**
         * Runs when a countdown ends: the action itself is marked timed out with the "Timeout"
         * marker and a zero start time, so the next bind shows the result and does not restart the
         * timer.
         */
        @Override
        public void onFinish(CustomAction action) {
            action.loader = false;
            action.state = "timeout";
            action.message = "Timeout";
            action.timerStartTime = 0;
            Hashtable stateTable = new Hashtable();
            stateTable.put(action.id, action);
            // clearTimer puts this updated action back into the registry in place of the matching
            // entry.
            clearTimer(stateTable, action);
            if (actionsAdapter != null) {
                actionsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTick(int time) {

        }

        /**
         * Works like handleTriggeredActionList but matches on the action's own id, always re-adds
         * actionState and cancels no timer; it is called only from onFinish, after the timer has
         * ended.
         */
        private void clearTimer(Hashtable actionState, CustomAction action) {
            ArrayList<Hashtable> hashtableArrayList = SIQChatActionRegistry.getActionsList();
            if (hashtableArrayList != null) {
                for (int i = 0; i < hashtableArrayList.size(); i++) {
                    Hashtable hashtable = hashtableArrayList.get(i);
                    if (hashtable != null) {
                        CustomAction customAction = (CustomAction) hashtable.get(action.id);
                        if (customAction != null && customAction.clientActionName.equals(action.clientActionName) && customAction.label.equals(action.label) && customAction.name.equals(action.name)) {
                            hashtableArrayList.remove(i);
                            hashtableArrayList.add(actionState);
                            break;
                        }
                    }
                }
            }
            SIQChatActionRegistry.setActionsList(hashtableArrayList);
        }

        @Override
        public int getItemCount() {
            return actions == null ? 0 : actions.size();
        }

        /**
         * Returns the seconds left of the timeout, which is read in milliseconds from the
         * "timeout" preference with 30000 as the default; the int cast applies to that value
         * before dividing. With the default, the limit is 30; a start 12500 ms before the current
         * server time gives 12 elapsed seconds by integer division, so 18 is returned. A start
         * time of zero or below returns 0, which bind treats as no pending timer.
         */
        public int getRemainingTime(long timerStartTime) {
            SharedPreferences sharedPreferences = DeviceConfig.getPreferences();
            int passedTime = (int) sharedPreferences.getLong("timeout", 30000L) / 1000;
            if (timerStartTime > 0) {
                long elapsedTime = LDChatConfig.getServerTime() - timerStartTime;
                return passedTime - (int) (elapsedTime / 1000);
            }
            return 0;
        }

        class ActionsViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout parentView;
            private TextView labelView;
            private View divider;
            private ProgressBar progressBar;

            ActionsViewHolder(View view) {
                super(view);
                parentView = view.findViewById(R.id.siq_chat_card_actions_parent);
                labelView = view.findViewById(R.id.siq_chat_card_action_label);
                labelView.setTypeface(DeviceConfig.getMediumFont());
                divider = view.findViewById(R.id.siq_chat_card_actions_divider);
                progressBar = view.findViewById(R.id.siq_chat_card_action_progressbar);
            }
        }
    }
}
