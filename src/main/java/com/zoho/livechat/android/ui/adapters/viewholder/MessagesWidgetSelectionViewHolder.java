/*
 * Renders a bot card with formatted text, an optional image and a set of tappable option chips,
 * and turns taps into outgoing messages through the widget listener. render resets the per-bind
 * selection state, then builds one chip per input-card option through getChipView. When msgtype is
 * 9 a chip tap sends its text at once; for any other msgtype chip taps toggle entries in
 * selections (plain string options) or selectionListWithID (options given as tables with text and
 * id). The submit button is shown only for msgtype 13 and is live only while the matching list is
 * non-empty. onClick then sends the joined texts together with a serialized value.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as the click listener for the submit button itself, so onClick has to tell the button apart
 * from other views by id.
 */
public class MessagesWidgetSelectionViewHolder extends MessagesBaseViewHolder implements View.OnClickListener{

	private ImageView messageImageView;
	private TextView messageTextView;
	private FlowLayout optionsView;
	private LinearLayout buttonView;
	private TextView buttontextView;
	private LinearLayout selectionParent;
	private MessagesWidgetListener listener;
	/**
	 * Only the values 9 and 13 are tested: 9 makes chips send at once, 13 shows the submit button,
	 * and any value other than 9 makes chips toggle.
	 */
	private int msgtype;
	/**
	 * Texts picked from plain string options; exact, case-sensitive matches decide membership.
	 */
	private ArrayList<String> selections = new ArrayList<>();
	private MessagesItemClickListener itemClickListener;
	/**
	 * Each entry holds the keys "id" and "text" for a picked option that came as a table.
	 */
	private ArrayList<Hashtable<String,String>> selectionListWithID = new ArrayList<>();
	/**
	 * Set during render as soon as any option is a table; decides which of the two lists onClick
	 * submits.
	 */
	private boolean selectionWithID = false;
	public MessagesWidgetSelectionViewHolder(View itemView, boolean isActive,MessagesWidgetListener listener,int msgtype,MessagesItemClickListener itemClickListener) {
		super(itemView, isActive);
		super.setWidgetListener(listener);
		this.listener = listener;
		this.msgtype = msgtype;
		this.itemClickListener = itemClickListener;
		selectionParent = (LinearLayout) itemView.findViewById(R.id.siq_chat_card_type_selection);
		selectionParent.setOnClickListener(null);
		messageImageView = (ImageView) itemView.findViewById(R.id.siq_chat_card_image);
		messageTextView = (TextView) itemView.findViewById(R.id.siq_chat_card_text);
		messageTextView.setTypeface(DeviceConfig.getRegularFont());
		optionsView = (FlowLayout) itemView.findViewById(R.id.siq_chat_card_options);
		buttonView = (LinearLayout) itemView.findViewById(R.id.siq_chat_card_button);
		// Tints the button background with a theme color; SRC_ATOP keeps the drawable's shape and
		// paints the color over it.
		buttonView.getBackground().setColorFilter(ResourceUtil.getColorAttribute(buttonView.getContext(), R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
		buttontextView = (TextView) itemView.findViewById(R.id.siq_chat_card_button_text);
		buttontextView.setTypeface(DeviceConfig.getMediumFont());
	}

	@Override
	public void render(SalesIQChat chat, final SalesIQMessage message, boolean showTimeStamp) {
		super.render(chat, message, showTimeStamp);
		// View holders are recycled, so picks left from an earlier message must be dropped before
		// binding this one.
		selections.clear();
		selectionListWithID.clear();
		selectionWithID = false;
		messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
		// Caps the text at the container width minus 28dp so it stays inside the card's padding.
		messageTextView.setMaxWidth(getMessageContainerWidth()-DeviceConfig.dpToPx(28));
		// wrap content only when there is neither an image nor a list of options
		boolean scale = true;
		SalesIQMessageMeta metaInfo = message.getMetaInfo();
		if(metaInfo != null && metaInfo.getDisplayCard() != null && metaInfo.getDisplayCard().getImage() != null){
			messageImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(metaInfo.getDisplayCard().getImage(), messageImageView);
			scale = false;
		}else{
			messageImageView.setVisibility(View.GONE);
		}
		// Set on every bind, even when the image is hidden, so the click always reports the
		// message of the current bind.
		messageImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onBotCardImageClick(message);
			}
		});
		// Hidden first so that a recycled holder never keeps the chips or button of a previous
		// message.
		optionsView.setVisibility(View.GONE);
		buttonView.setVisibility(View.GONE);
		// Chips are built only when showTimeStamp is true and an input card exists; otherwise the
		// card shows just its text and image.
		if(metaInfo != null && showTimeStamp && metaInfo.getInputCard() != null){
			optionsView.removeAllViews();
			ArrayList<Object> options = metaInfo.getInputCard().getOptions();
			if(options != null && options.size() > 0){
				scale = false;
				optionsView.setVisibility(View.VISIBLE);
				if(msgtype == 13){
					buttonView.setVisibility(View.VISIBLE);
					// selections was cleared at the top of render, so the button starts dimmed to
					// 0.38 alpha with no click handler until a chip is picked.
					if (selections.isEmpty()) {
						buttontextView.setAlpha(.38f);
						buttonView.setOnClickListener(null);
					} else {
						buttontextView.setAlpha(1.0f);
						buttonView.setOnClickListener(this);
					}
				}
				// Each option is checked on its own; one table anywhere in the list switches the
				// whole card to the id-based list on submit.
				for(int i=0;i<options.size();i++){
					View chipView;
					if(options.get(i) instanceof Hashtable) {
						selectionWithID = true;
						Hashtable obj = (Hashtable) options.get(i);
						chipView = getChipView((String) obj.get("text"),(String) obj.get("id"),metaInfo.getInputCard().getMaxSelection());
					}
					else
						chipView = getChipView((String) options.get(i),null,metaInfo.getInputCard().getMaxSelection());
					optionsView.addView(chipView);
				}
			}
		}
		// scale is still true only when there is neither an image nor any option chips; a card
		// with either takes the full container width.
		if(scale){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			selectionParent.setLayoutParams(layoutParams);
		}else{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
			selectionParent.setLayoutParams(layoutParams);
		}
	}
	/**
	 * Turns the unescaped message text into styled spans, taking link, quote and bullet colors
	 * from the theme of the given context.
	 */
	private SpannableStringBuilder formatText(Context context, String text){
		int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
		int quotebgColorInt = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
		int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
		SpannableStringBuilder textWithMarkDown = new SpannableStringBuilder(text);
		textWithMarkDown = MarkDownUtil.applyMarkDown(context, textWithMarkDown, linkColor, quotebgColorInt, bulletColor, false);
		textWithMarkDown = MarkDownUtil.matchAndReplaceLine(textWithMarkDown,"__________");
		return textWithMarkDown;
	}
	
	/**
	 * Builds one chip as RelativeLayout, then CardView with a 16dp radius and no elevation, then a
	 * clickable LinearLayout, then a TextView, and returns the outer RelativeLayout. A
	 * max_selection of 0 means there is no limit on picks.
	 */
	private View getChipView(final String text, final String id,int max_selection){
		RelativeLayout relativeLayout = new RelativeLayout(optionsView.getContext());
		relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		CardView cardView = new CardView(optionsView.getContext());
		cardView.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		cardView.setRadius(DeviceConfig.dpToPx(16));
		cardView.setCardElevation(0);
		cardView.setCardBackgroundColor(Color.TRANSPARENT);
		LinearLayout linearLayout = new LinearLayout(optionsView.getContext());
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		LiveChatUtil.applySelectableItemBackground(linearLayout);
		// A minimum width of 42dp keeps very short labels big enough to tap.
		linearLayout.setMinimumWidth(DeviceConfig.dpToPx(42));
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		if(msgtype == 9){
			linearLayout.setBackgroundColor(ResourceUtil.getColorAttribute(linearLayout.getContext(), R.attr.siq_chat_card_singleselection_backgroundcolor));
		}else{
			linearLayout.setBackgroundColor(ResourceUtil.getColorAttribute(linearLayout.getContext(), R.attr.siq_chat_card_multipleselection_unselected_backgroundcolor));
		}
		linearLayout.setClickable(true);
		final TextView textView = new TextView(optionsView.getContext());
		textView.setTypeface(DeviceConfig.getRegularFont());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Padding comes from margins: 12dp left and right, 8dp top and bottom around the label.
		layoutParams.setMargins(DeviceConfig.dpToPx(12),DeviceConfig.dpToPx(8),DeviceConfig.dpToPx(12),DeviceConfig.dpToPx(8));
		textView.setLayoutParams(layoutParams);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		if(msgtype == 9){
			textView.setTextColor(ResourceUtil.getColorAttribute(textView.getContext(), R.attr.siq_chat_card_single_selection_chip_textcolor));
		}else{
			textView.setTextColor(ResourceUtil.getColorAttribute(textView.getContext(), R.attr.siq_chat_card_multipleselection_unselected_textcolor));
		}
		textView.setText(text);
		textView.setTypeface(DeviceConfig.getRegularFont());
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single selection keeps no state: each tap sends a "select" message with the text
				// as value and the id only when one exists.
				if(msgtype == 9){
					if(listener != null){
						Hashtable<String,String> metainfo = new Hashtable<>();
						metainfo.put("type","select");
						metainfo.put("value",text);
						if(id != null)
							metainfo.put("id",id);
						listener.doSendMessage(text,metainfo);
					}
				}else{
					// Options that came as tables are toggled in selectionListWithID; string
					// options use the branch below.
					if(id != null){
						boolean isUpdated = true;
						for(int i=0; i<selectionListWithID.size(); i++) {
							Hashtable<String, String> option = selectionListWithID.get(i);
							// An entry is found by its text, compared while ignoring case, and not
							// by its id.
							if(option != null && text.equalsIgnoreCase(LiveChatUtil.getString(option.get("text")))) {
								selectionListWithID.remove(i);
								linearLayout.setBackgroundColor(ResourceUtil.getColorAttribute(linearLayout.getContext(), R.attr.siq_chat_card_multipleselection_unselected_backgroundcolor));
								textView.setTextColor(ResourceUtil.getColorAttribute(textView.getContext(), R.attr.siq_chat_card_multipleselection_unselected_textcolor));
								// isUpdated false marks a deselect, so the add step below is
								// skipped for this tap.
								isUpdated = false;
								break;
							}
						}
						if(isUpdated){
							// With max_selection 2 and two picks stored, a third new pick only
							// shows a toast and is not added; deselecting stays possible because
							// removal runs first.
							if(max_selection != 0 && selectionListWithID.size() == max_selection) {
								Toast.makeText(cardView.getContext(), R.string.livechat_widgets_select_limit_exceed, Toast.LENGTH_SHORT).show();
							}else{
								Hashtable<String, String> option = new Hashtable<>();
								option.put("id", id);
								option.put("text", text);
								selectionListWithID.add(option);
								linearLayout.setBackgroundColor(ResourceUtil.getColorAttribute(linearLayout.getContext(), R.attr.siq_chat_card_multipleselection_selected_backgroundcolor));
								textView.setTextColor(ResourceUtil.getColorAttribute(textView.getContext(), R.attr.siq_chat_card_multipleselection_selected_textcolor));
							}
						}
						// The button's look and handler follow the list after every tap, so it can
						// only be submitted while at least one option is picked.
						if (selectionListWithID.isEmpty()) {
							buttontextView.setAlpha(.38f);
							buttonView.setOnClickListener(null);
						} else {
							buttontextView.setAlpha(1.0f);
							buttonView.setOnClickListener(MessagesWidgetSelectionViewHolder.this);
						}
					}
					else {
						// String options with the same text share one entry, since contains and
						// remove match by equals.
						if (selections.contains(text)) {
							selections.remove(text);
							linearLayout.setBackgroundColor(ResourceUtil.getColorAttribute(linearLayout.getContext(), R.attr.siq_chat_card_multipleselection_unselected_backgroundcolor));
							textView.setTextColor(ResourceUtil.getColorAttribute(textView.getContext(), R.attr.siq_chat_card_multipleselection_unselected_textcolor));
						} else {
							// Same limit rule as above: a max of 0 never blocks, and otherwise a
							// pick beyond the limit is refused with a toast.
							if (max_selection != 0 && selections.size() == max_selection){
								Toast.makeText(cardView.getContext(), R.string.livechat_widgets_select_limit_exceed, Toast.LENGTH_SHORT).show();
							}
							else{
								selections.add(text);
								linearLayout.setBackgroundColor(ResourceUtil.getColorAttribute(linearLayout.getContext(), R.attr.siq_chat_card_multipleselection_selected_backgroundcolor));
								textView.setTextColor(ResourceUtil.getColorAttribute(textView.getContext(), R.attr.siq_chat_card_multipleselection_selected_textcolor));
							}
						}
						if (selections.isEmpty()) {
							buttontextView.setAlpha(.38f);
							buttonView.setOnClickListener(null);
						} else {
							buttontextView.setAlpha(1.0f);
							buttonView.setOnClickListener(MessagesWidgetSelectionViewHolder.this);
						}
					}
				}
			}
		});
		linearLayout.addView(textView);
		cardView.addView(linearLayout);
		relativeLayout.addView(cardView);
		return relativeLayout;
	}
	@Override
	public void onClick(View v) {
		// Only the submit button is handled; any other view routed here is ignored.
		if(v.getId() == buttonView.getId()){
			if(selectionWithID){
				// The empty check repeats the guard given by removing the button handler, so an
				// empty submit sends nothing.
				if(!selectionListWithID.isEmpty()) {
					if (listener != null) {
						Hashtable<String, String> metainfo = new Hashtable<>();
						metainfo.put("type", "multiple-select");
						// The value carries the whole list of id and text tables, serialized by
						// HttpDataWraper.getString.
						metainfo.put("value", HttpDataWraper.getString(selectionListWithID));
						ArrayList<Object> values = new ArrayList<>();
						for (int i = 0; i < selectionListWithID.size(); i++) {
							values.add(selectionListWithID.get(i).get("text"));
						}
						// The visible message is the picked texts in tap order joined by a comma
						// and space, e.g. picks Red then Blue give "Red, Blue".
						listener.doSendMessage(TextUtils.join(", ", values), metainfo);
					}
				}
			}
			else {
				if(!selections.isEmpty()) {
					if(listener != null){
						Hashtable<String,String> metainfo = new Hashtable<>();
						metainfo.put("type","multiple-select");
						// Here the value is the serialized list of plain texts, and the visible
						// message joins the same texts in tap order.
						metainfo.put("value", HttpDataWraper.getString(selections));
						listener.doSendMessage(TextUtils.join(", ", selections),metainfo);
					}
				}
			}
		}
	}
}
