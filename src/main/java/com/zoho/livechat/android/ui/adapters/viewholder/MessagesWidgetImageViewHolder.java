/*
 * Renders a bot chat card made of markdown text, an optional image loaded by URL, and a vertical
 * list of action rows, each of which either opens a link or runs a host-registered client action.
 * Client actions are tracked in the shared SIQChatActionRegistry list, where each entry is a
 * Hashtable keyed by message id holding a CustomAction. The registry is matched on message id plus
 * client action name, label and name. A tap adds a pending entry and calls the host listener, and
 * binding then shows a spinner while a LoaderTimer counts down. A success, failure or timeout
 * replaces the entry, is shown once as a coloured result, and is then removed from the registry.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * View holder for the image card type; one instance is rebound through render for each message it
 * displays.
 */
public class MessagesWidgetImageViewHolder extends MessagesBaseViewHolder {

    private LinearLayout parentView;
    private TextView messageTextView;
    private ImageView messageImageView;
    private LinearLayout actionsListParent;
    private RecyclerView actionsList;
    /**
     * Receives image taps; may be null, in which case tapping the image does nothing.
     */
    private MessagesItemClickListener itemClickListener;
    /**
     * Created once in the constructor and handed to the action list on every render that shows
     * actions.
     */
    private LinearLayoutManager actionsLayoutManager;
    /**
     * Replaced on every render that has actions, so callbacks from an older adapter refresh
     * whichever adapter this holder currently shows.
     */
    private ActionsAdapter actionsAdapter;

    /**
     * Looks up the card's child views once and fixes the card width to the base class's message
     * container width, with height wrapping the content.
     */
    public MessagesWidgetImageViewHolder(View itemView, boolean isCurent, MessagesItemClickListener listener) {
        super(itemView, isCurent);
        itemClickListener = listener;
        parentView = itemView.findViewById(R.id.siq_chat_card_type_image);
        parentView.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        actionsListParent = itemView.findViewById(R.id.siq_chat_card_links_actionlist_parent);
        actionsList = itemView.findViewById(R.id.siq_chat_card_links_actionlist);
        // Only the layout manager is created here; the adapter depends on the message and is built
        // in render.
        actionsLayoutManager = new LinearLayoutManager(actionsList.getContext());
    }

    /**
     * Binds text, image and actions for one message; every branch sets visibility explicitly
     * because the holder may still show a previous message's card.
     */
    @Override
    public void render(SalesIQChat chat, final SalesIQMessage message, boolean isLastIndex) {
        super.render(chat, message, isLastIndex);
        // The text is HTML-unescaped first and then run through markdown formatting, so escaped
        // markup reaches the span parser as plain characters.
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        SalesIQMessageMeta messageMeta = message.getMetaInfo();
        // The image is shown only when the meta, the display card and the image URL are all
        // non-null; displayImage loads the image into the view asynchronously.
        if (messageMeta != null && messageMeta.getDisplayCard() != null && messageMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageMeta.getDisplayCard().getImage(), messageImageView);
        } else {
            messageImageView.setVisibility(View.GONE);
        }
        if (messageMeta != null && messageMeta.getDisplayCard() != null && messageMeta.getDisplayCard().getActions() != null) {
            // Entries are cast to Hashtable and read by the keys "type", "clientaction_name",
            // "label", "name" and "link".
            ArrayList list = new ArrayList(messageMeta.getDisplayCard().getActions());
            // Drops every client action that has no registered handler
            for (int i = 0; i < list.size(); i++) {
                Hashtable item = (Hashtable) list.get(i);
                if (item != null && "client_action".equalsIgnoreCase(LiveChatUtil.getString(item.get("type")))) {
                    String clientActionName = LiveChatUtil.getString(item.get("clientaction_name"));
                    ArrayList<String> chatActionNameList = ZohoLiveChat.ChatActions.getActionNameList();
                    // An action whose name is in the ZohoLiveChat.ChatActions name list is kept.
                    if (!chatActionNameList.contains(clientActionName)) {
                        list.remove(i);
                        i--;
                    }
                }
            }
            // An empty list after the removal, for example a card whose only action was an
            // unregistered client action, hides the whole action area.
            if (list.size() > 0) {
                actionsListParent.setVisibility(View.VISIBLE);
                actionsList.setLayoutManager(actionsLayoutManager);
                actionsAdapter = new ActionsAdapter(list, messageMeta.getDisplayCard(), message);
                actionsList.setAdapter(actionsAdapter);
            } else {
                actionsListParent.setVisibility(View.GONE);
            }
        } else {
            actionsListParent.setVisibility(View.GONE);
        }

