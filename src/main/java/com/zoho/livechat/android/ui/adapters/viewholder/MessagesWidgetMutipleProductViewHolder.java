/*
 * Renders a chat message as a text bubble above a horizontal carousel of product cards, each with
 * an image, title, subtitle and a vertical list of action buttons. render reads the cards from the
 * message's display-card metadata, works out the largest number of showable actions on any card,
 * and hands the cards to MultipleProductElementsAdapter, which builds one ActionsAdapter per card.
 * URL actions open a link; client actions are passed to the app's registered custom-action
 * listener and tracked in the shared SIQChatActionRegistry list, keyed by message id, so a pending
 * action's spinner and countdown timer survive rebinding. Callbacks and timer expiry rewrite the
 * registry entry and refresh the adapters, which draw the final result from that entry once.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MessagesWidgetMutipleProductViewHolder extends MessagesBaseViewHolder {

    private TextView messageTextView;
    private LinearLayout cardTextParent;
    private RecyclerView elementsList;
    private LinearLayoutManager elementsLayoutManager;
    private LinearLayoutManager actionsLayoutManager;
    private MultipleProductElementsAdapter elementsAdapter;
    private MessagesItemClickListener itemClickListener;
    private LinearLayout multipleProductParent;
    private LinearLayout multipleProductLayout;
    /**
     * Row count given to every card's action list so that all cards in the carousel have the same
     * height. render recomputes it for each message, so it holds the largest count among that
     * message's cards.
     */
    private int maxActionSize = 0;
    /**
     * Set on every card bind, so it refers to the adapter of the card bound most recently; the
     * custom-action callbacks refresh through this field.
     */
    private ActionsAdapter actionsAdapter;
    private LinearLayout imagesListParent;

    /**
     * The -1 and -2 layout values are MATCH_PARENT and WRAP_CONTENT. Each bubble gets a rounded
     * 12dp background in the operator message colour. The card list is given a horizontal
     * LinearLayoutManager so the cards scroll sideways as a carousel.
     */
    public MessagesWidgetMutipleProductViewHolder(View view, boolean isRightSide, MessagesItemClickListener itemClickListener) {
        super(view, isRightSide);
        this.itemClickListener = itemClickListener;
        multipleProductParent = view.findViewById(R.id.siq_chat_card_type_multiple_product_parent);
        multipleProductParent.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        multipleProductParent.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(multipleProductParent.getContext(), R.attr.siq_chat_message_backgroundcolor_operator), DeviceConfig.dpToPx(12), 0, 0));

        multipleProductLayout = view.findViewById(R.id.siq_chat_card_type_multiple_product_layout);
        multipleProductLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));

        cardTextParent = view.findViewById(R.id.siq_chat_card_text_parent);
        cardTextParent.setLayoutParams(new LinearLayout.LayoutParams(getMessageContainerWidth(), -2));
        cardTextParent.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(cardTextParent.getContext(), R.attr.siq_chat_message_backgroundcolor_operator), DeviceConfig.dpToPx(12), 0, 0));
        messageTextView = view.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());

        imagesListParent = view.findViewById(R.id.siq_chat_card_images_recyclerview_parent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, DeviceConfig.dpToPx(4), 0, DeviceConfig.dpToPx(16));
        imagesListParent.setLayoutParams(params);

        elementsList = view.findViewById(R.id.siq_chat_card_images_list);
        elementsLayoutManager = new LinearLayoutManager(elementsList.getContext(), LinearLayoutManager.HORIZONTAL, false);
        elementsList.setLayoutManager(elementsLayoutManager);
    }

    @Override
    public void render(SalesIQChat chat, SalesIQMessage message, boolean showTimeStamp) {
        super.render(chat, message, showTimeStamp);
        // The text is HTML-unescaped before markdown formatting, so escaped entities are shown as
        // characters and markdown is applied to the plain text.
        SpannableStringBuilder spannableString = formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText()));
        messageTextView.setText(spannableString);


        // Each element is read as a Hashtable with the keys "image", "title", "subtitle", "id" and
        // "actions", and each action as a Hashtable with keys such as "type", "label", "name",
        // "link" and "clientaction_name".
        SalesIQMessageMeta meta = message.getMetaInfo();
        if (meta != null && meta.getDisplayCard() != null) {
            ArrayList elements = meta.getDisplayCard().getElements();
            if (elements != null && elements.size() > 0) {
                maxActionSize = 0;
                // Largest number of displayable actions over all elements
                for (int i = 0; i < elements.size(); i++) {
                    Hashtable<String, Object> element = (Hashtable<String, Object>) elements.get(i);
                    ArrayList actions = (ArrayList) element.get("actions");
                    if (actions != null) {
                        int size = 0;
                        for (int j = 0; j < actions.size(); j++) {
                            Hashtable<String, Object> action = (Hashtable<String, Object>) actions.get(j);
                            if ("client_action".equalsIgnoreCase(LiveChatUtil.getString(action.get("type")))) {
                                String clientActionName = LiveChatUtil.getString(action.get("clientaction_name"));
                                if (ZohoLiveChat.ChatActions.getActionNameList().contains(clientActionName)) {
                                    size++;
                                }
                            } else {
                                size++;
                            }
                        }
                        if (maxActionSize < size) {
                            maxActionSize = size;
                        }
                    }
                }
                // The adapter gets the whole element list, so it holds every card; setting it
                // again on each pass leaves the last adapter in place.
                for (int i = 0; i < elements.size(); i++) {
                    elementsAdapter = new MultipleProductElementsAdapter(meta.getDisplayCard().getElements(), message);
                    elementsList.setAdapter(elementsAdapter);
                    elementsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Colours come from the current theme attributes, so links, quotes and bullets follow the host
     * app's chat theme. The result of applyMarkDown is then passed to
     * MarkDownUtil.matchAndReplaceLine with the underscore run as its pattern, and each step's
     * returned builder replaces the previous one.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder = MarkDownUtil.applyMarkDown(context, spannableStringBuilder, linkColor, quoteColor, bulletColor, false);
        spannableStringBuilder = MarkDownUtil.matchAndReplaceLine(spannableStringBuilder, "__________");
        return spannableStringBuilder;
    }

    /**
     * Binds one card per display-card element. For each card it drops unregistered client actions
     * and installs a fresh ActionsAdapter for the rest.
     */
    public class MultipleProductElementsAdapter extends RecyclerView.Adapter<MultipleProductElementsAdapter.MultipleProductElementsViewHolder> {

        class MultipleProductElementsViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView titleTextView;
            private TextView subTitleTextView;
            private LinearLayout parentView;
            private RecyclerView actionsList;
            private LinearLayout paddingLayer;

            MultipleProductElementsViewHolder(View view) {
                super(view);
                parentView = view.findViewById(R.id.siq_chat_card_images_parent);
                // Each card is 30dp wider than a normal message bubble, with an 8dp right margin
                // as the gap between cards.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getMessageContainerWidth()+DeviceConfig.dpToPx(30), -2);
                params.setMargins(0,0,DeviceConfig.dpToPx(8), 0);
                parentView.setLayoutParams(params);
                parentView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_message_backgroundcolor_operator), DeviceConfig.dpToPx(12), 0, 0));

                paddingLayer = view.findViewById(R.id.paddingLayer);
                imageView = view.findViewById(R.id.siq_chat_card_image);
                titleTextView = view.findViewById(R.id.siq_chat_card_title_text);
                titleTextView.setTypeface(DeviceConfig.getMediumFont());
                subTitleTextView = view.findViewById(R.id.siq_chat_card_subtitle_text);
                subTitleTextView.setTypeface(DeviceConfig.getRegularFont());
                actionsList = view.findViewById(R.id.siq_chat_card_actions_list);
                // The action area's background drawable is tinted with the theme's card-button
                // colour using SRC_ATOP, so its shape is kept and only its colour changes.
                actionsList.getBackground().setColorFilter(ResourceUtil.getColorAttribute(actionsList.getContext(), R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
            }
        }

        private ArrayList elements;
        private final SalesIQMessage message;

        MultipleProductElementsAdapter(ArrayList elements, SalesIQMessage message) {
            this.elements = elements;
            this.message = message;
        }

        @NonNull
        @Override
        public MultipleProductElementsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MultipleProductElementsAdapter.MultipleProductElementsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_innerview_mutiple_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MultipleProductElementsViewHolder holder, int position) {
            int itemPosition = holder.getAdapterPosition();
            // Only the first card shows the padding layer, giving the carousel a leading inset
            // that later cards do not get.
            if(itemPosition == 0){
                holder.paddingLayer.setVisibility(View.VISIBLE);
            } else{
                holder.paddingLayer.setVisibility(View.GONE);
            }
            Hashtable<String, Object> element = (Hashtable<String, Object>) elements.get(position);
            String image = (String) element.get("image");
            // A card without an "image" key shows no image.
            if (image != null) {
                ImageLoader.getInstance().displayImage(image, holder.imageView);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
            String title = LiveChatUtil.getString(element.get("title"));
            holder.titleTextView.setText(title);
            String subtitle = LiveChatUtil.getString(element.get("subtitle"));
            holder.subTitleTextView.setText(subtitle);

            holder.actionsList.setAdapter(null);
            ArrayList actions = (ArrayList) element.get("actions");
            if (actions != null) {
                // Drop client actions that are not registered
                for (int i = 0; i < actions.size(); i++) {
                    Hashtable<String, Object> action = (Hashtable<String, Object>) actions.get(i);
                    if (action != null) {
                        if ("client_action".equalsIgnoreCase(LiveChatUtil.getString(action.get("type")))) {
                            String clientActionName = LiveChatUtil.getString(action.get("clientaction_name"));
                            if (!ZohoLiveChat.ChatActions.getActionNameList().contains(clientActionName)) {
                                actions.remove(action);
                                i--;
                            }
                        }
                    }
                }

                // With no actions left, the card's action list is left without an adapter.
                if (actions.size() > 0) {
                    // The default LinearLayoutManager is vertical, so a card's buttons stack top
                    // to bottom.
                    actionsLayoutManager = new LinearLayoutManager(holder.actionsList.getContext());
                    holder.actionsList.setLayoutManager(actionsLayoutManager);
                    // The element's "id" becomes the elementID that, together with the message id,
                    // name, label and client-action name, identifies the action in the registry.
                    actionsAdapter = new ActionsAdapter(LiveChatUtil.getString(element.get("id")), actions, message);
                    holder.actionsList.setAdapter(actionsAdapter);
                }
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it stays correct if items move.
                    itemClickListener.onCarouselBotCardImageClick(message, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return elements == null ? 0 : elements.size();
        }

    }

    /**
     * Lists the buttons for one card, padded to maxActionSize rows. It also listens for
     * LoaderTimer expiry so that a client action that never reports back is marked as timed out.
     */
    public class ActionsAdapter extends RecyclerView.Adapter<ActionsAdapter.ActionsViewHolder> implements LoaderTimerListener {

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

        private ArrayList actions;
        private String elementID;
        private SalesIQMessage message;
        /**
         * Timer for the pending client action found during the last bind; each bind that finds a
         * pending action with remaining time cancels it and replaces it.
         */
        private LoaderTimer loaderTimer;

        ActionsAdapter(String elementID, ArrayList actions, SalesIQMessage message) {
            this.elementID = elementID;
            this.actions = actions;
            this.message = message;
        }

        @NonNull
        @Override
        public ActionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ActionsAdapter.ActionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_widget_actions_item, parent, false));
        }

        @SuppressLint("ResourceType")
        @Override
        public void onBindViewHolder(@NonNull ActionsViewHolder holder, int position) {
            // Any exception while binding, such as an action without a "type", is logged by the
            // catch at the end, and the row is left partly bound.
            try {
                // Leading rows are blank fillers so that every card has maxActionSize rows
                if (holder.getAdapterPosition() < maxActionSize - actions.size()) {
                    holder.divider.setVisibility(View.GONE);
                    holder.parentView.setBackgroundColor(ResourceUtil.getColorAttribute(holder.parentView.getContext(), R.attr.siq_chat_message_backgroundcolor_operator));
                    return;
                }
                // Subtracting the filler count turns the row position into an index in actions, so
                // real actions fill the bottom rows.
                int actionIndex = position - (maxActionSize - actions.size());
                Hashtable<String, Object> action = (Hashtable<String, Object>) actions.get(actionIndex);
                String label = (String) action.get("label");
                String name = (String) action.get("name");
                String type = (String) action.get("type");
                SalesIQMessage finalMessage = this.message;
                String finalElementID = elementID;
                // Label, accent colour and a hidden spinner are reset on every bind, because
                // recycled rows may still show an earlier result or spinner.
                holder.labelView.setText(label);
                holder.labelView.setVisibility(View.VISIBLE);
                holder.labelView.setTextColor(ResourceUtil.getColorAttribute(holder.labelView.getContext(), R.attr.colorAccent));
                holder.progressBar.setVisibility(View.GONE);
                if (type.equalsIgnoreCase("url")) {
                    final String link = (String) action.get("link");
                    holder.parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiveChatUtil.openUrl(link);
                        }
                    });
                } else if (type.equalsIgnoreCase("client_action")) {
                    String clientActionName = (String) action.get("clientaction_name");
                    ArrayList<Hashtable> actionsList = SIQChatActionRegistry.getActionsList();
                    if (actionsList != null && actionsList.size() > 0) {
                        for (int i = 0; i < actionsList.size(); i++) {
                            Hashtable<String, Object> triggeredActions = actionsList.get(i);
                            if (triggeredActions != null) {
                                CustomAction ca = (CustomAction) triggeredActions.get(finalMessage.getMsgid());
                                if (ca != null && ca.elementID.equals(finalElementID) && ca.clientActionName.equals(clientActionName) && ca.label.equals(label) && ca.name.equals(name)) {
                                    int remTime = 0;
                                    loaderTimer = ca.loaderTimer;
                                    // remTime is assigned inside the condition. A timer restarts
                                    // only when the action is still pending, meaning it has a
                                    // start time, and getRemainingTime returns a nonzero value.
                                    if (ca.timerStartTime != 0L && (remTime = getRemainingTime(ca.timerStartTime)) != 0) {
                                        if (loaderTimer != null) {
                                            loaderTimer.cancel();
                                        }
                                        // The remaining seconds are turned into milliseconds, with
                                        // 1000 ms as the second argument. This adapter is added as
                                        // a listener so that onFinish gets the CustomAction when
                                        // the timer ends.
                                        loaderTimer = new LoaderTimer(remTime * 1000, 1000L, ca);
                                        loaderTimer.addListener(this);
                                        loaderTimer.start();
                                        ca.loaderTimer = loaderTimer;
                                    }
                                    // A non-null state means a callback or timeout already set a
                                    // result. The result text is shown, in green for success and
                                    // red for failure or timeout, and the entry is then removed
                                    // from the registry, so the result is drawn from the registry
                                    // only on this bind.
                                    if (ca.state != null) {
                                        holder.labelView.setVisibility(View.VISIBLE);
                                        if (ca.message != null) {
                                            // "Timeout" is the message onFinish stores, so it is
                                            // shown with the localized timed-out string instead.
                                            if (ca.message.equalsIgnoreCase("Timeout")) {
                                                holder.labelView.setText(holder.labelView.getContext().getResources().getString(R.string.livechat_message_timedout));
                                            } else {
                                                holder.labelView.setText(ca.message);
                                            }
                                            if (ca.state.equalsIgnoreCase("success")) {
                                                holder.labelView.setTextColor(Color.GREEN);
                                            } else if (ca.state.equalsIgnoreCase("failure") || ca.state.equalsIgnoreCase("timeout")) {
                                                holder.labelView.setTextColor(Color.RED);
                                            }
                                        }
                                        // With removeAction true, handleTriggeredActionList only
                                        // removes the matching entry, and this newly built action
                                        // is not stored.
                                        ca = new CustomAction(message.getMsgid(), finalElementID, name, label, clientActionName, false, null, null, 0L, remTime != 0 ? loaderTimer : null);
                                        Hashtable<String, Object> actionRequest = new Hashtable<>();
                                        actionRequest.put(message.getMsgid(), ca);
                                        handleTriggeredActionList(actionRequest, finalMessage, finalElementID, name, label, clientActionName, true);
                                        break;
                                    }
                                    // A matching entry without a state is still waiting, so the
                                    // spinner replaces the label.
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.labelView.setVisibility(View.GONE);
                                    break;
                                }
                                // Runs for a non-null registry entry that is not for this button,
                                // and hides the spinner again before the next entry is checked.
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                    String finalElementID1 = elementID;
                    String finalClientActionName = clientActionName;
                    String finalLabel = label;
                    String finalName = name;

                    // A tap starts a client action only if no matching registry entry exists, so
                    // repeated taps while one is pending do nothing. It also needs a listener
                    // registered with ZohoLiveChat.ChatActions.
                    holder.parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<Hashtable> triggeredActions = SIQChatActionRegistry.getActionsList();
                            boolean isNewAction = true;
                            if (triggeredActions != null && triggeredActions.size() > 0) {
                                for (int i = 0; i < triggeredActions.size(); i++) {
                                    Hashtable<String, Object> triggeredAction = triggeredActions.get(i);
                                    if (triggeredAction != null) {
                                        CustomAction ca = (CustomAction) triggeredAction.get(finalMessage.getMsgid());
                                        if (ca != null) {
                                            if (ca.elementID.equals(finalElementID1) && ca.clientActionName.equals(finalClientActionName) && ca.label.equals(finalLabel) && ca.name.equals(finalName)) {
                                                isNewAction = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (isNewAction && ZohoLiveChat.ChatActions.getListener() != null) {
                                // The new entry is marked as loading, with the server time as its
                                // timer start. The next bind then shows the spinner and starts a
                                // countdown from getRemainingTime.
                                CustomAction ca = new CustomAction(message.getMsgid(), finalElementID1, finalName, finalLabel, finalClientActionName, true, null, null, LDChatConfig.getServerTime(), null);
                                if (triggeredActions == null) {
                                    triggeredActions = new ArrayList<>();
                                }
                                Hashtable<String, Object> actionRequest = new Hashtable<>();
                                actionRequest.put(message.getMsgid(), ca);
                                triggeredActions.add(actionRequest);
                                // The entry is stored before the listener is called, so a callback
                                // that runs at once still finds it to replace.
                                SIQChatActionRegistry.setActionsList(triggeredActions);
                                SalesIQCustomAction caRequest = new SalesIQCustomAction(finalElementID1, finalName, finalLabel, finalClientActionName);
                                try {
                                    // Each of the four callbacks stores the outcome, with the
                                    // optional message, in the registry through handleCallback and
                                    // then refreshes both adapters so the row is redrawn from the
                                    // stored result.
                                    ZohoLiveChat.ChatActions.getListener().handleCustomAction(caRequest, new SalesIQCustomActionListener() {
                                        @Override
                                        public void onSuccess() {
                                            handleCallback(finalMessage, caRequest, "success", null);
                                            actionsAdapter.notifyDataSetChanged();
                                            elementsAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure() {
                                            handleCallback(finalMessage, caRequest, "failure", null);
                                            actionsAdapter.notifyDataSetChanged();
                                            elementsAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onSuccess(String message) {
                                            handleCallback(finalMessage, caRequest, "success", message);
                                            actionsAdapter.notifyDataSetChanged();
                                            elementsAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            handleCallback(finalMessage, caRequest, "failure", message);
                                            actionsAdapter.notifyDataSetChanged();
                                            elementsAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    // Refreshing the cards right after the hand-off rebinds this
                                    // row, so its spinner and timer show.
                                    elementsAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    LiveChatUtil.log(e);
                                }
                            }
                        }
                    });
                }
                // Only the last row, whether filler or action, hides its divider.
                if (position == getItemCount() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        }

        @Override
        public int getItemCount() {
            // Always maxActionSize when actions is set, even if this card has fewer, so the gap is
            // filled with blank leading rows.
            return actions == null ? 0 : maxActionSize;
        }

        /**
         * Finds the first registry entry under this message id that matches the element id,
         * client-action name, label and name, removes it, and with removeAction false appends
         * actionRequest at the end of the list. If nothing matches, the list is left as it was and
         * not written back.
         */
        private void handleTriggeredActionList(Hashtable<String, Object> actionRequest, SalesIQMessage finalMessage, String finalElementID, String name, String label, String clientActionName, boolean removeAction) {
            ArrayList<Hashtable> actionsList = SIQChatActionRegistry.getActionsList();
            for (int i = 0; i < actionsList.size(); i++) {
                Hashtable<String, Object> triggeredActions = actionsList.get(i);
                if (triggeredActions != null) {
                    CustomAction ca = (CustomAction) triggeredActions.get(finalMessage.getMsgid());
                    if (ca != null) {
                        if (ca.elementID.equals(finalElementID) && ca.clientActionName.equals(clientActionName) && ca.label.equals(label) && ca.name.equals(name)) {
                            if (ca.loaderTimer != null) {
                                ca.loaderTimer.cancel();
                            }
                            actionsList.remove(i);
                            if (!removeAction) {
                                actionsList.add(actionRequest);
                            }
                            SIQChatActionRegistry.setActionsList(actionsList);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Turns a listener callback into a finished registry entry with loader off, the given
         * status and message, start time 0 and no timer. This entry replaces the pending one, and
         * the row is then refreshed.
         */
        private void handleCallback(SalesIQMessage finalMessage, SalesIQCustomAction caRequest, String status, String message) {
            CustomAction ca = new CustomAction(finalMessage.getMsgid(), caRequest.elementID, caRequest.name, caRequest.label, caRequest.clientActionName, false, status, message, 0L, null);
            Hashtable<String, Object> actionRequest = new Hashtable<>();
            actionRequest.put(finalMessage.getMsgid(), ca);
            handleTriggeredActionList(actionRequest, finalMessage, caRequest.elementID, caRequest.name, caRequest.label, caRequest.clientActionName, false);
            actionsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFinish(CustomAction ca) {
            ca.loader = false;
            ca.state = "timeout";
            ca.message = "Timeout";
            ca.timerStartTime = 0L;
            Hashtable<String, Object> actionRequest = new Hashtable<>();
            actionRequest.put(ca.id, ca);
            clearTimer(actionRequest, ca);
            elementsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onTick(int i) {
        }

        /**
         * Works like handleTriggeredActionList with replacement, except that it matches on the
         * action's own id and tolerates a missing registry list.
         */
        private void clearTimer(Hashtable<String, Object> actionRequest, CustomAction customAction) {
            ArrayList<Hashtable> actionsList = SIQChatActionRegistry.getActionsList();
            if (actionsList != null) {
                for (int i = 0; i < actionsList.size(); i++) {
                    Hashtable<String, Object> triggeredActions = actionsList.get(i);
                    if (triggeredActions != null) {
                        CustomAction ca = (CustomAction) triggeredActions.get(customAction.id);
                        if (ca != null) {
                            if (ca.elementID.equals(customAction.elementID) && ca.clientActionName.equals(customAction.clientActionName) && ca.label.equals(customAction.label) && ca.name.equals(customAction.name)) {
                                actionsList.remove(i);
                                actionsList.add(actionRequest);
                                SIQChatActionRegistry.setActionsList(actionsList);
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the seconds still left for a pending action, measured against the "timeout"
         * preference (30000 ms by default). Example: with the default and a start 12 s ago by
         * server time, 30 - 12 = 18. A start time of 0 or less gives 0, which callers treat as no
         * timer.
         */
        public int getRemainingTime(long timerStartTime) {
            String txtTimeout = "timeout";
            long timeout = DeviceConfig.getPreferences().getLong(txtTimeout, 30000L);
            int remTime = (int) timeout / 1000;
            if (timerStartTime > 0) {
                return remTime - (int) ((LDChatConfig.getServerTime() - timerStartTime) / 1000L);
            }
            return 0;
        }
    }
}
