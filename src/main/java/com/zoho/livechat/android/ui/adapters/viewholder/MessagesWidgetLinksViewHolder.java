/*
 * Renders a bot card message in the chat list: the card text after markdown formatting, an
 * optional image, a list of tappable links and a list of action buttons. render hides each
 * section, then shows the ones the message's display card fills, building a fresh LinksAdapter and
 * ActionsAdapter on each call. Client actions share state through the SIQChatActionRegistry list.
 * A tap adds a loading entry and calls the app's registered listener. Binding turns that entry
 * into a spinner and a countdown LoaderTimer. The listener callback or the timer's finish replaces
 * the entry with a final state, which the next bind shows once and then removes.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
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
 * View holder for a card message whose display card can carry links, actions and an image; it
 * reuses one set of views and layout managers across every message it is rebound to.
 */
public class MessagesWidgetLinksViewHolder extends MessagesBaseViewHolder {

    /**
     * Receives image taps on the card so the surrounding screen can handle them.
     */
    private MessagesItemClickListener itemClickListener;
    private TextView messageTextView;
    private RecyclerView linksList;
    private RecyclerView actionsList;
    /**
     * Created once in the constructor and handed to the links list on each render that has links,
     * so rebinding never allocates a new manager.
     */
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager actionsLayoutManager;
    /**
     * Adapter built by the most recent render; the action callbacks and the timer finish call
     * notifyDataSetChanged on it to redraw button states.
     */
    private ActionsAdapter actionsAdapter;
    private ImageView messageImageView;
    private LinearLayout linksParent;
    private LinearLayout actionsListParent;
    private LinearLayout siq_links_holder;
    private LinearLayout linksLayout;
    private LinearLayout actionsListLayout;

