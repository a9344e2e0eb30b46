/*
 * Builds on the star-rating holder with three faces in place of stars; answer maps the tapped
 * face's index to both the reply data and the smiley text that is sent.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.view.View;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;

import java.util.Hashtable;

/**
 * Bot card asking for a happy, neutral or sad answer; a tap sends the chosen face.
 */
public class MessagesWidgetHappinessRatingViewHolder extends MessagesWidgetStarRatingViewHolder {

    public MessagesWidgetHappinessRatingViewHolder(View itemView, boolean isOperatorMessage, MessagesWidgetListener messagesWidgetListener, MessagesItemClickListener itemClickListener) {
        // The three option ids are passed in happy, neutral, sad order, the order both arrays in
        // answer index by.
        super(itemView, isOperatorMessage, messagesWidgetListener, itemClickListener, R.id.siq_chat_card_type_rating_happiness, R.id.siq_chat_card_happiness_rating_parent,
                R.id.siq_chat_card_happy, R.id.siq_chat_card_neutral, R.id.siq_chat_card_sad);
    }

    @Override
    String answer(int index, Hashtable<String, String> cardData) {
        cardData.put("type", "happiness-rating");
        cardData.put("value", new String[]{"happy", "neutral", "sad"}[index]);
        // Index 2, for instance, stores value "sad" and returns ":disappointed:", which
        // SmileyParser later turns into an emoji; an index outside 0 to 2 throws.
        return new String[]{":smile:", ":expressionless:", ":disappointed:"}[index];
    }
}
