/*
 * Fills the single info label of a chat row with a localized system message, such as an operator
 * joining, a transfer, a reopen, an ended chat or a missed chat, chosen by the mode of the
 * message's attachment info. The constructor looks the label up once and sets its font, and render
 * is then called for each bound message. Any operator name is HTML-unescaped and passed through
 * the smiley parser before it is formatted into the string.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.parser.SmileyParser;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

public class MessagesInfoViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Public so the adapter can reach the label directly; it is the only view this holder fills.
	 */
	public TextView infoView;
	
	public MessagesInfoViewHolder(View itemView) {
		super(itemView);
		infoView = itemView.findViewById(R.id.siq_info_msg);
		infoView.setTypeface(DeviceConfig.getRegularFont());
	}
	
	/**
	 * Clears the label first so a recycled holder never keeps an earlier row's text; a missing
	 * attachment or an unmatched mode leaves the row blank.
	 */
	public void render(SalesIQMessage msg){
		infoView.setText(null);
		SalesIQMessageAttachment attachmentInfo = msg.getAttachmentInfo();
		if (attachmentInfo != null) {
			String mode = attachmentInfo.getMode();
			// Most modes are compared ignoring case, so "addsupportrep" matches here too, but
			// ACCEPT_FORWARD and FORWARD_SUPPORT below use equals and need the exact upper-case
			// spelling.
			if ("ADDSUPPORTREP".equalsIgnoreCase(mode)) {
				// Only this branch takes the name from the user list; the other named branches
				// read it from the operator-user table.
				String agent = LiveChatUtil.getString(attachmentInfo.getUserlist().get("dname"));
				Spannable span = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(agent));
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_operator_joined, span));
			} else if ("ACCEPT_TRANSFER".equalsIgnoreCase(mode)) {
				String agent = LiveChatUtil.getString(attachmentInfo.getOpruser().get("dname"));
				Spannable span = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(agent));
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_transfer_accept,span));
			} else if ("ACCEPT_FORWARD".equals(mode)) {
				String agent = LiveChatUtil.getString(attachmentInfo.getOpruser().get("dname"));
				Spannable span = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(agent));
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_acceptforward, span));
			} else if ("FORWARD_SUPPORT".equals(mode)) {
				String agent = LiveChatUtil.getString(attachmentInfo.getOpruser().get("dname"));
				Spannable span = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(agent));
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_forward, span));
			} else if ("JOIN_SUPPORT".equalsIgnoreCase(mode)) {
				String agent = LiveChatUtil.getString(attachmentInfo.getOpruser().get("dname"));
				Spannable span = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(agent));
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_operator_joined,span ));
			} else if ("REOPEN".equalsIgnoreCase(mode)) {
				// Reopen, end and missed rows name nobody, so their strings take no format
				// arguments.
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_reopen));
			} else if ("END_CHAT".equalsIgnoreCase(mode)) {
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_endchat));
			} else if ("MISSED_CHAT".equalsIgnoreCase(mode)) {
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_missedchat));
			} else if ("CHATMONITOR_JOIN".equalsIgnoreCase(mode)) {
				String agent = LiveChatUtil.getString(attachmentInfo.getOpruser().get("dname"));
				Spannable span = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(agent));
				infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_operator_joined, span));
			} else if ("TRANSFER".equalsIgnoreCase(mode)) {
				Hashtable transferdetails = attachmentInfo.getTransferdetails();
				Hashtable opruser = attachmentInfo.getOpruser();
				// Without a transfername entry nothing is set, and the label stays cleared from
				// the start of render.
				if (transferdetails != null && transferdetails.containsKey("transfername")) {
					String agent = LiveChatUtil.getString(opruser.get("dname"));
					Spannable oprSpan = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(agent));
					String transferTo = LiveChatUtil.getString(transferdetails.get("transfername"));
					Spannable transToSpan = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(transferTo));
					// The operator span fills the first format argument and the transfer target
					// the second, so their order must match the string resource.
					infoView.setText(infoView.getContext().getString(R.string.livechat_messages_info_agenttransfer, oprSpan, transToSpan));
				}
			}
		}
	}
}
