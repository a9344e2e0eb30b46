/*
 * Feeds a RecyclerView of chat messages straight from a database Cursor, with one cursor row per
 * list position. getItemViewType reads a row's TYPE, SENDER and MSGMETA columns and packs the
 * bubble side and message type into one int. onCreateViewHolder unpacks that int, inflates a left
 * or right bubble, adds a content layout into it and picks the matching holder. onBindViewHolder
 * reads the neighbouring rows to group consecutive messages from the same sender (avatar, name,
 * time row, spacing), then calls the holder's render method chosen by message type. Both
 * getItemViewType and onBindViewHolder move the one shared cursor, so each moves to its own row
 * before reading. Tapping a bubble toggles its time row through showTime, which tracks the single
 * tapped position.
 */
package com.zoho.livechat.android.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.MessageTypes;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAttachmentViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAudioViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesFeedbackViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesInfoViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesInlineFormViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesLocationViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesRequestLogViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesResourceSharingViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesTextViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesTypingViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetArticlesViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetCalendarViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetHappinessRatingViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetImageViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputEmailViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputNameViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPasswordViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPhoneViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputUrlViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetLikeRatingViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetLinksViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetLocationViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetMutipleProductViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetPhrasesViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSelectionViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSingleProductViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSliderViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetStarRatingViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetTimeslotViewHolder;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.Hashtable;

/**
 * Holders get the listener values current at creation time, so a widget listener set later through
 * setWidgetListener reaches only holders created after that call, plus whatever the holders do
 * with the setWidgetListener call made in onCreateViewHolder.
 */
