/*
 * Binds the parts shared by every chat message row: the avatar, the sender name, the timestamp,
 * the delivery status, and the interactive widgets around the message body (suggestion chips,
 * department choices, campaign suggestions, a skip button and a rating icon). The constructor
 * looks up and styles the views once. render is then called for each binding: it first hides every
 * optional widget so a recycled holder starts clean, then fills either the left layout (avatar,
 * coloured name, widgets) or the right layout (visitor name, delivery status). Widgets appear only
 * for the latest message of a chat that exists and is not closed. Every click is passed to the
 * MessagesWidgetListener given to setWidgetListener. setMarginBottom and setAvatarVisibility must
 * come before render, and setEmojiIcon after it, because render applies the margin, reads the
 * avatar's visibility and hides the rating layout.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.constants.MessageTypes;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.parser.SmileyParser;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listener.FileDownloadingListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Holds the views common to every message row; isleft is fixed when the holder is built and
 * decides which half of render runs.
 */
public class MessagesBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * True for rows drawn on the left, which get the avatar, the name styling and the interactive
     * widgets; false for rows that show the visitor name and the delivery status instead.
     */
    boolean isleft;
    private RelativeLayout msgParentView;
    private ImageView avatarView;
    private RelativeLayout msgTypesContainer;
    private LinearLayout senderTimeContainer;
    private TextView timeView;
    private LinearLayout senderNameContainer;
    private TextView senderNameView;
    private RecyclerView suggestionsList;
    /**
     * Horizontal manager created once per holder and attached to suggestionsList again on each
     * render that shows the horizontal list.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Wrapping container used when the suggestion style is VERTICAL; chips are added to it as
     * child views and cleared on the next render that uses it.
     */
    private FlowLayout suggestionLayout;
    private CardView skipLayout;
    private LinearLayout skipParentView;
    private RelativeLayout skipView;
    private TextView skipTextView;
    private RelativeLayout ratingLayout;
    private ImageView ratingIcon;
    private LinearLayout messageStatusLayout;
    private TextView messageStatusView;
    private ImageView messageStatusFailIcon;
    /**
     * Receives every chip, skip and department click; each handler checks it for null at click
     * time, so clicks made before setWidgetListener is called are dropped.
     */
    private MessagesWidgetListener widgetListener;
    /**
     * Bottom margin in pixels that render applies to msgParentView; it stays 0 until
     * setMarginBottom is called.
     */
    private int margin_bottom;
    /**
     * Only stored and returned by the accessors below; render does not read it.
     */
    private boolean hide_background;
    /**
     * Sender id of the message last passed to loadOperatorImage; a pending download callback
     * compares against it, so an avatar fetched for an earlier binding is not drawn after the
     * holder has been reused for another sender.
     */
    private String avatarSender;

    /**
     * Views are looked up and fonts set once here, because a RecyclerView reuses the holder across
     * many bindings and render only changes per-message state.
     */
    MessagesBaseViewHolder(View view, boolean isleft) {
        super(view);
        this.isleft = isleft;
        this.msgParentView = view.findViewById(R.id.siq_main_msg_layout);
        this.avatarView = view.findViewById(R.id.siq_sender_avatar);
        msgTypesContainer = view.findViewById(R.id.siq_msg_container);
        this.senderTimeContainer = view.findViewById(R.id.siq_sender_time_container);

        this.timeView = view.findViewById(R.id.siq_timetextview);
        timeView.setTypeface(DeviceConfig.getRegularFont());

        this.senderNameContainer = view.findViewById(R.id.siq_sender_name_container);
        this.senderNameView = view.findViewById(R.id.siq_sender_name);

        senderNameView.setTypeface(DeviceConfig.getRegularFont());

        suggestionsList = view.findViewById(R.id.siq_suggestions_list);
        // Not attached yet; render sets it on suggestionsList only when it shows the horizontal
        // list.
        linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);

        suggestionLayout = view.findViewById(R.id.siq_suggestion_flowlayout);
        // Replaces the flow layout's params with full width, wrapped height and a 15dp gap below
        // the chips.
        LinearLayout.LayoutParams suggestionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        suggestionLayoutParams.setMargins(0, 0, 0, DeviceConfig.dpToPx(15));
        suggestionLayout.setLayoutParams(suggestionLayoutParams);

        this.skipLayout = view.findViewById(R.id.siq_chat_card_bot_skip_layout);
        this.skipParentView = view.findViewById(R.id.siq_skip_parent);
        this.skipView = view.findViewById(R.id.siq_skip_view);
        this.skipTextView = view.findViewById(R.id.siq_skip_text);
        this.skipTextView.setTypeface(DeviceConfig.getRegularFont());

        this.ratingLayout = view.findViewById(R.id.siq_msg_rating_layout);
        this.ratingIcon = view.findViewById(R.id.siq_msg_rating_icon);

        this.messageStatusLayout = view.findViewById(R.id.siq_msg_state_layout);
        this.messageStatusView = view.findViewById(R.id.siq_msg_state_textview);
        messageStatusView.setTypeface(DeviceConfig.getRegularFont());
        messageStatusFailIcon = view.findViewById(R.id.siq_message_status_failed);
    }

    /**
     * Binds one message. isLatest gates the interactive widgets, and a null currentChat suppresses
     * them. message is dereferenced on every path, so it must be non-null.
     */
    public void render(SalesIQChat currentChat, SalesIQMessage message, boolean isLatest) {
        // Hide all optional widgets first so a recycled holder never keeps the previous message's
        // chips, skip button or rating; the branches below turn on only what this message needs.
        suggestionsList.setVisibility(View.GONE);
        suggestionLayout.setVisibility(View.GONE);
        skipLayout.setVisibility(View.GONE);
        ratingLayout.setVisibility(View.GONE);
        // The params object persists across bindings, so the bottom margin from setMarginBottom is
        // reapplied and the side margins are cleared every time.
        LinearLayout.LayoutParams msgParams = (LinearLayout.LayoutParams) msgParentView.getLayoutParams();
        msgParams.setMargins(0, 0, 0, margin_bottom);
        // Start and end margins exist only from API 17; on those versions they are cleared as
        // well, so no relative margin overrides the zero left and right margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            msgParams.setMarginStart(0);
            msgParams.setMarginEnd(0);
        }
        RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) this.senderTimeContainer.getLayoutParams();
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) this.senderNameContainer.getLayoutParams();
        if (isleft) {
            // The image is loaded only if the avatar view is currently visible, so
            // setAvatarVisibility must run before render for the avatar to match this message.
            loadOperatorImage(message);
            senderNameView.setVisibility(View.VISIBLE);
            // The name is HTML-unescaped first and then given smiley spans, so escaped characters
            // are restored before emoticon codes are matched.
            Spannable span = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(message.getDname()));
            senderNameView.setText(span);
            // A sender id starting with '$' on a message that carries an operation user marks it
            // as system-generated: the name turns red here and loadOperatorImage shows the system
            // avatar.
            if (message != null && message.getMetaInfo() != null && message.getMetaInfo().getOperationUser() != null && message.getSender().startsWith("$")) {
                senderNameView.setTextColor(Color.RED);
            } else {
                senderNameView.setTextColor(ResourceUtil.getColorAttribute(senderNameView.getContext(), R.attr.siq_chat_message_sendername_textcolor));
            }
            // Name and time line up with the message body: 10dp from the edge, plus 40dp for the
            // avatar column when operator images are shown, which gives 10 + 40 = 50dp.
            int nameMgLeft = DeviceConfig.dpToPx(10);
            if (LiveChatUtil.canShowOperatorImageInChat()) {
                nameMgLeft += DeviceConfig.dpToPx(40);
            }
            // The name sits 4dp above the body and the time 4dp below it.
            nameParams.setMargins(nameMgLeft, 0, 0, DeviceConfig.dpToPx(4));
            timeParams.setMargins(nameMgLeft, DeviceConfig.dpToPx(4), 0, 0);
            // The same offset is set as a start margin on API 17+, so it stays on the leading side
            // in right-to-left layouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                nameParams.setMarginStart(nameMgLeft);
                nameParams.setMarginEnd(0);
                timeParams.setMarginStart(nameMgLeft);
                timeParams.setMarginEnd(0);
            }

            // A short rating message moves the time container below the rating view
            if (message.getAttachmentInfo() != null && message.getAttachmentInfo().getRating() != 0) {
                // Worked example: a 13-character name and the time '03:45 PM' (8 characters) give
                // 13 + 8 - 5 = 16, so a rating message of up to 16 characters gets the 70-pixel
                // bottom margin. Names longer than 18 characters count as 18.
                int nameSize = message.getDname().length() <= 18 ? message.getDname().length() : 18;
                // Uses the device locale, so the length of the time string, and with it the
                // threshold, follows the locale's am/pm text.
                SimpleDateFormat df = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                String time = df.format(message.getStime());
                // Uses the rating message stored on the attachment when it is non-empty; otherwise
                // uses the stock response LiveChatUtil returns for the rating value.
                String rationgMessage = message.getAttachmentInfo().getRatingmessage() != null && message.getAttachmentInfo().getRatingmessage().length() > 0 ? message.getAttachmentInfo().getRatingmessage() : LiveChatUtil.getRatingResponse(timeView.getContext(), message.getAttachmentInfo().getRating());
                int timeSize = time.length();
                int ratingSize = rationgMessage.length();
                int actual = nameSize + timeSize - 5;
                if (ratingSize <= actual) {
                    // The 70 is a raw pixel value passed straight to setMargins, without dpToPx.
                    timeParams.setMargins(0, 0, 0, 70);
                }
            }
            // Widgets need all of these: a chat that exists and is not CLOSED, the latest message,
            // meta info present, and a type other than BOT_TYPING. Other messages keep everything
            // hidden from the reset above.
            if (currentChat != null && currentChat.getStatus() != ChatStatus.CLOSED && isLatest && message.getMetaInfo() != null && message.getMtype() != MessageTypes.BOT_TYPING) {
                // Form messages offer, in this priority, a skip button, department choices or
                // campaign suggestions; only the first matching case is shown.
                if (message.getMetaInfo().isFormMsg()) {
                    // A skippable form that also has campaign suggestions does not get the skip
                    // button and falls through to the later branches instead.
                    if (message.getMetaInfo().isSkippable() && message.getMetaInfo().getCampaignSuggestions() == null) {
                        skipLayout.setVisibility(View.VISIBLE);
                        skipParentView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(skipParentView.getContext(), R.attr.siq_chat_card_skiplayout_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5f), ResourceUtil.getColorAttribute(skipLayout.getContext(), R.attr.siq_chat_card_skiplayout_strokecolor)));
                        // The handler reads widgetListener when clicked, not when it is attached
                        // here.
                        skipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (widgetListener != null) {
                                    widgetListener.onFormMessageSkip();
                                }
                            }
                        });
                    } else if (message.getMetaInfo().getSuggestions() != null) {
                        // This branch lists the valid departments from DepartmentsUtil, not the
                        // message's own suggestion values; the message's suggestions only need to
                        // be non-null to select it. Nothing is shown if no valid department
                        // exists.
                        final ArrayList<Department> departments = DepartmentsUtil.getValidDepartments(false, null);
                        if (departments.size() > 0) {
                            // A VERTICAL style puts the chips in the wrapping FlowLayout; any
                            // other value, including null, uses the horizontal scrolling list.
                            if ("VERTICAL".equalsIgnoreCase(ResourceUtil.getSuggestionViewStyle(msgParentView.getContext()))) {
                                suggestionLayout.setVisibility(View.VISIBLE);
                                // Chips from the previous binding are removed before new ones are
                                // added; otherwise they would pile up on a recycled holder.
                                suggestionLayout.removeAllViews();
                                for (int i = 0; i < departments.size(); i++) {
                                    final Department department = departments.get(i);
                                    // Inflated without a parent, so explicit wrap-content params
                                    // with 6dp right and bottom gaps are set on the chip's parent
                                    // view below.
                                    View chipView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.siq_item_dept_selection, null);
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(DeviceConfig.dpToPx(0), DeviceConfig.dpToPx(0), DeviceConfig.dpToPx(6), DeviceConfig.dpToPx(6));
                                    LinearLayout parentView = chipView.findViewById(R.id.siq_dept_suggestion_parent);
                                    parentView.setLayoutParams(params);
                                    parentView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5f), ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_department_suggestion_bordercolor)));

                                    LinearLayout chipLayout = chipView.findViewById(R.id.siq_dept_suggestion_view);

                                    View statusView = chipView.findViewById(R.id.siq_dept_suggestion_status);
                                    GradientDrawable drawable = new GradientDrawable();
                                    drawable.setShape(GradientDrawable.OVAL);
                                    // The colour of the status dot comes from theme attributes
                                    // chosen by the department's availability.
                                    if (department.isAvailable()) {
                                        drawable.setColor(ResourceUtil.getColorAttribute(statusView.getContext(), R.attr.siq_chat_department_suggestion_available_statusviewcolor));
                                    } else {
                                        drawable.setColor(ResourceUtil.getColorAttribute(statusView.getContext(), R.attr.siq_chat_department_suggestion_unavailable_statusviewcolor));
                                    }
                                    ViewCompat.setBackground(statusView, drawable);

                                    TextView chipTextView = chipView.findViewById(R.id.siq_dept_suggestion_text);
                                    // unescapeHtml may return null, in which case the raw name is
                                    // shown.
                                    String chipText = LiveChatUtil.unescapeHtml(department.getName());
                                    if (chipText != null) {
                                        chipTextView.setText(chipText);
                                    } else {
                                        chipTextView.setText(department.getName());
                                    }
                                    suggestionLayout.addView(chipView);
                                    // department is final per iteration, so each chip's handler
                                    // reports its own department.
                                    chipLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (widgetListener != null) {
                                                widgetListener.onDepartmentSelection(department);
                                            }
                                        }
                                    });
                                }
                            } else {
                                suggestionsList.setVisibility(View.VISIBLE);
                                // 44dp of left padding with clipToPadding off indents the first
                                // chip under the message while letting chips scroll through the
                                // padded area.
                                suggestionsList.setPadding(DeviceConfig.dpToPx(44), 0, 0, 0);
                                suggestionsList.setClipToPadding(false);
                                suggestionsList.setLayoutManager(linearLayoutManager);

                                // A new adapter is built on each render, bound to this call's
                                // department list.
                                DepartmentSuggestionsAdapter adapter = new DepartmentSuggestionsAdapter(departments);
                                suggestionsList.setAdapter(adapter);
                            }
                        }
                    } else if (message.getMetaInfo().getCampaignSuggestions() != null) {
                        // Campaign suggestions always use the horizontal list, whatever the
                        // suggestion style, and CampaignsSuggestionsAdapter casts each item to
                        // String.
                        final ArrayList suggestions = message.getMetaInfo().getCampaignSuggestions();
                        if (suggestions != null) {
                            suggestionsList.setVisibility(View.VISIBLE);
                            suggestionsList.setPadding(DeviceConfig.dpToPx(44), 0, 0, 0);
                            suggestionsList.setClipToPadding(false);
                            suggestionsList.setLayoutManager(linearLayoutManager);

                            CampaignsSuggestionsAdapter adapter = new CampaignsSuggestionsAdapter(suggestions);
                            suggestionsList.setAdapter(adapter);
                        }
                    }

                } else {
                    // Non-form messages can show both suggestion chips and, after them, a skip
                    // chip for a skippable input card.
                    if (message.getMetaInfo().getSuggestions() != null) {
                        final ArrayList suggestions = message.getMetaInfo().getSuggestions();
                        if (suggestions.size() > 0) {
                            if ("VERTICAL".equalsIgnoreCase(ResourceUtil.getSuggestionViewStyle(msgParentView.getContext()))) {
                                suggestionLayout.setVisibility(View.VISIBLE);
                                suggestionLayout.removeAllViews();
                                for (int i = 0; i < suggestions.size(); i++) {
                                    // Each suggestion is either a Hashtable with 'text' and an
                                    // optional 'id', or a plain value turned into text; id stays
                                    // empty for plain values.
                                    String text = "";
                                    String id = "";
                                    if (suggestions.get(i) instanceof Hashtable) {
                                        Hashtable suggestion = (Hashtable) suggestions.get(i);
                                        text = LiveChatUtil.getString(suggestion.get("text"));
                                        id = LiveChatUtil.getString(suggestion.get("id"));
                                    } else {
                                        text = LiveChatUtil.getString(suggestions.get(i));
                                    }
                                    View chipView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.siq_item_bot_suggestions, null);
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    LinearLayout parentView = chipView.findViewById(R.id.siq_suggestion_parent);
                                    parentView.setLayoutParams(params);
                                    parentView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_suggestionview_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5f), ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_suggestionview_strokecolor)));
                                    RelativeLayout chipLayout = chipView.findViewById(R.id.siq_suggestion_view);

                                    TextView chipTextView = chipView.findViewById(R.id.siq_suggestion_text);
                                    chipTextView.setTypeface(DeviceConfig.getRegularFont());
                                    // Caps the chip text at the 270dp container less 10dp, which
                                    // is 260dp, so long suggestions wrap inside the chip instead
                                    // of widening it.
                                    chipTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(10));
                                    chipTextView.setText(text);
                                    suggestionLayout.addView(chipView);

                                    // text and id are reassigned above, and the anonymous click
                                    // handler can only capture effectively final values, so they
                                    // are copied here.
                                    String finalText = text;
                                    String finalId = id;
                                    chipLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (widgetListener != null) {
                                                // Meta sent with the text: type 'suggestions', value
                                                // set to the chip text, and id only when it is
                                                // non-empty, for example {type=suggestions,
                                                // value=Yes, id=42}.
                                                Hashtable meta = new Hashtable();
                                                meta.put("type", "suggestions");
                                                meta.put("value", finalText);
                                                if (finalId != null && finalId.length() > 0) {
                                                    meta.put("id", finalId);
                                                }
                                                widgetListener.onSuggestionClick(finalText, meta);
                                            }
                                        }
                                    });
                                }
                            } else {
                                suggestionsList.setVisibility(View.VISIBLE);
                                suggestionsList.setPadding(DeviceConfig.dpToPx(44), 0, 0, 0);
                                suggestionsList.setClipToPadding(false);
                                suggestionsList.setLayoutManager(linearLayoutManager);

                                // Unlike the flow chips, the horizontal adapter reports clicks
                                // with null meta, so no id reaches the listener.
                                SuggestionsAdapter adapter = new SuggestionsAdapter(suggestions);
                                suggestionsList.setAdapter(adapter);
                            }
                        }
                    }

                    // Requires both an input card and the skippable flag.
                    if (message.getMetaInfo().getInputCard() != null && message.getMetaInfo().isSkippable()) {
                        skipLayout.setVisibility(View.VISIBLE);
                        skipParentView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(skipLayout.getContext(), R.attr.siq_chat_card_skiplayout_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5f), ResourceUtil.getColorAttribute(skipLayout.getContext(), R.attr.siq_chat_card_skiplayout_strokecolor)));
                        skipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (widgetListener != null) {
                                    // The skip is sent as an ordinary message whose text is '-',
                                    // with meta type 'skip' and the same value.
                                    Hashtable meta = new Hashtable();
                                    meta.put("type", "skip");
                                    meta.put("value", "-");
                                    widgetListener.doSendMessage("-", meta);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // Visitor rows get a name, right-side margins and a delivery status; there is no
            // avatar and there are no widgets.
            senderNameView.setVisibility(View.VISIBLE);
            // The fail icon is reset on every binding and turned back on only for FAILURE below.
            this.messageStatusFailIcon.setVisibility(View.GONE);
            // The visitor's own name appears only when the setting allows it and the name is not
            // an anonymous one; otherwise the livechat_messages_you string is shown.
            if (LiveChatUtil.showVisitorName() && !LiveChatUtil.isAnnonVisitorbyName(message.getDname())) {
                Spannable span = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(message.getDname()));
                this.senderNameView.setText(span);
            } else {
                this.senderNameView.setText(this.senderNameView.getContext().getResources().getString(R.string.livechat_messages_you));
            }

            RelativeLayout.LayoutParams messageStateLayoutParam = (RelativeLayout.LayoutParams) this.messageStatusLayout.getLayoutParams();
            // Right-aligned rows use a 10dp right margin. On API 17+ a 5dp end margin is also set,
            // and the relative margin takes precedence where the layout resolves start and end
            // margins.
            timeParams.setMargins(0, DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(10), 0);
            nameParams.setMargins(0, 0, DeviceConfig.dpToPx(10), DeviceConfig.dpToPx(4));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                timeParams.setMarginStart(0);
                timeParams.setMarginEnd(DeviceConfig.dpToPx(5));
                nameParams.setMarginStart(0);
                nameParams.setMarginEnd(DeviceConfig.dpToPx(5));
                messageStateLayoutParam.setMarginStart(0);
                messageStateLayoutParam.setMarginEnd(DeviceConfig.dpToPx(5));
            }
            // DELIVERED or SENT shows 'Sent'; ONPROGRESS, SENDING or NOTSENT shows 'Sending...';
            // FAILURE hides the text and shows the fail icon. Any other status leaves the text's
            // visibility and content as the previous binding set them.
            if (message.getStatus() == ZohoLDContract.MSGSTATUS.DELIVERED.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.SENT.value()) {
                this.messageStatusView.setVisibility(View.VISIBLE);
                this.messageStatusView.setText("Sent");
            } else if (message.getStatus() == ZohoLDContract.MSGSTATUS.ONPROGRESS.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.SENDING.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.NOTSENT.value()) {
                this.messageStatusView.setVisibility(View.VISIBLE);
                this.messageStatusView.setText("Sending...");
            } else if (message.getStatus() == ZohoLDContract.MSGSTATUS.FAILURE.value()) {
                messageStatusView.setVisibility(View.GONE);
                messageStatusFailIcon.setVisibility(View.VISIBLE);
            }

        }
        // When getDateDiff returns the same text as the 'today' string, only the time is shown;
        // otherwise the date label and the time are joined with a comma, as in label + ', ' +
        // '03:45 PM'.
        String datestring = LiveChatUtil.getDateDiff(this.timeView.getContext(), message.getStime());
        String x = LiveChatUtil.getTime(message.getStime());
        if (datestring.equals(this.timeView.getContext().getResources().getString(R.string.livechat_day_today))) {
            timeView.setText(x);
        } else {
            timeView.setText(datestring + ", " + x);
        }
    }

    /**
     * Builds one suggestion chip the same way as the flow chips in render, but without the width
     * cap, and its click reports the text with null meta.
     */
    private View getChipView(final String text) {
        View chipView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.siq_item_bot_suggestions, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout parentView = chipView.findViewById(R.id.siq_suggestion_parent);
        parentView.setLayoutParams(params);
        parentView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_suggestionview_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5f), ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_suggestionview_strokecolor)));
        RelativeLayout chipLayout = chipView.findViewById(R.id.siq_suggestion_view);
        TextView chipTextView = chipView.findViewById(R.id.siq_suggestion_text);
        chipTextView.setTypeface(DeviceConfig.getRegularFont());
        chipTextView.setText(text);
        chipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (widgetListener != null) {
                    widgetListener.onSuggestionClick(text, null);
                }
            }
        });
        return chipView;

    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean; render's
     * avatar loading depends on this value.
     */
    public void setAvatarVisibility(int isvisible) {
        this.avatarView.setVisibility(isvisible);
    }

    public void setTimeContainerVisibility(int isvisible) {
        this.senderTimeContainer.setVisibility(isvisible);
    }

    public void setStatusContainerVisibility(int isvisible) {
        this.messageStatusLayout.setVisibility(isvisible);
    }

    public void setNameContainerVisibility(int isvisible) {
        this.senderNameContainer.setVisibility(isvisible);
    }

    /**
     * Only stored here; it takes effect on the next render, in pixels, as given to setMargins.
     */
    public void setMarginBottom(int marginBottom) {
        this.margin_bottom = marginBottom;
    }

    public boolean isLeft() {
        return isleft;
    }

    /**
     * A fixed 270dp converted to pixels; render uses it to cap the width of suggestion chips.
     */
    public int getMessageContainerWidth() {
        return DeviceConfig.dpToPx(270);
    }

    public void setWidgetListener(MessagesWidgetListener listener) {
        this.widgetListener = listener;
    }

    public RelativeLayout getMsgParentView() {
        return msgParentView;
    }

    public TextView getMessageStatusView() {
        return messageStatusView;
    }

    public ImageView getStatusFailedIcon() {
        return messageStatusFailIcon;
    }

    /**
     * Draws a default avatar at once, then replaces it with the system avatar, the image already
     * on disk, or a downloaded one. When the avatar view is not visible, only avatarSender is
     * updated.
     */
    private void loadOperatorImage(final SalesIQMessage message) {
        avatarSender = message.getSender();
        if (avatarView.getVisibility() == View.VISIBLE) {
            // Tints the avatar's background drawable with the theme background colour; the layout
            // must give the avatar view a background, since getBackground is used without a check.
            avatarView.getBackground().setColorFilter(ResourceUtil.getColorAttribute(avatarView.getContext(), R.attr.siq_backgroundcolor), PorterDuff.Mode.SRC_ATOP);

            Drawable avatar;
            // Default image: the bot vector for bots, otherwise the operator placeholder matching
            // a DARK or non-dark theme.
            if (message.isBot()) {
                avatar = AppCompatResources.getDrawable(msgTypesContainer.getContext(), R.drawable.salesiq_vector_bot_default);
            } else {
                if ("DARK".equalsIgnoreCase(ResourceUtil.getthemename(msgTypesContainer.getContext()))) {
                    avatar = AppCompatResources.getDrawable(msgTypesContainer.getContext(), R.drawable.salesiq_operator_default_dark);
                } else {
                    avatar = AppCompatResources.getDrawable(msgTypesContainer.getContext(), R.drawable.salesiq_operator_default_light);
                }
            }
            // Circle-cropped, cached in memory only, EXIF-aware, and decoded as RGB_565, which
            // takes two bytes per pixel against four for ARGB_8888.
            final DisplayImageOptions opts = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer()).build();

            // The placeholder goes in first, so a recycled view never shows the previous sender's
            // avatar while the real image loads.
            avatarView.setImageDrawable(avatar);
            if (message.getMetaInfo() != null && message.getMetaInfo().getOperationUser() != null && message.getSender() != null && message.getSender().startsWith("$")) {
                if (ResourceUtil.getthemename(avatarView.getContext()).equalsIgnoreCase("DARK")) {
                    avatar = AppCompatResources.getDrawable(msgTypesContainer.getContext(), R.drawable.siq_system_generated_dark);
                } else {
                    avatar = AppCompatResources.getDrawable(msgTypesContainer.getContext(), R.drawable.siq_system_generated);
                }
                avatarView.setImageDrawable(avatar);
            } else {
                if (message.getSender() != null) {
                    // The download is skipped only when the cache flag is set and the file exists
                    // on disk; if either is missing, a fresh download starts.
                    final File imagefile = ImageUtils.INSTANCE.getFileFromDisk(message.getSender());
                    if (SalesIQCache.isUserImageAvailable(message.getSender()) && imagefile.exists()) {
                        ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(imagefile), avatarView, opts);
                    } else {
                        // Downloads the operator image keyed by sender id; the completion callback
                        // then displays imagefile, the location computed above for this sender.
                        FileDownloader.getInstance().downloadFile(UrlUtil.getOperatorImageUrl(message.getSender()), message.getSender(), 0, new FileDownloadingListener() {
                            @Override
                            public void onProgressUpdate(int transferredBytes, int totalSize) {

                            }

                            @Override
                            public void onDownloadStarted() {

                            }

                            @Override
                            public void onDownloadComplete() {
                                // The result is dropped if the holder has since been bound to a
                                // different sender; without this check a late download would paint
                                // the wrong avatar on a reused row.
                                if (!message.getSender().equals(avatarSender)) {
                                    return;
                                }
                                ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(imagefile), avatarView, opts, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // The sender's image is marked available only after it has
                                        // actually been displayed, so later bindings take the disk
                                        // path.
                                        SalesIQCache.addUser(message.getSender());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            }

                            @Override
                            public void onDownloadFailed() {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Horizontal list adapter for non-form suggestions. It is a non-static inner class so its
     * click handlers can reach the outer holder's widgetListener.
     */
    class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.SuggestionViewHolder> {
        ArrayList suggestions;

        SuggestionsAdapter(ArrayList suggestions) {
            this.suggestions = suggestions;
        }

        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_bot_suggestions, parent, false));
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, int position) {
            final Object item = suggestions.get(position);
            // Items must be a Hashtable (its 'text' entry is used) or a String (cast directly).
            final String text = item instanceof Hashtable ? LiveChatUtil.getString(((Hashtable) item).get("text")) : (String) item;
            holder.suggestionTextView.setText(text);
            holder.suggestionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (widgetListener != null) {
                        widgetListener.onSuggestionClick(text, null);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows.
            return suggestions == null ? 0 : suggestions.size();
        }

        /**
         * The chip background and font are set once per created view; binding only changes the
         * text and the click handler.
         */
        public class SuggestionViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentView;
            RelativeLayout suggestionsView;
            TextView suggestionTextView;

            public SuggestionViewHolder(View itemView) {
                super(itemView);
                this.parentView = itemView.findViewById(R.id.siq_suggestion_parent);
                parentView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_suggestionview_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5f), ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_suggestionview_strokecolor)));
                this.suggestionsView = itemView.findViewById(R.id.siq_suggestion_view);
                this.suggestionTextView = itemView.findViewById(R.id.siq_suggestion_text);
                this.suggestionTextView.setTypeface(DeviceConfig.getRegularFont());
            }
        }
    }

    /**
     * Horizontal adapter for campaign suggestions; every item must be a String.
     */
    class CampaignsSuggestionsAdapter extends RecyclerView.Adapter<CampaignsSuggestionsAdapter.CampaignsSuggestionsViewHolder> {
        private ArrayList suggestions;

        CampaignsSuggestionsAdapter(ArrayList suggestions) {
            this.suggestions = suggestions;
        }

        @Override
        public CampaignsSuggestionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CampaignsSuggestionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_bot_suggestions, parent, false));
        }

        @Override
        public void onBindViewHolder(CampaignsSuggestionsViewHolder holder, final int position) {
            final String text = (String) suggestions.get(position);
            holder.suggestionTextView.setText(text);
            holder.suggestionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (widgetListener != null) {
                        // Tells the listener whether the first suggestion was chosen: position 0
                        // passes true, every other position passes false.
                        widgetListener.onCampaignSuggestionSelection(text, position == 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return suggestions == null ? 0 : suggestions.size();
        }

        public class CampaignsSuggestionsViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentView;
            RelativeLayout suggestionsView;
            TextView suggestionTextView;

            public CampaignsSuggestionsViewHolder(View itemView) {
                super(itemView);
                this.parentView = itemView.findViewById(R.id.siq_suggestion_parent);
                parentView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_suggestionview_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5f), ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_suggestionview_strokecolor)));
                this.suggestionsView = itemView.findViewById(R.id.siq_suggestion_view);
                this.suggestionTextView = itemView.findViewById(R.id.siq_suggestion_text);
                this.suggestionTextView.setTypeface(DeviceConfig.getRegularFont());
            }
        }
    }

    /**
     * Horizontal department chips for form messages, matching the VERTICAL chips built in render,
     * with the same availability dot and click callback.
     */
    class DepartmentSuggestionsAdapter extends RecyclerView.Adapter<DepartmentSuggestionsAdapter.DepartmentSuggestionViewHolder> {
        ArrayList<Department> suggestions;

        DepartmentSuggestionsAdapter(ArrayList<Department> suggestions) {
            this.suggestions = suggestions;
        }

        @Override
        public DepartmentSuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DepartmentSuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_dept_selection, parent, false));
        }

        @Override
        public void onBindViewHolder(DepartmentSuggestionViewHolder holder, int position) {
            final Department department = suggestions.get(position);
            String title = LiveChatUtil.unescapeHtml(department.getName());
            if (title != null) {
                holder.deptSuggestionTextView.setText(title);
            } else {
                holder.deptSuggestionTextView.setText(department.getName());
            }

            // The availability dot is rebuilt on each bind because the holder may be reused for
            // another department.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            if (department.isAvailable()) {
                drawable.setColor(ResourceUtil.getColorAttribute(holder.deptStatusView.getContext(), R.attr.siq_chat_department_suggestion_available_statusviewcolor));
            } else {
                drawable.setColor(ResourceUtil.getColorAttribute(holder.deptStatusView.getContext(), R.attr.siq_chat_department_suggestion_unavailable_statusviewcolor));
            }
            ViewCompat.setBackground(holder.deptStatusView, drawable);

            holder.deptSuggestionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (widgetListener != null) {
                        widgetListener.onDepartmentSelection(department);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return suggestions == null ? 0 : suggestions.size();
        }

        /**
         * The outline background and font are applied once per created view; the status dot's fill
         * is set on each bind.
         */
        public class DepartmentSuggestionViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentView;
            LinearLayout deptSuggestionsView;
            TextView deptSuggestionTextView;
            View deptStatusView;

            public DepartmentSuggestionViewHolder(View itemView) {
                super(itemView);
                this.parentView = itemView.findViewById(R.id.siq_dept_suggestion_parent);
                parentView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5f), ResourceUtil.getColorAttribute(parentView.getContext(), R.attr.siq_chat_card_department_suggestion_bordercolor)));
                this.deptSuggestionsView = itemView.findViewById(R.id.siq_dept_suggestion_view);
                this.deptSuggestionTextView = itemView.findViewById(R.id.siq_dept_suggestion_text);
                this.deptSuggestionTextView.setTypeface(DeviceConfig.getRegularFont());
                this.deptStatusView = itemView.findViewById(R.id.siq_dept_suggestion_status);
            }
        }
    }

    /**
     * Shows the rating icon. render hides ratingLayout at its start, so this must be called after
     * render for the icon to stay visible.
     */
    void setEmojiIcon(Drawable drawable) {
        this.ratingLayout.setVisibility(View.VISIBLE);
        ratingIcon.setImageDrawable(drawable);
        ViewCompat.setBackground(ratingLayout, getRattedViewBackGround(this.ratingLayout.getContext()));
    }

    /**
     * Builds a fresh rounded background for the rating bubble, outlined in the operator message
     * colour.
     */
    private GradientDrawable getRattedViewBackGround(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        float radius = DeviceConfig.dpToPx(20);
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // every corner is 20dp except bottom-right, which is 3dp.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, DeviceConfig.dpToPx(3), DeviceConfig.dpToPx(3), radius, radius});
        gradientDrawable.setColor(ResourceUtil.getColorAttribute(context, R.attr.siq_chat_card_rattedview_background_color));
        // A 0.67dp stroke, converted to pixels, in the operator message background colour.
        gradientDrawable.setStroke(DeviceConfig.dpToPx(0.67f), ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_backgroundcolor_operator));
        return gradientDrawable;
    }

    /**
     * Stored for callers to read through isHideBackground; render does not use it.
     */
    public void setHideBackground(boolean hide_background) {
        this.hide_background = hide_background;
    }

    public boolean isHideBackground() {
        return this.hide_background;
    }


}