    /**
     * Looks up every card view once and tints the backgrounds with theme colors using SRC_ATOP, so
     * the drawable keeps its shape but takes the color of the operator bubble or the card button.
     */
    public MessagesWidgetLinksViewHolder(View itemView, boolean isOperator, MessagesItemClickListener itemClickListener) {
        super(itemView, isOperator);
        this.itemClickListener = itemClickListener;
        linksParent = itemView.findViewById(R.id.siq_chat_card_type_links);
        // The card width comes from the base holder's message container width; the height wraps
        // its content.
        linksParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(),LinearLayout.LayoutParams.WRAP_CONTENT));
        linksLayout = itemView.findViewById(R.id.siq_chat_card_type_links_layout);
        linksLayout.setBackground(linksLayout.getContext().getResources().getDrawable(R.drawable.salesiq_actions_card_bg));
        linksLayout.getBackground().setColorFilter(ResourceUtil.getColorAttribute(linksLayout.getContext(),R.attr.siq_chat_message_backgroundcolor_operator), PorterDuff.Mode.SRC_ATOP);
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        linksList = itemView.findViewById(R.id.siq_chat_card_links_list);
        linksList.getBackground().setColorFilter(ResourceUtil.getColorAttribute(linksList.getContext(),R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        linearLayoutManager = new LinearLayoutManager(linksList.getContext());
        actionsListParent = itemView.findViewById(R.id.siq_chat_card_links_actionlist_parent);
        actionsListParent.setBackground(actionsListParent.getContext().getResources().getDrawable(R.drawable.salesiq_actions_card_bg));
        actionsListParent.getBackground().setColorFilter(ResourceUtil.getColorAttribute(actionsListParent.getContext(),R.attr.siq_chat_message_backgroundcolor_operator), PorterDuff.Mode.SRC_ATOP);
        actionsListLayout = itemView.findViewById(R.id.siq_chat_card_links_actionlist_layout);
        actionsListLayout.getBackground().setColorFilter(ResourceUtil.getColorAttribute(actionsListLayout.getContext(),R.attr.siq_chat_message_backgroundcolor_operator), PorterDuff.Mode.SRC_ATOP);
        actionsList = itemView.findViewById(R.id.siq_chat_card_links_actionlist);
        actionsList.getBackground().setColorFilter(ResourceUtil.getColorAttribute(actionsList.getContext(),R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        actionsLayoutManager = new LinearLayoutManager(actionsList.getContext());
        siq_links_holder = itemView.findViewById(R.id.siq_links_holder);
        siq_links_holder.setBackground(siq_links_holder.getContext().getResources().getDrawable(R.drawable.salesiq_actions_card_bg));
        siq_links_holder.getBackground().setColorFilter(ResourceUtil.getColorAttribute(siq_links_holder.getContext(),R.attr.siq_chat_message_backgroundcolor_operator), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void render(SalesIQChat salesIQChat, SalesIQMessage salesIQMessage, boolean isLastMessage) {
        // The base class renders first; this method then fills only the card-specific views.
        super.render(salesIQChat, salesIQMessage, isLastMessage);
        // HTML entities in the message text are unescaped before markdown is applied, so markdown
        // sees the plain characters.
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(salesIQMessage.getText())));
        SalesIQMessageMeta salesIQMessageMeta = salesIQMessage.getMetaInfo();
        // Both lists are hidden up front because holders are recycled, and a previous message's
        // links or actions would otherwise stay on screen when this message has none.
        linksList.setVisibility(View.GONE);
        actionsListParent.setVisibility(View.GONE);
        if (salesIQMessageMeta != null && salesIQMessageMeta.getDisplayCard() != null) {
            ArrayList links = salesIQMessageMeta.getDisplayCard().getLinks();
            if (links != null && links.size() > 0) {
                linksList.setVisibility(View.VISIBLE);
                linksList.setLayoutManager(linearLayoutManager);
                linksList.setAdapter(new LinksAdapter(links));
            }
            // Actions may be present even when links are not; a card with a null actions list
            // keeps the actions section hidden from the reset above.
            if(salesIQMessageMeta.getDisplayCard().getActions()!=null){
                ArrayList actions = salesIQMessageMeta.getDisplayCard().getActions();
                // Drops client actions whose name is not registered with ZohoLiveChat.ChatActions,
                // removing them from the card's own list, so later renders of the same message
                // find them already gone. Example: [url, client_action "x" unregistered,
                // client_action "y" registered] becomes [url, "y"]. The i-- keeps the loop from
                // skipping the element that slides into the removed slot.
                for(int i=0;i<actions.size();i++){
                    Hashtable action = (Hashtable) actions.get(i);
                    if(action != null){
                        if("client_action".equalsIgnoreCase(LiveChatUtil.getString(action.get("type")))){
                            String clientAction = LiveChatUtil.getString(action.get("clientaction_name"));
                            if(!ZohoLiveChat.ChatActions.getActionNameList().contains(clientAction)){
                                actions.remove(i);
                                i--;
                            }
                        }
                    }
                }
                // Only when something survives the filter does the section show; a card holding
                // nothing but unregistered client actions shows no action list.
                if(actions.size()>0) {
                    actionsListParent.setVisibility(View.VISIBLE);
                    actionsList.setLayoutManager(actionsLayoutManager);
                    actionsAdapter = new ActionsAdapter(actions,salesIQMessageMeta.getDisplayCard(),salesIQMessage);
                    actionsList.setAdapter(actionsAdapter);
                }else{
                    actionsListParent.setVisibility(View.GONE);
                }
            }
        }
        // The image view is shown only when the card names an image, which is loaded
        // asynchronously by the shared ImageLoader.
        if (salesIQMessageMeta != null && salesIQMessageMeta.getDisplayCard() != null && salesIQMessageMeta.getDisplayCard().getImage()!=null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(salesIQMessageMeta.getDisplayCard().getImage(),messageImageView);
        } else {
            messageImageView.setVisibility(View.GONE);
        }
        // The click listener is set on every render so it always refers to the message currently
        // bound, not one from an earlier binding.
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onBotCardImageClick(salesIQMessage);
            }
        });
    }

    /**
     * Colors links, quotes and bullets from theme attributes, applies markdown to the text, then
     * hands the result to matchAndReplaceLine with a marker of ten underscores.
     */
    private SpannableStringBuilder formatText(Context context,String text){
        int linkcolor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quotecolor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletcolor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannableString = MarkDownUtil.applyMarkDown(context,new SpannableStringBuilder(text),linkcolor,quotecolor,bulletcolor,false);
        spannableString = MarkDownUtil.matchAndReplaceLine(spannableString,"__________");
        return spannableString;
    }

    /**
     * Lists a card's links; each element is a Hashtable read through the keys "text", "url" and
     * "icon".
     */
    public class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.LinksViewHolder>{

        private ArrayList links;

        LinksAdapter(ArrayList links){
            this.links = links;
        }

        @Override
        public LinksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LinksViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_widget_links_item,parent,false));
        }

        @Override
        public void onBindViewHolder(LinksViewHolder holder, int position) {
            // Holders are recycled, so every view property set here is set on every branch to
            // overwrite what the last bound link left.
            final Hashtable link = (Hashtable) links.get(position);
            String text = (String) link.get("text");
            final String url = (String) link.get("url");
            String icon = (String) link.get("icon");
            // A blank or missing title falls back to the raw URL, so a link with only a URL still
            // shows readable text.
            if(text!=null && text.trim().length()>0){
                holder.textView.setText(text);
            }else {
                holder.textView.setText(url);
            }
            // An icon URL is loaded remotely; without one, the built-in default icon is used and
            // tinted with the theme's link icon color.
            if(icon!=null){
                ImageLoader.getInstance().displayImage(icon,holder.imageView);
            }else{
                holder.imageView.setImageDrawable(holder.imageView.getContext().getResources().getDrawable(R.drawable.salesiq_linkicon_default));
                holder.imageView.setColorFilter(ResourceUtil.getColorAttribute(holder.imageView.getContext(), R.attr.siq_chat_card_links_iconcolor));
            }
            // The listener is cleared when there is no URL, so a recycled row cannot open a
            // previous link.
            if(url!=null) {
                holder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveChatUtil.openUrl(url);
                    }
                });
            }else{
                holder.parentView.setOnClickListener(null);
            }
            // The divider separates rows, so it is hidden only under the last one.
            if(position==getItemCount()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            if(links==null) return 0;
            return links.size();
        }

        /**
         * Holds the views of one link row; the title gets the medium font when the row is created.
         */
        class LinksViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout parentView;
            private ImageView imageView;
            private TextView textView;
            private View divider;
            LinksViewHolder(View itemView) {
                super(itemView);
                parentView = itemView.findViewById(R.id.siq_chat_card_link_parent);
                imageView = itemView.findViewById(R.id.siq_chat_card_link_image);
                textView = itemView.findViewById(R.id.siq_chat_card_link_text);
                textView.setTypeface(DeviceConfig.getMediumFont());
                divider = itemView.findViewById(R.id.siq_chat_card_link_divider);
            }
        }
    }

    /**
     * Lists a card's action buttons and tracks client-action progress; as the LoaderTimerListener,
     * it is told when an action's countdown runs out.
     */
    public class ActionsAdapter extends RecyclerView.Adapter<ActionsAdapter.ActionsViewHolder> implements LoaderTimerListener {

        /**
         * The card's actions after render's filtering; each element is a Hashtable with "label",
         * "name", "type" and, per type, "link" or "clientaction_name".
         */
        private ArrayList actions;
        /**
         * Timer for the most recently bound pending action; the timer is also stored on that
         * action so it can be cancelled later.
         */
        private LoaderTimer loaderTimer;
        private SalesIQMessageMeta.DisplayCard displayCard;
        private SalesIQMessage message;

        ActionsAdapter(ArrayList actions,SalesIQMessageMeta.DisplayCard displayCard,SalesIQMessage message){
            this.actions = actions;
            this.displayCard = displayCard;
            this.message = message;
        }

        @Override
        public ActionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_widget_actions_item,parent,false));
        }

        @Override
        public void onBindViewHolder(ActionsViewHolder holder, int position) {
            try{
                // Each bind starts from the plain label in the accent color with the spinner
                // hidden, then the client-action branch may change that from the registry state.
                Hashtable action = (Hashtable) actions.get(position);
                final String label = (String) action.get("label");
                final String name = (String) action.get("name");
                final String type = (String) action.get("type");
                final SalesIQMessage salesIQMessage = message;
                holder.labelView.setText(label);
                holder.labelView.setVisibility(View.VISIBLE);
                holder.labelView.setTextColor(ResourceUtil.getColorAttribute(holder.labelView.getContext(), R.attr.colorAccent));
                holder.progressBar.setVisibility(View.GONE);
                // A url action opens its "link" on tap; other types other than client_action get
                // no listener set here.
                if(type.equalsIgnoreCase("url")){
                    final String link = (String) action.get("link");
                    holder.parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveChatUtil.openUrl(link);
                        }
                    });
                }else if(type.equalsIgnoreCase("client_action")) {
                    final String clientAction = (String) action.get("clientaction_name");
                    // Registry entries are single-key Hashtables mapping a message id to a
                    // CustomAction; an entry belongs to this button only when the message id,
                    // client action name, label and name all match.
                    final ArrayList<Hashtable> triggeredActionsList = SIQChatActionRegistry.getActionsList();
                    if(triggeredActionsList!=null && triggeredActionsList.size()>0){
                        int size = triggeredActionsList.size();
                        for(int i=0; i < size; i++) {
                            Hashtable triggeredActionEntry = triggeredActionsList.get(i);
                            if (triggeredActionEntry != null) {
                                CustomAction triggeredAction = (CustomAction) triggeredActionEntry.get(message.getMsgid());
                                if (triggeredAction != null && triggeredAction.clientActionName.equals(clientAction) && triggeredAction.label.equals(label) && triggeredAction.name.equals(name)) {
                                    boolean isTimeout = false;
                                    int remainingTime = 0;
                                    loaderTimer = triggeredAction.loaderTimer;
                                    // A nonzero start time means the action is still pending. The
                                    // countdown is restarted from the seconds left on the shared
                                    // clock, so a rebind after scrolling resumes instead of
                                    // starting over. The old timer is cancelled first so two
                                    // timers never fire for one action.
                                    if (triggeredAction.timerStartTime != 0) {
                                        remainingTime = getRemainingTime(triggeredAction.timerStartTime);
                                        if (remainingTime != 0) {
                                            if (loaderTimer != null) {
                                                loaderTimer.cancel();
                                            }
                                            // LoaderTimer takes milliseconds and a one-second
                                            // tick. Example: 18 seconds left gives 18000 ms.
                                            loaderTimer = new LoaderTimer(remainingTime * 1000, 1000, triggeredAction);
                                            loaderTimer.addListener(this);
                                            loaderTimer.start();
                                            triggeredAction.loaderTimer = loaderTimer;
                                            isTimeout = true;
                                        }
                                    }
                                    // A set state means the action has finished. Its outcome is
                                    // shown instead of the label: the localized timed-out text for
                                    // "Timeout", otherwise the returned message, in green for
                                    // success and red for failure or timeout.
                                    if (triggeredAction.state != null) {
                                        holder.labelView.setVisibility(View.VISIBLE);
                                        if (triggeredAction.message != null) {
                                            if (triggeredAction.message.equalsIgnoreCase("Timeout")) {
                                                holder.labelView.setText(holder.labelView.getContext().getResources().getString(R.string.livechat_message_timedout));
                                            } else {
                                                holder.labelView.setText(triggeredAction.message);
                                            }
                                            if (triggeredAction.state.equalsIgnoreCase("success")) {
                                                holder.labelView.setTextColor(Color.GREEN);
                                            } else if (triggeredAction.state.equalsIgnoreCase("failure") || triggeredAction.state.equalsIgnoreCase("timeout")) {
                                                holder.labelView.setTextColor(Color.RED);
                                            }
                                        }
                                        // This entry is built, but with isRemove set to true the
                                        // call below only cancels the matching registry entry's
                                        // timer and removes that entry. The outcome is therefore
                                        // shown on this bind only, and the next bind returns to
                                        // the plain label so the button can be tapped again.
                                        triggeredAction = new CustomAction(message.getMsgid(), message.getMsgid(), name, label, clientAction, false, null, null, 0, isTimeout ? loaderTimer : null);
                                        Hashtable newEntry = new Hashtable();
                                        newEntry.put(message.getMsgid(), triggeredAction);
                                        handleTriggeredActionList(newEntry, message, name, label, clientAction, true);
                                        break;
                                    } else {
                                        // A matching entry with no state is still waiting on the
                                        // app, so the label is swapped for a spinner.
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.labelView.setVisibility(View.GONE);
                                        break;
                                    }
                                }
                                // Reached only for entries that did not match this button, since a
                                // match always breaks out of the loop.
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                    final SalesIQMessage salesIQMessage1 = salesIQMessage;
                    final String clientAction1 = clientAction;
                    final String label1 = label;
                    final String name1 = name;
                    // The tap handler re-reads the registry at click time, not the snapshot taken
                    // during binding.
                    holder.parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<Hashtable> triggeredActionsList = SIQChatActionRegistry.getActionsList();
                            if (triggeredActionsList != null && triggeredActionsList.size() > 0) {
                                int size = triggeredActionsList.size();
                                for (int i = 0; i < size; i++) {
                                    Hashtable triggeredActionEntry = triggeredActionsList.get(i);
                                    if (triggeredActionEntry != null) {
                                        CustomAction triggeredAction = (CustomAction) triggeredActionEntry.get(salesIQMessage1.getMsgid());
                                        // Any matching entry means this action is already pending
                                        // or showing a result, so a second tap is ignored instead
                                        // of firing the action twice.
                                        if (triggeredAction != null && triggeredAction.clientActionName.equals(clientAction1) && triggeredAction.label.equals(label1) && triggeredAction.name.equals(name1)) {
                                            return;
                                        }
                                    }
                                }
                            }
                            // With no app listener, or a name that was unregistered after render,
                            // the tap does nothing and no registry entry is added.
                            if (ZohoLiveChat.ChatActions.getListener() == null || !ZohoLiveChat.ChatActions.getActionNameList().contains(clientAction1))
                                return;
                            // The new entry is marked as loading and stamped with the current
                            // server time as its start, which the next bind uses to show the
                            // spinner and compute the countdown.
                            final CustomAction triggeredAction = new CustomAction(salesIQMessage1.getMsgid(), salesIQMessage1.getMsgid(), name1, label1, clientAction1, true, null, null, LDChatConfig.getServerTime(), null);
                            if (triggeredActionsList == null) {
                                triggeredActionsList = new ArrayList<>();
                            }
                            Hashtable newEntry = new Hashtable();
                            newEntry.put(message.getMsgid(), triggeredAction);
                            // The entry goes into the registry before the listener is called, so a
                            // callback that fires right away finds an entry to replace.
                            triggeredActionsList.add(newEntry);
                            SIQChatActionRegistry.setActionsList(triggeredActionsList);
                            final SalesIQCustomAction customAction = new SalesIQCustomAction(null, name1, label1, clientAction1);
                            try {
                                // Each of the four callbacks records the outcome through
                                // handleCallback; the variants with a message carry the text to
                                // show on the button.
                                ZohoLiveChat.ChatActions.getListener().handleCustomAction(customAction, new SalesIQCustomActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        handleCallback(salesIQMessage1, customAction, "success", null);
                                    }

                                    @Override
                                    public void onFailure() {
                                        handleCallback(salesIQMessage1, customAction, "failure", null);
                                    }

                                    @Override
                                    public void onSuccess(String clientActionMessage) {
                                        handleCallback(salesIQMessage1, customAction, "success", clientActionMessage);
                                    }

                                    @Override
                                    public void onFailure(String clientActionMessage) {
                                        handleCallback(salesIQMessage1, customAction, "failure", clientActionMessage);
                                    }
                                });
                                // Rebinding now shows the spinner and starts the countdown for the
                                // entry just added.
                                if (actionsAdapter != null) {
                                    actionsAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                LiveChatUtil.log(e);
                            }

                        }
                    });
                }
                // The divider setting runs for every action type, after the type-specific setup.
                if(position == getItemCount()-1){
                    holder.divider.setVisibility(View.GONE);
                }else{
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                LiveChatUtil.log(e);
            }

        }

        @Override
        public void onTick(int remainingTime) {

        }

        @Override
        public void onFinish(CustomAction customAction) {
            customAction.loader = false;
            customAction.state = "timeout";
            customAction.message = "Timeout";
            customAction.timerStartTime = 0;
            Hashtable newEntry = new Hashtable();
            newEntry.put(customAction.id,customAction);
            clearTimer(newEntry, customAction);
            if (actionsAdapter != null) {
                actionsAdapter.notifyDataSetChanged();
            }
        }


        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if(actions==null) return 0;
            return actions.size();
        }

        /**
         * Records the app's answer for an action: a finished entry with the given state and
         * message, and a zero start time so no countdown resumes. It replaces the matching
         * registry entry and then refreshes the list.
         */
        private void handleCallback(SalesIQMessage message,SalesIQCustomAction customAction,String state,String successMessage){
            CustomAction triggeredAction = new CustomAction(message.getMsgid(),customAction.elementID,customAction.name,customAction.label,customAction.clientActionName,false,state,successMessage,0,null);
            Hashtable newEntry = new Hashtable();
            newEntry.put(message.getMsgid(),triggeredAction);
            handleTriggeredActionList(newEntry, message,customAction.name,customAction.label,customAction.clientActionName, false);
            if(actionsAdapter!=null) {
                actionsAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Finds the registry entry for this message and action, cancels its timer and removes it.
         * When isRemove is false, newEntry is appended in its place, so the replaced entry moves
         * to the end of the list. Only the first match is handled. The registry list is read
         * without a null check, and both callers reach this method after an entry for the action
         * was found or added.
         */
        private void handleTriggeredActionList(Hashtable newEntry,SalesIQMessage message,String name,String label,String clientActionName,boolean isRemove){
            ArrayList<Hashtable> triggeredActionsList = SIQChatActionRegistry.getActionsList();
            for(int i=0; i < triggeredActionsList.size(); i++){
                Hashtable triggeredActionEntry = triggeredActionsList.get(i);
                if(triggeredActionEntry!=null) {
                    CustomAction triggeredAction = (CustomAction) triggeredActionEntry.get(message.getMsgid());
                    if(triggeredAction!=null && triggeredAction.clientActionName.equals(clientActionName) && triggeredAction.label.equals(label) && triggeredAction.name.equals(name)){
                        if(triggeredAction.loaderTimer!=null){
                            triggeredAction.loaderTimer.cancel();
                        }
                        triggeredActionsList.remove(i);
                        if(!isRemove) {
                            triggeredActionsList.add(newEntry);
                        }
                        SIQChatActionRegistry.setActionsList(triggeredActionsList);
                        break;
                    }
                }
            }
        }

        /**
         * Like handleTriggeredActionList with replacement, but it matches on the action's own id
         * and does not cancel a timer, because it runs from that timer's finish. When no entry
         * matches, the registry stays unchanged.
         */
        private void clearTimer(Hashtable newEntry, CustomAction customAction) {
            ArrayList<Hashtable> triggeredActionsList = SIQChatActionRegistry.getActionsList();
            if (triggeredActionsList != null) {
                int size = triggeredActionsList.size();
                for (int i = 0; i < size; i++) {
                    Hashtable triggeredActionEntry = triggeredActionsList.get(i);
                    if (triggeredActionEntry != null) {
                        CustomAction triggeredAction = (CustomAction) triggeredActionEntry.get(customAction.id);
                        if (triggeredAction != null && triggeredAction.clientActionName.equals(customAction.clientActionName) && triggeredAction.label.equals(customAction.label) && triggeredAction.name.equals(customAction.name)) {
                            triggeredActionsList.remove(i);
                            triggeredActionsList.add(newEntry);
                            SIQChatActionRegistry.setActionsList(triggeredActionsList);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Returns the whole seconds left before a pending action times out, using the "timeout"
         * preference in milliseconds (default 30000). The long is cast to int before the division
         * by 1000. Example: 30000 ms gives 30 seconds; a start 12500 ms ago gives 30 - 12 = 18. A
         * start time of zero or less gives 0, and an elapsed time past the timeout gives a
         * negative value.
         */
        public int getRemainingTime(long startTime) {
            int timeout = (int) DeviceConfig.getPreferences().getLong("timeout", 30000) / 1000;
            long curr = LDChatConfig.getServerTime();
            int remainingTimer = 0;
            if (startTime > 0) {
                // Both times come from LDChatConfig.getServerTime and their difference is treated
                // as milliseconds, so the countdown runs on the same clock that stamped the tap.
                remainingTimer = timeout - (int) ((curr - startTime) / 1000);
            }
            return remainingTimer;
        }

        /**
         * Holds the views of one action row: the label, a spinner shown while the action is
         * pending, and the divider.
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
    }
}