        // Set again on each render so that the click reports the message currently bound rather
        // than the one bound when the holder was created.
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onBotCardImageClick(message);
                }
            }
        });

    }

    /**
     * Reads the link, quote and bullet colours from the current theme attributes, applies markdown
     * spans with them, and returns the styled builder.
     */
    private SpannableStringBuilder formatText(Context context, String inputStr) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder text = new SpannableStringBuilder(inputStr);
        text = MarkDownUtil.applyMarkDown(context, text, linkColor, quoteColor, bulletColor, false);
        // The ten-underscore string is passed to MarkDownUtil.matchAndReplaceLine as it stands.
        String hrColor = "__________";
        return MarkDownUtil.matchAndReplaceLine(text, hrColor);
    }

    /**
     * Clears the image so that a reused holder does not keep showing the previous card's picture
     * while a new one loads.
     */
    public void recycle() {
        messageImageView.setImageDrawable(null);
    }

    /**
     * Binds one row per action Hashtable and, as the LoaderTimerListener, turns an expired timer
     * into a timeout result in the registry.
     */
    public class ActionsAdapter extends RecyclerView.Adapter<ActionsAdapter.ActionsViewHolder> implements LoaderTimerListener {
        private ArrayList actions;
        private SalesIQMessageMeta.DisplayCard displayCard;
        private SalesIQMessage message;
        /**
         * A single field shared by all rows; each bind of a pending client action overwrites it,
         * cancelling the timer it held before.
         */
        private LoaderTimer loaderTimer;

        ActionsAdapter(ArrayList actions, SalesIQMessageMeta.DisplayCard displayCard, SalesIQMessage message) {
            this.actions = actions;
            this.displayCard = displayCard;
            this.message = message;
        }

        @Override
        public ActionsAdapter.ActionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_widget_actions_item, parent, false));
        }

        /**
         * Resets the row to its plain label first, then lets the registry state for a client
         * action override it with a spinner or a result message.
         */
        @Override
        public void onBindViewHolder(final ActionsViewHolder viewHolder, int i) {
            // Any exception, such as a null "type" or a cast failure, is logged and leaves the row
            // with whatever was set before the failure.
            try {
                Hashtable item = (Hashtable) actions.get(i);
                String label = (String) item.get("label");
                final String actionName = (String) item.get("name");
                String type = (String) item.get("type");
                final SalesIQMessage message = this.message;

                viewHolder.labelView.setText(label);
                viewHolder.labelView.setVisibility(View.VISIBLE);
                viewHolder.labelView.setTextColor(ResourceUtil.getColorAttribute(viewHolder.labelView.getContext(), R.attr.colorAccent));
                // A recycled row may have shown a spinner, so it is hidden before the client
                // action lookup decides again.
                viewHolder.progressBar.setVisibility(View.GONE);

                // Types are compared without regard to case; a type that is neither "url" nor
                // "client_action" gets a label but no click handler.
                if (type.equalsIgnoreCase("url")) {
                    final String link = (String) item.get("link");
                    viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiveChatUtil.openUrl(link);
                        }
                    });
                } else if (type.equalsIgnoreCase("client_action")) {
                    final String clientActionName = (String) item.get("clientaction_name");
                    // This local shadows the adapter's actions field and refers to the registry
                    // list, not to the card's rows.
                    ArrayList<Hashtable> actions = SIQChatActionRegistry.getActionsList();
                    if (actions != null && actions.size() > 0) {
                        for (int j = 0; j < actions.size(); j++) {
                            Hashtable hashtable = actions.get(j);
                            if (hashtable != null) {
                                // Only entries stored under this message's id are considered, so
                                // the same action on another message has its own state.
                                CustomAction action1 = (CustomAction) hashtable.get(message.getMsgid());
                                if (action1 != null && action1.clientActionName.equals(clientActionName) && action1.label.equals(label) && action1.name.equals(actionName)) {
                                    boolean isnewTimer = false;
                                    this.loaderTimer = action1.loaderTimer;
                                    // A timerStartTime of 0 means no countdown is running; a
                                    // non-zero value was set from server time when the action was
                                    // tapped.
                                    if (action1.timerStartTime != 0L) {
                                        int remainingTime = getRemainingTime(action1.timerStartTime);
                                        if (remainingTime != 0) {
                                            if (this.loaderTimer != null) {
                                                this.loaderTimer.cancel();
                                            }
                                            isnewTimer = true;
                                            // Restarts the countdown from the remaining seconds,
                                            // in milliseconds with a one-second tick. For example,
                                            // with a 30-second limit and a tap 12 seconds ago,
                                            // this is 18 × 1000 = 18000 ms.
                                            this.loaderTimer = new LoaderTimer(remainingTime * 1000, 1000L, action1);
                                            this.loaderTimer.addListener(this);
                                            this.loaderTimer.start();
                                            action1.loaderTimer = this.loaderTimer;
                                        }
                                    }
                                    // A non-null state means a result has arrived, so the result
                                    // text is shown instead of a spinner.
                                    if (action1.state != null) {
                                        viewHolder.labelView.setVisibility(View.VISIBLE);
                                        if (action1.message != null) {
                                            // The literal "Timeout" set by onFinish is replaced by
                                            // a localized string; any other message from the host
                                            // is shown verbatim.
                                            if (action1.message.equalsIgnoreCase("Timeout")) {
                                                viewHolder.labelView.setText(viewHolder.labelView.getContext().getResources().getString(R.string.livechat_message_timedout));
                                            } else {
                                                viewHolder.labelView.setText(action1.message);
                                            }
                                            if (action1.state.equalsIgnoreCase("success")) {
                                                viewHolder.labelView.setTextColor(Color.GREEN);
                                            } else if (action1.state.equalsIgnoreCase("failure") || action1.state.equalsIgnoreCase("timeout")) {
                                                viewHolder.labelView.setTextColor(Color.RED);
                                            }
                                        }
                                        // The rebuilt CustomAction is passed with isRemoveOnly
                                        // true and is never stored. The call only deletes the
                                        // matching registry entry, so the result is shown on this
                                        // bind and the action can be tapped again.
                                        action1 = new CustomAction(message.getMsgid(), message.getMsgid(), actionName, label, clientActionName, false, null, null, 0L, isnewTimer ? loaderTimer : null);
                                        Hashtable hashtable1 = new Hashtable();
                                        hashtable1.put(message.getMsgid(), action1);
                                        handleTriggeredActionList(hashtable1, message, actionName, label, clientActionName, true);
                                        break;
                                    } else {
                                        // No state yet means the host has not answered, so the
                                        // label is swapped for the progress bar.
                                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                                        viewHolder.labelView.setVisibility(View.GONE);
                                        break;
                                    }
                                } else {
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // Reads the registry at tap time, not at bind time, so a result that arrived
                    // after binding is taken into account.
                    viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<Hashtable> actions = SIQChatActionRegistry.getActionsList();
                            boolean isNew = true;

                            // Any existing entry for this message and action means a run is
                            // pending or its result has not yet been shown, so the tap is ignored.
                            if (actions != null && actions.size() > 0) {
                                for (int j = 0; j < actions.size(); j++) {
                                    Hashtable hashtable = actions.get(j);
                                    if (hashtable != null) {
                                        CustomAction action1 = (CustomAction) hashtable.get(message.getMsgid());
                                        if (action1 != null && action1.clientActionName.equals(clientActionName) && action1.label.equals(label) && action1.name.equals(actionName)) {
                                            isNew = false;
                                        }
                                    }
                                }
                            }
                            // A new run starts only when a host listener exists and the action
                            // name is still registered; otherwise the tap has no effect.
                            if (isNew && ZohoLiveChat.ChatActions.getListener() != null) {
                                boolean isActionAvailable = ZohoLiveChat.ChatActions.getActionNameList().contains(clientActionName);
                                if (isActionAvailable) {
                                    // Stored with loader true, no state, and the current server
                                    // time as timerStartTime, which is what starts the countdown
                                    // on the next bind.
                                    CustomAction action = new CustomAction(message.getMsgid(), message.getMsgid(), actionName, label, clientActionName, true, null, null, LDChatConfig.getServerTime(), null);
                                    if (actions == null) {
                                        actions = new ArrayList<>();
                                    }
                                    Hashtable hashtable = new Hashtable();
                                    hashtable.put(ActionsAdapter.this.message.getMsgid(), action);
                                    actions.add(hashtable);
                                    // The entry is registered before the host is called, so a
                                    // callback that fires at once can still find and replace it.
                                    SIQChatActionRegistry.setActionsList(actions);
                                    final SalesIQCustomAction salesIQCustomAction = new SalesIQCustomAction(null, actionName, label, clientActionName);
                                    try {
                                        // All four callbacks go through handleCallback, where the
                                        // optional string becomes the message shown on the row.
                                        ZohoLiveChat.ChatActions.getListener().handleCustomAction(salesIQCustomAction, new SalesIQCustomActionListener() {
                                            @Override
                                            public void onSuccess() {
                                                handleCallback(message, salesIQCustomAction, "success", null);
                                            }

                                            @Override
                                            public void onFailure() {
                                                handleCallback(message, salesIQCustomAction, "failure", null);
                                            }

                                            @Override
                                            public void onSuccess(String s) {
                                                handleCallback(message, salesIQCustomAction, "success", s);
                                            }

                                            @Override
                                            public void onFailure(String s) {
                                                handleCallback(message, salesIQCustomAction, "failure", s);
                                            }
                                        });
                                        // Rebinding now shows the spinner and starts the timer
                                        // through the pending branch of onBindViewHolder.
                                        if (actionsAdapter != null) {
                                            actionsAdapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        LiveChatUtil.log(e);
                                    }
                                }
                            }
                        }
                    });
                }
                // The divider is hidden on the last row only, so it separates rows without
                // trailing the list.
                if (i == getItemCount() - 1) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        }

        /**
         * Called when the countdown expires. It marks the action as timed out, clears its start
         * time so that no new timer is made, replaces the registry entry, and rebinds to show the
         * timeout text in red.
         */
        @Override
        public void onFinish(CustomAction customAction) {
            customAction.loader = false;
            customAction.state = "timeout";
            customAction.message = "Timeout";
            customAction.timerStartTime = 0L;
            Hashtable hashtable = new Hashtable();
            hashtable.put(customAction.id, customAction);
            clearTimer(hashtable, customAction);
            // After this rebind, the timeout is shown once and the entry is removed, as for any
            // other result.
            if (actionsAdapter != null) {
                actionsAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Ticks are ignored; only expiry changes the row.
         */
        @Override
        public void onTick(int i) {

        }

        /**
         * Counts the card's action rows; a null list yields an empty row list.
         */
        @Override
        public int getItemCount() {
            return actions == null ? 0 : actions.size();
        }

        /**
         * Holds one row's container, label, divider and progress bar; the label uses the medium
         * font.
         */
        class ActionsViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout parentView;
            private TextView labelView;
            private View divider;
            private ProgressBar progressBar;

            ActionsViewHolder(View itemView) {
                super(itemView);
                parentView = itemView.findViewById(R.id.siq_chat_card_actions_parent);
                labelView = itemView.findViewById(R.id.siq_chat_card_action_label);
                labelView.setTypeface(DeviceConfig.getMediumFont());
                divider = itemView.findViewById(R.id.siq_chat_card_actions_divider);
                progressBar = itemView.findViewById(R.id.siq_chat_card_action_progressbar);
            }
        }

        /**
         * Builds a finished CustomAction from the host's answer and puts it in place of the
         * pending entry. The rebind then shows the result text in green for success or red for
         * failure.
         */
        private void handleCallback(SalesIQMessage message, SalesIQCustomAction salesIQCustomAction, String state, String msg) {
            CustomAction action = new CustomAction(message.getMsgid(), salesIQCustomAction.elementID, salesIQCustomAction.name, salesIQCustomAction.label, salesIQCustomAction.clientActionName, false, state, msg, 0L, null);
            Hashtable hashtable = new Hashtable();
            hashtable.put(message.getMsgid(), action);
            handleTriggeredActionList(hashtable, message, salesIQCustomAction.name, salesIQCustomAction.label, salesIQCustomAction.clientActionName, false);
            actionsAdapter.notifyDataSetChanged();
        }

        /**
         * Finds the first registry entry for this message whose client action name, label and name
         * all match, and removes it. Unless isRemoveOnly is true, it then appends the given
         * Hashtable, moving the entry to the end of the list, and saves the list back to the
         * registry. The registry list must be non-null here, and if nothing matches the registry
         * is left unchanged.
         */
        private void handleTriggeredActionList(Hashtable hashtable, SalesIQMessage message, String actionName, String label, String clientActionName, boolean isRemoveOnly) {
            ArrayList<Hashtable> actions = SIQChatActionRegistry.getActionsList();
            for (int i = 0; i < actions.size(); i++) {
                Hashtable hashtable1 = actions.get(i);
                if (hashtable1 != null) {
                    CustomAction action1 = (CustomAction) hashtable1.get(message.getMsgid());
                    if (action1 != null && action1.clientActionName.equals(clientActionName) && action1.label.equals(label) && action1.name.equals(actionName)) {
                        // Returning right after the removal keeps the loop index from running on
                        // over the shifted list.
                        if (action1.loaderTimer != null) {
                            action1.loaderTimer.cancel();
                        }
                        actions.remove(i);
                        if (!isRemoveOnly) {
                            actions.add(hashtable);
                        }
                        SIQChatActionRegistry.setActionsList(actions);
                        return;
                    }
                }
            }
        }

        /**
         * Works like handleTriggeredActionList with isRemoveOnly false, but matches on the
         * CustomAction's own fields and tolerates a null registry list.
         */
        private void clearTimer(Hashtable hashtable, CustomAction customAction) {
            ArrayList<Hashtable> actions = SIQChatActionRegistry.getActionsList();
            if (actions != null) {
                for (int i = 0; i < actions.size(); i++) {
                    Hashtable hashtable1 = actions.get(i);
                    if (hashtable1 != null) {
                        CustomAction action1 = (CustomAction) hashtable1.get(customAction.id);
                        if (action1 != null && action1.clientActionName.equals(customAction.clientActionName) && action1.label.equals(customAction.label) && action1.name.equals(customAction.name)) {
                            actions.remove(i);
                            actions.add(hashtable);
                            SIQChatActionRegistry.setActionsList(actions);
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Returns the whole seconds left in the configured timeout, or 0 when no start time is
         * set. For example, with the default 30000 ms setting and a start time 45 seconds ago, the
         * result is 30 − 45 = −15.
         */
        public int getRemainingTime(long timerStartTime) {
            // The cast applies to the stored milliseconds before the division, so the default
            // 30000 gives 30 seconds.
            int configTimer = (int) DeviceConfig.getPreferences().getLong("timeout", 30000L) / 1000;
            int remainingTime = 0;
            if (timerStartTime > 0) {
                Long serverTime = LDChatConfig.getServerTime();
                // Both readings come from LDChatConfig.getServerTime(), and the difference is
                // divided by 1000 and truncated to whole seconds.
                long timeToCount = serverTime - timerStartTime;
                remainingTime = configTimer - (int) (timeToCount / 1000);
            } else {
                remainingTime = 0;
            }
            return remainingTime;
        }
    }
}