public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports 0. Its row position is changed by
     * getItemViewType and onBindViewHolder, so no code may assume where it points between calls.
     */
    private Cursor messagescursor;
    private SalesIQChat chat;
    /**
     * Adapter position whose time row is forced visible after a tap, or -1 for none. Only showTime
     * changes it.
     */
    private int currenttimeposition = -1;
    /**
     * Starts null and is only read or replaced through getInputWidgetData and setInputWidgetData.
     * The input widget holders receive this adapter in their constructors.
     */
    private Hashtable<String,String> inputWidgetData = null;
    /**
     * Built once in the constructor and passed only to MessagesImageViewHolder instances, so every
     * image bubble shares one set of load options.
     */
    private DisplayImageOptions displayImageOptions;
    private MessagesItemClickListener itemClickListener;
    private MessagesWidgetListener widgetListener;

    /**
     * When true, a row's neighbours swap roles: the row at position + 1 counts as its previous
     * message and the row at position - 1 as its next.
     */
    private boolean reverselayout;

    /**
     * The cursor, chat and layout direction can later be replaced together through changeCursor.
     * The widget listener is not a constructor argument and starts null.
     */
    public MessagesAdapter(Cursor cursor, SalesIQChat chat, boolean reverselayout, MessagesItemClickListener itemClickListener) {
        this.messagescursor = cursor;
        this.chat = chat;
        this.itemClickListener = itemClickListener;
        this.reverselayout = reverselayout;
        // Caches decoded images in memory and on disk, honours EXIF orientation, and decodes to
        // RGB_565, which takes 2 bytes per pixel and has no alpha channel.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Only affects holders created after this call, because onCreateViewHolder passes the field's
     * current value into each new holder.
     */
    public void setWidgetListener(MessagesWidgetListener listener) {
        this.widgetListener = listener;
    }

    /**
     * Builds a holder from the packed view type made by getItemViewType. Info rows get a plain
     * layout. Every other row gets a side-specific base bubble, a content layout added inside its
     * message container, and a holder wrapping the whole base view. After the switch, each such
     * holder also receives the current widget listener through
     * MessagesBaseViewHolder.setWidgetListener, so all holders built in the switch must extend
     * that class.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {

        LayoutInflater li = (LayoutInflater) viewgroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RecyclerView.ViewHolder viewholder;
        // INFO is returned without a side, so it is checked before decoding. Info rows get no
        // bubble, no listeners and no widget wiring.
        if (viewType == ViewTypes.INFO) {
            View v = li.inflate(R.layout.siq_item_msg_info, viewgroup, false);
            viewholder = new MessagesInfoViewHolder(v);
        } else {
            boolean isleft;

            // view type is encoded as side * 100 + message type
            int msgtype = viewType / 100;
            // Here msgtype holds the side digit, not a message type. For example, 203 decodes to
            // side 2 and type 3, which gives a right-hand image bubble, and 101 decodes to side 1
            // and type 1, which gives a left-hand text bubble.
            int type = viewType % 100;

            View base;

            // Only side 1 is treated as left. Any other hundreds digit gets the right-hand layout.
            // Both sides draw the container background through ResourceUtil with a 12dp value and
            // the theme colour attribute for operator or visitor bubbles.
            if (msgtype == ViewTypes.CHAT_LEFT) {
                isleft = true;
                base = li.inflate(R.layout.siq_item_msg_base_left, viewgroup, false);

                RelativeLayout msgcontainer = base.findViewById(R.id.siq_msg_container);
                msgcontainer.setBackground(ResourceUtil.getBackgroundShape(0, ResourceUtil.getColorAttribute(base.getContext(), R.attr.siq_chat_message_backgroundcolor_operator), DeviceConfig.dpToPx(12), 0, 0));
            } else {
                isleft = false;
                base = li.inflate(R.layout.siq_item_msg_base_right, viewgroup, false);

                RelativeLayout msgcontainer = base.findViewById(R.id.siq_msg_container);
                msgcontainer.setBackground(ResourceUtil.getBackgroundShape(0, ResourceUtil.getColorAttribute(base.getContext(), R.attr.siq_chat_message_backgroundcolor_visitor), DeviceConfig.dpToPx(12), 0, 0));
            }

            // The container is looked up again because the variables inside the if/else are out of
            // scope here. Every content view below is added into this container, while the holder
            // receives the whole base view.
            RelativeLayout msgcontainer = base.findViewById(R.id.siq_msg_container);

            View v;
            // The cases are raw TYPE column values. Any value not listed, including 1 and 2, falls
            // to the text layout. Where two codes share a layout (9/13, 14/16, 17/18, 20/21), the
            // holder also receives the type so it can tell them apart; 19 passes its type as well.
            switch (type) {
                case 4:
                    // Each content view is inflated against the RecyclerView without attaching it,
                    // then added to the bubble container by hand.
                    v = li.inflate(R.layout.siq_item_msg_att, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesAttachmentViewHolder viewHolderAtt = new MessagesAttachmentViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderAtt;

                    break;
                // Code 31 reuses the request-log layout but wraps it in an inline-form holder.
                case 31:
                    v = li.inflate(R.layout.siq_item_msg_requestlog, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesInlineFormViewHolder viewHolderInlineForm = new MessagesInlineFormViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderInlineForm;

                    break;
                // Codes 3 and 38 share one image holder, the only holder given
                // displayImageOptions.
                case 3:
                case 38:
                    v = li.inflate(R.layout.siq_item_msg_img, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesImageViewHolder viewHolderImg = new MessagesImageViewHolder(base, isleft, displayImageOptions, itemClickListener);
                    viewholder = viewHolderImg;

                    break;
                case 24:
                    v = li.inflate(R.layout.siq_item_msg_location, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesLocationViewHolder viewHolderLoc = new MessagesLocationViewHolder(base, isleft);
                    viewholder = viewHolderLoc;

                    break;
                case 23:
                    // A typing indicator style of 0 selects the style0 layout. Any other value
                    // selects style1.
                    if (ResourceUtil.getTypingIndicatorStyle(msgcontainer.getContext()) == 0) {
                        v = li.inflate(R.layout.siq_item_typing_style0, viewgroup, false);
                    } else {
                        v = li.inflate(R.layout.siq_item_typing_style1, viewgroup, false);
                    }

                    msgcontainer.addView(v);

                    MessagesTypingViewHolder viewHolderTyp = new MessagesTypingViewHolder(base, isleft);
                    viewholder = viewHolderTyp;

                    break;
                case 25:
                    v = li.inflate(R.layout.siq_item_msg_feedback, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesFeedbackViewHolder viewHolderFeed = new MessagesFeedbackViewHolder(base, isleft);
                    viewholder = viewHolderFeed;

                    break;
                case 26:
                    v = li.inflate(R.layout.siq_item_msg_requestlog, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesRequestLogViewHolder viewHolderReq = new MessagesRequestLogViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderReq;

                    break;
                case 9:
                case 13:
                    v = li.inflate(R.layout.siq_item_msg_widget_selection, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetSelectionViewHolder viewHolderWidgetSelection = new MessagesWidgetSelectionViewHolder(base, isleft, widgetListener, type, itemClickListener);
                    viewholder = viewHolderWidgetSelection;

                    break;
                case 11:
                    v = li.inflate(R.layout.siq_item_msg_widget_happiness_rating, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetHappinessRatingViewHolder viewHolderWidgetHappinessRating = new MessagesWidgetHappinessRatingViewHolder(base, isleft, widgetListener, itemClickListener);
                    viewholder = viewHolderWidgetHappinessRating;

                    break;
                case 12:
                    v = li.inflate(R.layout.siq_item_msg_widget_like_rating, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetLikeRatingViewHolder viewHolderWidgetLikeRating = new MessagesWidgetLikeRatingViewHolder(base, isleft, widgetListener, itemClickListener);
                    viewholder = viewHolderWidgetLikeRating;

                    break;
                case 14:
                case 16:
                    v = li.inflate(R.layout.siq_item_msg_widget_calendar, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetCalendarViewHolder viewHolderWidgetCalendar = new MessagesWidgetCalendarViewHolder(base, isleft, widgetListener, type, itemClickListener);
                    viewholder = viewHolderWidgetCalendar;

                    break;
                case 15:
                    v = li.inflate(R.layout.siq_item_msg_widget_star_rating, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetStarRatingViewHolder viewHolderWidgetStarRating = new MessagesWidgetStarRatingViewHolder(base, isleft, widgetListener, itemClickListener);
                    viewholder = viewHolderWidgetStarRating;

                    break;
                case 17:
                case 18:
                    v = li.inflate(R.layout.siq_item_msg_widget_timeslot, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetTimeslotViewHolder viewHolderWidgetTimeslot = new MessagesWidgetTimeslotViewHolder(base, isleft, widgetListener, type, itemClickListener);
                    viewholder = viewHolderWidgetTimeslot;

                    break;
                case 19:
                    v = li.inflate(R.layout.siq_item_msg_widget_location, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetLocationViewHolder viewHolderWidgetLocation = new MessagesWidgetLocationViewHolder(base, isleft, widgetListener, type, itemClickListener);
                    viewholder = viewHolderWidgetLocation;

                    break;
                case 20:
                case 21:
                    v = li.inflate(R.layout.siq_item_msg_widget_slider, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetSliderViewHolder viewHolderWidgetSlider = new MessagesWidgetSliderViewHolder(base, isleft, widgetListener, type, itemClickListener);
                    viewholder = viewHolderWidgetSlider;

                    break;
                case 22:
                    v = li.inflate(R.layout.siq_item_msg_widget_articles, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetArticlesViewHolder viewHolderWidgetArticles = new MessagesWidgetArticlesViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderWidgetArticles;

                    break;
                case 27:
                    v = li.inflate(R.layout.siq_item_msg_widget_input_name, viewgroup, false);
                    msgcontainer.addView(v);

                    // The input holders for codes 27, 28, 29, 30, 34 and 36 receive this adapter
                    // itself, alongside both listeners.
                    MessagesWidgetInputNameViewHolder viewHolderWidget = new MessagesWidgetInputNameViewHolder(base, isleft, widgetListener, this, itemClickListener);
                    viewholder = viewHolderWidget;

                    break;
                case 28:
                    v = li.inflate(R.layout.siq_item_msg_widget_input_email, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetInputEmailViewHolder viewHolderWidgetEmail = new MessagesWidgetInputEmailViewHolder(base, isleft, widgetListener, this, itemClickListener);
                    viewholder = viewHolderWidgetEmail;

                    break;
                case 30:
                    v = li.inflate(R.layout.siq_item_msg_widget_input_url, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetInputUrlViewHolder viewHolderWidgetUrl = new MessagesWidgetInputUrlViewHolder(base, isleft, widgetListener, this, itemClickListener);
                    viewholder = viewHolderWidgetUrl;

                    break;
                case 29:
                    v = li.inflate(R.layout.siq_item_msg_widget_input_phone, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetInputPhoneViewHolder viewHolderWidgetPhone = new MessagesWidgetInputPhoneViewHolder(base, isleft, widgetListener, this, itemClickListener);
                    viewholder = viewHolderWidgetPhone;

                    break;
                case 32:
                    v = li.inflate(R.layout.siq_item_msg_widget_single_product, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetSingleProductViewHolder viewHolderWidgetSingleProduct = new MessagesWidgetSingleProductViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderWidgetSingleProduct;

                    break;
                case 33:
                    v = li.inflate(R.layout.siq_item_msg_widget_multiple_product, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetMutipleProductViewHolder viewHolderWidgetMultipleProduct = new MessagesWidgetMutipleProductViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderWidgetMultipleProduct;

                    break;
                case 34:
                    v = li.inflate(R.layout.siq_item_msg_widget_dropdown, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetDropDownViewHolder viewHolderWidgetDropDown = new MessagesWidgetDropDownViewHolder(base, isleft, widgetListener, this, itemClickListener);
                    viewholder = viewHolderWidgetDropDown;

                    break;
                case 35:
                    v = li.inflate(R.layout.siq_item_msg_widget_phrases, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetPhrasesViewHolder viewHolderWidgetPhrases = new MessagesWidgetPhrasesViewHolder(base, isleft, widgetListener, itemClickListener);
                    viewholder = viewHolderWidgetPhrases;

                    break;
                case 36:
                    v = li.inflate(R.layout.siq_item_msg_widget_input_password, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetInputPasswordViewHolder viewHolderWidgetPassword = new MessagesWidgetInputPasswordViewHolder(base, isleft, widgetListener, this, itemClickListener);
                    viewholder = viewHolderWidgetPassword;

                    break;
                case 37:
                    v = li.inflate(R.layout.siq_item_msg_resource_sharing, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesResourceSharingViewHolder viewHolderResource = new MessagesResourceSharingViewHolder(base, isleft, widgetListener, itemClickListener);
                    viewholder = viewHolderResource;

                    break;
                case 7:
                    v = li.inflate(R.layout.siq_item_msg_audio, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesAudioViewHolder viewHolderAud = new MessagesAudioViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderAud;

                    break;
                case 8:
                    v = li.inflate(R.layout.siq_item_msg_widget_image, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetImageViewHolder viewHolderWidgetImage = new MessagesWidgetImageViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderWidgetImage;

                    break;
                case 10:
                    v = li.inflate(R.layout.siq_item_msg_widget_links, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesWidgetLinksViewHolder viewHolderWidgetLinks = new MessagesWidgetLinksViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderWidgetLinks;

                    break;
                // Codes 1, 2 and every unlisted code use the text holder, so an unknown type still
                // renders as a text bubble rather than failing here.
                case 1:
                case 2:
                default:
                    v = li.inflate(R.layout.siq_item_msg_text, viewgroup, false);
                    msgcontainer.addView(v);

                    MessagesTextViewHolder viewHolderTxt = new MessagesTextViewHolder(base, isleft, itemClickListener);
                    viewholder = viewHolderTxt;

                    break;
            }

            ((MessagesBaseViewHolder) viewholder).setWidgetListener(widgetListener);
        }

        // Never null: the info branch and every switch path, including default, assign a holder.
        return viewholder;
    }

    /**
     * Reads the neighbouring rows first, then the row itself, sets up the shared avatar, name,
     * time, status, margin and click wiring, and finally calls the type-specific render method.
     * Holders are recycled, so every visibility is reset or set again on each bind rather than
     * relying on the view's previous state.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        SalesIQMessage previousmessage = null;
        SalesIQMessage nextmessage = null;

        // Example with 10 rows in reverse layout: position 0 takes its previous message from row 1
        // and has no next message, while position 9 has no previous message and takes its next
        // from row 8. Without reverse layout the roles are mirrored.
        if (reverselayout) {
            if (position != getItemCount() - 1) {
                messagescursor.moveToPosition(position + 1);
                previousmessage = new SalesIQMessage(messagescursor);
            }

            if (position != 0) {
                messagescursor.moveToPosition(position - 1);
                nextmessage = new SalesIQMessage(messagescursor);
            }
        } else {
            if (position != 0) {
                messagescursor.moveToPosition(position - 1);
                previousmessage = new SalesIQMessage(messagescursor);
            }
            if (position != getItemCount() - 1) {
                messagescursor.moveToPosition(position + 1);
                nextmessage = new SalesIQMessage(messagescursor);
            }
        }

        // This must come after the neighbour reads, which leave the cursor on another row. Both
        // the message built next and the isFirst() flag passed to render depend on the cursor
        // sitting on this position.
        messagescursor.moveToPosition(position);

        final SalesIQMessage message = new SalesIQMessage(messagescursor);

        if (viewholder instanceof MessagesInfoViewHolder) {
            ((MessagesInfoViewHolder) viewholder).render(message);
        } else {
            // The cast relies on every non-info holder from onCreateViewHolder extending
            // MessagesBaseViewHolder.
            MessagesBaseViewHolder viewHolderBase = (MessagesBaseViewHolder) viewholder;

            // Hidden by default. Only left-side bubbles can show an avatar, and only when
            // LiveChatUtil allows operator images in chat.
            viewHolderBase.setAvatarVisibility(View.INVISIBLE);
            if (LiveChatUtil.canShowOperatorImageInChat() && viewHolderBase.isLeft()) {
                // A left bubble continues the previous one when the previous row has the same
                // sender, is not an INFOMSG, and has a sender not starting with "$". In that case
                // the avatar shows only if the previous row's meta info names an operation user.
                // Otherwise the avatar shows, so a run of three messages from one sender shows it
                // only on the first.
                if (previousmessage != null && LiveChatUtil.getString(previousmessage.getSender()).equals(message.getSender()) && !previousmessage.getSender().startsWith("$") && previousmessage.getMtype() != MessageTypes.INFOMSG) {
                    if (previousmessage.getMetaInfo() != null) {
                        if (previousmessage.getMetaInfo().getOperationUser() == null) {
                            viewHolderBase.setAvatarVisibility(View.INVISIBLE);
                        } else {
                            viewHolderBase.setAvatarVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolderBase.setAvatarVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolderBase.setAvatarVisibility(View.VISIBLE);
                }
            }

            // The status row is hidden unless the last-row case below turns it on. The branches
            // run in priority order: typing rows never show time, a tapped row always does, and
            // then grouping and last-row rules apply.
            viewHolderBase.setStatusContainerVisibility(View.GONE);
            if (viewholder instanceof MessagesTypingViewHolder) {
                viewHolderBase.setTimeContainerVisibility(View.GONE);
            } else if (currenttimeposition == position) {
                viewHolderBase.setTimeContainerVisibility(View.VISIBLE);
            } else if (nextmessage != null && LiveChatUtil.getString(nextmessage.getSender()).equals(message.getSender()) && nextmessage.getMtype() != MessageTypes.INFOMSG) {
                viewHolderBase.setTimeContainerVisibility(View.GONE);
            } else if (nextmessage == null && getItemViewType(position)/100 == ViewTypes.CHAT_RIGHT) {
                viewHolderBase.setStatusContainerVisibility(View.VISIBLE);
                viewHolderBase.setTimeContainerVisibility(View.GONE);
            } else {
                viewHolderBase.setTimeContainerVisibility(View.VISIBLE);
            }

            // Uses the same grouping test as the avatar but without the "$" sender check. Unlike
            // the avatar, it applies to both sides.
            if (previousmessage != null && LiveChatUtil.getString(previousmessage.getSender()).equals(message.getSender()) && previousmessage.getMtype() != MessageTypes.INFOMSG) {
                if (previousmessage.getMetaInfo() != null) {
                    if (previousmessage.getMetaInfo().getOperationUser() == null) {
                        viewHolderBase.setNameContainerVisibility(View.GONE);
                    } else {
                        viewHolderBase.setNameContainerVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolderBase.setNameContainerVisibility(View.GONE);
                }
            } else {
                viewHolderBase.setNameContainerVisibility(View.VISIBLE);
            }

            // A message whose own meta info names an operation user always shows the name,
            // overriding the grouping result above.
            if (message.getMetaInfo() != null && message.getMetaInfo().getOperationUser() != null) {
                viewHolderBase.setNameContainerVisibility(View.VISIBLE);
            }

            // Uses getAdapterPosition at click time rather than the bound position, so a row that
            // has moved since binding toggles its current slot. Nothing happens while no item
            // click listener is set.
            viewHolderBase.getMsgParentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        showTime(viewholder.getAdapterPosition());
                    }
                }
            });

            // Not every layout has a failed icon. The click reports the message and the position
            // captured at bind time, and calls itemClickListener without a null check.
            if (viewHolderBase.getStatusFailedIcon() != null) {
                viewHolderBase.getStatusFailedIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onMessageFailedIconClick(message, position);
                    }
                });
            }

            // 16dp below a bubble by default. This shrinks to 4dp when the next message continues
            // the same sender's run, so grouped bubbles sit closer together.
            int margin = DeviceConfig.dpToPx(16);

            if (nextmessage != null && LiveChatUtil.getString(nextmessage.getSender()).equals(message.getSender()) && nextmessage.getMtype() != MessageTypes.INFOMSG) {
                margin = DeviceConfig.dpToPx(4);
            }

            // Single and multiple product widgets always get the 4dp gap, whoever sends the next
            // message.
            if (message.getMtype() == MessageTypes.WIDGET_SINGLE_PRODUCT || message.getMtype() == MessageTypes.WIDGET_MULTIPLE_PRODUCT) {
                margin = DeviceConfig.dpToPx(4);
            }

            viewHolderBase.setMarginBottom(margin);

            // Returning true consumes the long press, so the tap handler above does not also fire.
            viewHolderBase.getMsgParentView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onMessageLongClick(message);
                    return true;
                }
            });

            // Each cast assumes the message's MessageTypes constant maps, through getItemViewType,
            // to the holder class built for that code. A mismatch would throw ClassCastException.
            // A type matching none of the branches keeps only the shared setup above. isFirst() is
            // true only when the bound position is 0.
            if (message.getMtype() == MessageTypes.QUESTION || message.getMtype() == MessageTypes.TEXT) {
                MessagesTextViewHolder messagesTextViewHolder = ((MessagesTextViewHolder) viewholder);
                // The bubble background is hidden when MarkDownUtil.isLineBreak reports true for
                // the text and the sender does not start with "$".
                messagesTextViewHolder.setHideBackground(MarkDownUtil.isLineBreak(message.getText()) && !message.getSender().startsWith("$"));
                messagesTextViewHolder.render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.ATTIMAGE || message.getMtype() == MessageTypes.ATT_VIDEO) {
                ((MessagesImageViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.ATTOTHER) {
                ((MessagesAttachmentViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.ATT_AUDIO) {
                ((MessagesAudioViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.LOCATION) {
                ((MessagesLocationViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.BOT_TYPING) {
                ((MessagesTypingViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.FEEDBACK) {
                ((MessagesFeedbackViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.REQUEST_LOG) {
                ((MessagesRequestLogViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.INLINE_FORM) {
                ((MessagesInlineFormViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_SINGLE_SELECTION || message.getMtype() == MessageTypes.WIDGET_MULTI_SELECT) {
                ((MessagesWidgetSelectionViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_HAPPINESS_RATING) {
                ((MessagesWidgetHappinessRatingViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_LIKE_RATING) {
                ((MessagesWidgetLikeRatingViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_CALENDAR || message.getMtype() == MessageTypes.WIDGET_RANGE_CALENDAR) {
                ((MessagesWidgetCalendarViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_TIME_SLOTS || message.getMtype() == MessageTypes.WIDGET_DATE_TIME_SLOTS) {
                ((MessagesWidgetTimeslotViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_SLIDER || message.getMtype() == MessageTypes.WIDGET_RANGE_SLIDER) {
                ((MessagesWidgetSliderViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_STAR_RATING) {
                ((MessagesWidgetStarRatingViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_LOCATION) {
                ((MessagesWidgetLocationViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_LINKS) {
                ((MessagesWidgetLinksViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_IMAGE) {
                ((MessagesWidgetImageViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_ARTICLES) {
                ((MessagesWidgetArticlesViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_INPUT_NAME) {
                ((MessagesWidgetInputNameViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_INPUT_EMAIL) {
                ((MessagesWidgetInputEmailViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_INPUT_URL) {
                ((MessagesWidgetInputUrlViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_INPUT_TEL) {
                ((MessagesWidgetInputPhoneViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_SINGLE_PRODUCT) {
                ((MessagesWidgetSingleProductViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_MULTIPLE_PRODUCT) {
                ((MessagesWidgetMutipleProductViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_INPUT_DROPDOWN) {
                ((MessagesWidgetDropDownViewHolder) viewholder).render(chat, message, messagescursor.isFirst(), true);
            } else if (message.getMtype() == MessageTypes.WIDGET_SUGGESTIONS) {
                ((MessagesWidgetPhrasesViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.WIDGET_INPUT_PASSWORD) {
                ((MessagesWidgetInputPasswordViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            } else if (message.getMtype() == MessageTypes.RESOURCE_SHARING) {
                ((MessagesResourceSharingViewHolder) viewholder).render(chat, message, messagescursor.isFirst());
            }
        }
    }

    /**
     * A null cursor yields an empty list. This count also decides which positions have no previous
     * or next neighbour in onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return messagescursor == null ? 0 : messagescursor.getCount();
    }

    /**
     * Packs the side into the hundreds digit and the raw TYPE value into the rest. It moves the
     * shared cursor to the asked row as a side effect.
     */
    @Override
    public int getItemViewType(int position) {
        messagescursor.moveToPosition(position);
        int msgtype = messagescursor.getInt(messagescursor.getColumnIndex("TYPE"));

        // TYPE 5 returns the bare INFO code, skipping the sender and meta lookups.
        if (msgtype == 5) {
            return ViewTypes.INFO;
        }

        String sender = messagescursor.getString(messagescursor.getColumnIndex("SENDER"));

        // MSGMETA is parsed into a Hashtable only when non-empty. A parse failure is logged and
        // leaves metainfo null, which counts as having no "operation_user" key.
        String msgmeta = messagescursor.getString(messagescursor.getColumnIndex("MSGMETA"));
        Hashtable metainfo = null;
        try {
            if (!TextUtils.isEmpty(msgmeta)) {
                metainfo = (Hashtable) HttpDataWraper.getObject(msgmeta);
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }

        // visitor messages go on the right side, everything else on the left
        if (msgtype == 1 || ((sender != null && sender.startsWith("$")) && (metainfo == null || !metainfo.containsKey("operation_user")))) {
            // Example: an image row of TYPE 3 from sender "$x" with no meta yields 203. The same
            // row with an "operation_user" meta key yields 103. TYPE 1 always yields 201, whoever
            // sent it.
            msgtype += 200;
        } else {
            msgtype += 100;
        }

        return msgtype;
    }

    /**
     * Replaces the data source, chat and direction together, then rebinds every row. The previous
     * cursor is left open, so its lifetime stays with the caller. currenttimeposition is kept as
     * it was.
     */
    public void changeCursor(Cursor cursor, SalesIQChat chat, boolean reverselayout) {
        this.messagescursor = cursor;
        this.chat = chat;
        this.reverselayout = reverselayout;

        notifyDataSetChanged();
    }

    /**
     * Stops the typing animation and lets image widget holders release their content when a holder
     * is recycled. Other holders need no cleanup.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof MessagesTypingViewHolder) {
            ((MessagesTypingViewHolder) holder).clearAnimation();
        } else if (holder instanceof MessagesWidgetImageViewHolder) {
            ((MessagesWidgetImageViewHolder) holder).recycle();
        }
    }

    /**
     * Text watchers on the name, email, URL, phone and password input holders are enabled here and
     * disabled in onViewDetachedFromWindow, so they are active only while the holder's view is
     * attached. The dropdown holder is not included.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof MessagesWidgetInputNameViewHolder) {
            ((MessagesWidgetInputNameViewHolder) holder).enableTextWatcher();
        } else if (holder instanceof MessagesWidgetInputEmailViewHolder) {
            ((MessagesWidgetInputEmailViewHolder) holder).enableTextWatcher();
        } else if (holder instanceof MessagesWidgetInputUrlViewHolder) {
            ((MessagesWidgetInputUrlViewHolder) holder).enableTextWatcher();
        } else if (holder instanceof MessagesWidgetInputPhoneViewHolder) {
            ((MessagesWidgetInputPhoneViewHolder) holder).enableTextWatcher();
        } else if(holder instanceof MessagesWidgetInputPasswordViewHolder) {
            ((MessagesWidgetInputPasswordViewHolder) holder).enableTextWatcher();
        }
    }

    /**
     * Mirrors onViewAttachedToWindow. Each watcher enabled there is disabled here when the view
     * leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof MessagesWidgetInputNameViewHolder) {
            ((MessagesWidgetInputNameViewHolder) holder).disableTextWatcher();
        } else if (holder instanceof MessagesWidgetInputEmailViewHolder) {
            ((MessagesWidgetInputEmailViewHolder) holder).disableTextWatcher();
        } else if (holder instanceof MessagesWidgetInputUrlViewHolder) {
            ((MessagesWidgetInputUrlViewHolder) holder).disableTextWatcher();
        } else if (holder instanceof MessagesWidgetInputPhoneViewHolder) {
            ((MessagesWidgetInputPhoneViewHolder) holder).disableTextWatcher();
        } else if(holder instanceof MessagesWidgetInputPasswordViewHolder) {
            ((MessagesWidgetInputPasswordViewHolder) holder).disableTextWatcher();
        }
    }

    /**
     * Toggles the forced time row and refreshes the affected rows. Starting from -1, a tap on 5
     * sets 5 and refreshes 5. A second tap on 5 finds previous equal to current, resets it to -1
     * and refreshes 5. A tap on 7 while 5 is set stores 7 and refreshes both 7 and 5.
     */
    private void showTime(int position) {
        int previousposition = currenttimeposition;
        currenttimeposition = position;

        if (previousposition == currenttimeposition) {
            currenttimeposition = -1;
        }

        // When position is -1, as getAdapterPosition can report for a row without a current
        // adapter position, the stored position is still overwritten but no row is refreshed.
        if (position != -1) {
            notifyItemChanged(position);

            if (previousposition != -1) {
                notifyItemChanged(previousposition);
            }
        }
    }

    /**
     * Returns the stored table itself, so changes made by the caller are seen by later callers. It
     * is null until setInputWidgetData is called.
     */
    public Hashtable<String,String> getInputWidgetData() {
        return inputWidgetData;
    }

    /**
     * Stores the given table by reference, replacing any earlier one. Null is accepted.
     */
    public void setInputWidgetData(Hashtable<String,String> data) {
        this.inputWidgetData = data;
    }

    /**
     * CHAT_LEFT and CHAT_RIGHT are hundreds digits inside a packed view type, while INFO is a
     * complete view type on its own.
     */
    private static class ViewTypes {
        static final int CHAT_LEFT = 1;
        static final int CHAT_RIGHT = 2;

        /**
         * Cannot collide with a sided code as long as TYPE values are non-negative, since adding
         * 100 or 200 always gives a value of 100 or more.
         */
        static final int INFO = 3;
    }
}
