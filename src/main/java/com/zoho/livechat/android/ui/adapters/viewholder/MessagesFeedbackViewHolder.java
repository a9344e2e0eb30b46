/*
 * Shows the feedback bubble in a chat, taking the rating and rating message from the message's
 * attachment info to choose the text, an optional smiley icon and whether the feedback button is
 * shown. The constructor finds and styles the views once. render runs on every bind and must set
 * each view's state again, because a recycled holder keeps whatever the previous message left.
 * Tapping the button opens the feedback dialog for the chat bound most recently.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

public class MessagesFeedbackViewHolder extends MessagesBaseViewHolder {
    private TextView msgView;
    private TextView button_text;
    private LinearLayout feedback_layout_parent;
    private LinearLayout feedback_button_parent;

    public MessagesFeedbackViewHolder(View v, boolean isOperator) {
        super(v, isOperator);
        feedback_layout_parent = v.findViewById(R.id.siq_msg_feedback_layout_parent);
        // The layout params are replaced with wrap-content RelativeLayout params, so the bubble
        // sizes itself to its text inside a RelativeLayout parent.
        feedback_layout_parent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        feedback_button_parent = v.findViewById(R.id.siq_feedback_button_parent);
        // SRC_ATOP keeps the background drawable's shape but paints it in the theme's button
        // colour.
        feedback_button_parent.getBackground().setColorFilter(ResourceUtil.getColorAttribute(feedback_button_parent.getContext(), R.attr.siq_chat_feedback_buttonlayout_background_color), PorterDuff.Mode.SRC_ATOP);
        msgView = v.findViewById(R.id.siq_msg_feedback);
        msgView.setTypeface(DeviceConfig.getRegularFont());
        // Text wraps at 28 dp less than the message container width.
        msgView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        button_text = v.findViewById(R.id.siq_feedback_button_text);
        button_text.setTypeface(DeviceConfig.getMediumFont());
    }

    @Override
    public void render(final SalesIQChat chat, SalesIQMessage message, boolean is_last_message) {
        super.render(chat, message, is_last_message);
        // With no attachment info the rating stays 0 and the message stays null, so the last
        // branch below runs and the button is shown.
        int rating = 0;
        String feedbackMsg = null;
        if (message.getAttachmentInfo() != null) {
            rating = message.getAttachmentInfo().getRating();
            feedbackMsg = message.getAttachmentInfo().getRatingmessage();
        }

        // The listener is set again on each bind so that it captures the current chat and not one
        // from an earlier bind.
        feedback_button_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveChatUtil.showFeedbackDialog(feedback_button_parent.getContext(), chat);
            }
        });

        Drawable smiley = null;
        // Ratings 1, 2 and 3 map to the sad, neutral and happy icons, and any other value leaves
        // smiley null.
        switch (rating) {
            case 1:
                smiley = feedback_button_parent.getContext().getResources().getDrawable(R.drawable.salesiq_vector_sad);
                break;
            case 2:
                smiley = feedback_button_parent.getContext().getResources().getDrawable(R.drawable.salesiq_vector_neutral);
                break;
            case 3:
                smiley = feedback_button_parent.getContext().getResources().getDrawable(R.drawable.salesiq_vector_happy);
                break;
        }

        // Any nonzero rating takes this branch. For example, rating 2 shows the rating response
        // with the neutral icon and hides the button, and a value outside 1 to 3 reaches
        // setEmojiIcon with null.
        if(rating != 0) {
            msgView.setText(LiveChatUtil.getRatingResponse(feedback_button_parent.getContext(), rating));
            setEmojiIcon(smiley);
            feedback_button_parent.setVisibility(View.GONE);
        } else {
            // With no rating, a non-empty rating message still counts as feedback given. An empty
            // string is treated the same as null.
            if (feedbackMsg != null && feedbackMsg.length() > 0) {
                msgView.setText(LiveChatUtil.getFeedbackResponse(chat, msgView.getContext()));
                feedback_button_parent.setVisibility(View.GONE);
            } else {
                msgView.setText(LiveChatUtil.getThankingResponse(chat, msgView.getContext()));
                feedback_button_parent.setVisibility(View.VISIBLE);
            }
        }
    }
}
