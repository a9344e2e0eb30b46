/*
 * Shows an inline pre-chat form prompt made of the message text and a fixed button label, with the
 * button shown only for incoming messages. The constructor sizes the row to the base holder's
 * message width and tints the button background from a theme attribute. render lets the base class
 * draw the common parts first, then fills the text and wires the button to the listener's
 * onInlineForm callback.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.ResourceUtil;

public class MessagesInlineFormViewHolder extends MessagesBaseViewHolder {

	private LinearLayout parentLayout;
	private TextView infoView;
	private LinearLayout buttonView;
	private LinearLayout log_button_parent;
	private TextView buttontextView;
	/**
	 * May be null; the click handler checks it before each call.
	 */
	private MessagesItemClickListener itemClickListener;

	public MessagesInlineFormViewHolder(View itemView, boolean isRightAligned, MessagesItemClickListener listener) {
		super(itemView, isRightAligned);
		itemClickListener = listener;
		parentLayout = itemView.findViewById(R.id.siq_msg_log);
		// Width comes from the base holder so the row lines up with other message bubbles; height
		// wraps the content.
		parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
		infoView = itemView.findViewById(R.id.siq_log_info);
		infoView.setTypeface(DeviceConfig.getRegularFont());
		buttonView = itemView.findViewById(R.id.siq_log_button);
		log_button_parent = itemView.findViewById(R.id.siq_log_button_parent);
		// SRC_ATOP tints the existing background drawable with the theme color and keeps its
		// shape.
		log_button_parent.getBackground().setColorFilter(ResourceUtil.getColorAttribute(buttonView.getContext(), R.attr.siq_chat_log_buttonlayout_background_color), PorterDuff.Mode.SRC_ATOP);
		buttontextView = itemView.findViewById(R.id.siq_log_button_text);
		buttontextView.setTypeface(DeviceConfig.getMediumFont());
	}
	
	public void render(SalesIQChat chat, final SalesIQMessage message, boolean isIncoming){
		super.render(chat, message, isIncoming);
		infoView.setText(message.getText());
		buttontextView.setText(R.string.livechat_messages_prechatform_inline_button);
		// Holders are recycled, so both branches set the visibility; otherwise a button shown for
		// an incoming row would stay on an outgoing one.
		if (isIncoming) {
			buttonView.setVisibility(View.VISIBLE);
			buttonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemClickListener != null) {
						itemClickListener.onInlineForm();
					}
				}
			});
		} else {
			buttonView.setVisibility(View.GONE);
		}
	}

}
