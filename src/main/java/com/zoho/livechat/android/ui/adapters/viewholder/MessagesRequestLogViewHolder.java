/*
 * Shows the request-chat-log row, which holds a fixed info string and a button that asks the
 * listener for the log. It uses the same layout ids and setup as the inline-form holder. render
 * draws the base parts and sets the info text. It shows the button only when the chat is present
 * and its status equals 2.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.ResourceUtil;

public class MessagesRequestLogViewHolder extends MessagesBaseViewHolder {

	private LinearLayout parentLayout;
	private TextView infoView;
	private LinearLayout buttonView;
	private LinearLayout log_button_parent;
	private TextView buttontextView;
	/**
	 * Optional; checked for null at click time.
	 */
	private MessagesItemClickListener itemClickListener;

	public MessagesRequestLogViewHolder(View itemView, boolean isRightAligned, MessagesItemClickListener listener) {
		super(itemView, isRightAligned);
		itemClickListener = listener;
		parentLayout = itemView.findViewById(R.id.siq_msg_log);
		// Width matches the base holder's message container so the row aligns with other bubbles.
		parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
		infoView = itemView.findViewById(R.id.siq_log_info);
		infoView.setTypeface(DeviceConfig.getRegularFont());
		buttonView = itemView.findViewById(R.id.siq_log_button);
		log_button_parent = itemView.findViewById(R.id.siq_log_button_parent);
		log_button_parent.getBackground().setColorFilter(ResourceUtil.getColorAttribute(buttonView.getContext(), R.attr.siq_chat_log_buttonlayout_background_color), PorterDuff.Mode.SRC_ATOP);
		buttontextView = itemView.findViewById(R.id.siq_log_button_text);
		buttontextView.setTypeface(DeviceConfig.getMediumFont());
	}
	
	public void render(SalesIQChat chat, SalesIQMessage msg, boolean isRightAligned){
		super.render(chat, msg, isRightAligned);
		infoView.setText(R.string.livechat_requestlog_info);
		// A null chat or any other status hides the button, and setting visibility in both
		// branches keeps a recycled holder from carrying over an earlier row's button.
		if (chat != null && chat.getStatus() == ChatStatus.CONNECTED) {
			buttonView.setVisibility(View.VISIBLE);
			buttonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemClickListener != null) {
						itemClickListener.onRequestLog();
					}
				}
			});
		} else {
			buttonView.setVisibility(View.GONE);
		}
	}

}
