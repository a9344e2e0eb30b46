/*
 * Renders a bot chat message that asks for a phone number: markdown-formatted text, an optional
 * card image, and, only when the message is the last one and carries an input card, a country-code
 * selector, a number field and a send button. The typed number and chosen code live in the
 * adapter's input widget hashtable under "value" and "ccode", so render can restore them when the
 * row is bound again. The number field feeds that hashtable only while enableTextWatcher is in
 * effect. Send joins code and number, checks them against a phone pattern and hands them to the
 * widget listener tagged "tel", and the code picker is a searchable dialog backed by the inner
 * adapter.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.CountryPhoneCode;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.adapters.MessagesAdapter;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.CountryPhoneCodeUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class MessagesWidgetInputPhoneViewHolder extends MessagesBaseViewHolder implements TextWatcher {
    private ImageView messageImageView;
    private TextView inputCCodeTextView,messageTextView,errorView;
    private EditText inputEditText;
    private RelativeLayout sendButtonView;
    private LinearLayout inputPhoneParent,inputCCodeParentView,widgetParent;
    private MessagesWidgetListener messagesWidgetListener;
    private MessagesItemClickListener itemClickListener;
    private MessagesAdapter messagesAdapter;
    /**
     * Looks up and styles all child views once. The width and edit-text background set here are
     * defaults that render replaces on every bind.
     */
    public MessagesWidgetInputPhoneViewHolder(View itemView, boolean isRTL, MessagesWidgetListener messagesListener, MessagesAdapter messagesAdapter, MessagesItemClickListener itemClickListener) {
        super(itemView, isRTL);
        messagesWidgetListener=messagesListener;
        this.messagesAdapter=messagesAdapter;
        this.itemClickListener=itemClickListener;
        widgetParent=(LinearLayout)itemView.findViewById(R.id.siq_chat_card_type_input_phone);
        // Fixed container width is the starting layout; render switches it to wrap content when
        // neither an image nor the input row is shown.
        widgetParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(),RelativeLayout.LayoutParams.WRAP_CONTENT));
        messageImageView=(ImageView) itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView=(TextView)itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        inputCCodeParentView=(LinearLayout)itemView.findViewById(R.id.siq_chat_card_input_ccode);
        inputCCodeTextView=(TextView)itemView.findViewById(R.id.siq_chat_card_input_ccode_text);
        inputCCodeTextView.setTypeface(DeviceConfig.getRegularFont());
        inputEditText=(EditText)itemView.findViewById(R.id.siq_chat_card_input_phone_edittext);
        inputEditText.setBackground(ResourceUtil.getBackgroundShape(0,
                ResourceUtil.getColorAttribute( inputEditText.getContext(),R.attr.siq_chat_card_button_backgroundcolor), DeviceConfig.dpToPx(4), 0, 0));
        inputEditText.setTypeface(DeviceConfig.getRegularFont());
        inputPhoneParent=(LinearLayout)itemView.findViewById(R.id.siq_chat_card_input_phone_parent);
        sendButtonView=(RelativeLayout) itemView.findViewById(R.id.siq_chat_card_input_send_button);
        errorView=(TextView)itemView.findViewById(R.id.siq_chat_card_input_errorview);
        errorView.setTypeface(DeviceConfig.getRegularFont());
    }

    @Override
    public void render(SalesIQChat chatObject, final SalesIQMessage message, boolean isLastMessage) {
        super.render(chatObject, message, isLastMessage);
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        // Caps text width at the container width minus 28dp so the text stays inside the card's
        // padding.
        messageTextView.setMaxWidth(getMessageContainerWidth()-DeviceConfig.dpToPx(28));
        final SalesIQMessageMeta messageMeta=message.getMetaInfo();
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onBotCardImageClick(message);
            }
        });boolean isWrap=true;
        if(messageMeta!=null&&messageMeta.getDisplayCard()!=null&&messageMeta.getDisplayCard().getImage()!=null){
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageMeta.getDisplayCard().getImage(),messageImageView);
            isWrap=false;
        }
        else{
            messageImageView.setVisibility(View.GONE);
            isWrap=true;
        }
        // The input row appears only on the last message with an input card, so older phone
        // prompts in the history cannot be answered again.
        if(isLastMessage&&messageMeta!=null&&messageMeta.getInputCard()!=null) {
            isWrap=false;
            inputPhoneParent.setVisibility(View.VISIBLE);
            inputEditText.setHint(messageMeta.getInputCard().getPlaceholder());
            // Restores what the user typed before the row was re-bound; a null hashtable means
            // nothing was entered yet.
            Hashtable<String,String> formData=messagesAdapter.getInputWidgetData();
            String value=null,ccode=null;
            if(formData!=null){
                value=formData.get("value");
                ccode=formData.get("ccode");
            }
            final ArrayList<CountryPhoneCode> countryPhoneCodes = CountryPhoneCodeUtil.getCountries();
            // With a stored non-empty number, the field and code label are refilled and the cursor
            // moved to the end of the text.
            if(value!=null&&value.length()>0){
                inputEditText.setText(value);
                inputEditText.setSelection(inputEditText.getText().toString().length());
                inputCCodeTextView.setText(ccode);
            } else {
                // No stored number: the field is cleared and a default code is chosen, preferring
                // the network country, then the configured locale's country.
                inputEditText.setText(null);
                String networkConunytyISO = null;
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) inputEditText.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null)
                        networkConunytyISO = telephonyManager.getNetworkCountryIso();
                    if (networkConunytyISO == null || networkConunytyISO.length() == 0) {
                        networkConunytyISO = inputEditText.getContext().getResources().getConfiguration().locale.getCountry();
                    }
                    LiveChatUtil.log("Current locale: "+ networkConunytyISO);
                } catch (Exception e) { LiveChatUtil.log(e);}
                // A stored code wins over the derived one, e.g. a stored "ccode" picked earlier in
                // the dialog is kept even when the number field was empty.
                inputCCodeTextView.setText((ccode!=null&&ccode.length()>0)?ccode:CountryPhoneCodeUtil.getPhoneCode(networkConunytyISO));
            }
            // Posting to the view's message queue runs the focus request and keyboard call after
            // the current bind has finished instead of during it.
            inputEditText.post(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();
                    LiveChatUtil.showKeyboard(inputEditText.getContext());
                }
            });
            // Validates the restored number right away so an invalid value shows its error on
            // rebind; an empty field is never flagged. E.g. "12345" fails both branches of the
            // pattern (needs 10+ digits in the first, 8 to 11 in the second) and shows the error.
            String inputText=inputEditText.getText().toString().trim();
            boolean isInvalid=(inputText.length()>0&&!Pattern.compile("((?:\\+?\\d{1,3}[-. ]*)?(?:[(]?\\d{3}[-. )]*\\d{3}[-. ]*\\d{4,5}(?: *x\\d+)?|\\d{8,11}))").matcher(inputText).matches());
            handleErrorView(isInvalid, messageMeta);
            GradientDrawable sendButtonDrawable = new GradientDrawable();
            int radius=(int)DeviceConfig.dpToPx(3);
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the right-hand corners of the send button are rounded by 3dp.
            sendButtonDrawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius,0,0});
            sendButtonDrawable.setColor(ResourceUtil.getColorAttribute(inputEditText.getContext(),R.attr.colorAccent));
            ViewCompat.setBackground(sendButtonView,sendButtonDrawable);
            GradientDrawable inputEditTextGradient = new GradientDrawable();
            radius=(int)DeviceConfig.dpToPx(4);
            inputEditTextGradient.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius,0,0});
            inputEditTextGradient.setColor(ResourceUtil.getColorAttribute(inputEditText.getContext(),R.attr.siq_chat_card_button_backgroundcolor));
            ViewCompat.setBackground(inputEditText,inputEditTextGradient);
            GradientDrawable inputCCodeGradient = new GradientDrawable();
            radius=(int)DeviceConfig.dpToPx(4);
            // Mirror of the arrays above: only the left-hand corners of the code selector are
            // rounded, by 4dp.
            inputCCodeGradient.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0,radius,radius});
            inputCCodeGradient.setColor(ResourceUtil.getColorAttribute(inputEditText.getContext(),R.attr.siq_chat_card_button_backgroundcolor));
            ViewCompat.setBackground(inputCCodeParentView,inputCCodeGradient);
            sendButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Send reads the number from the adapter's hashtable, not from the field, so
                    // the text watcher must have stored it for a send to pass.
                    Hashtable<String,String> formData=messagesAdapter.getInputWidgetData();
                    String value=null,ccode=null;
                    if(formData!=null){
                        value=formData.get("value");
                        ccode=formData.get("ccode");
                    }
                   // Code and number are trimmed and joined before matching. E.g. "+91" and
                   // "9876543210" form "+919876543210": the optional prefix takes "+91" and the
                   // remaining ten digits split 3/3/4, so it matches.
                   if(value!=null&&value.trim().length()>0
                            &&Pattern.compile("((?:\\+?\\d{1,3}[-. ]*)?(?:[(]?\\d{3}[-. )]*\\d{3}[-. ]*\\d{4,5}(?: *x\\d+)?|\\d{8,11}))").matcher(ccode.trim()+value.trim()).matches()){
                       Hashtable<String, String> hashTable = new Hashtable<>();
                       hashTable.put("type", "tel");
                       hashTable.put("value", ccode.trim()+value.trim());
                       messagesWidgetListener.doSendMessage(ccode.trim()+value.trim(), hashTable);
                       // Clearing the stored data after sending makes the next phone prompt start
                       // with an empty field and a freshly derived code.
                       messagesAdapter.setInputWidgetData(null);
                    }else{
                        handleErrorView(true, messageMeta);
                    }
                }
            });
            inputCCodeParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both casts require the view's context to be an AppCompatActivity.
                    AlertDialog.Builder builder = new AlertDialog.Builder ((AppCompatActivity)v.getContext());
                    LayoutInflater inflater = ((AppCompatActivity)v.getContext()).getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.siq_dialog_phone_countries, null);
                    builder.setView(dialogView);
                    EditText inputSearch=(EditText)dialogView.findViewById(R.id.siq_chat_card_input_phone_countries_search);
                    inputSearch.setTypeface(DeviceConfig.getRegularFont());
                    RecyclerView countrylist = (RecyclerView) dialogView.findViewById(R.id.siq_chat_card_input_phone_countries);
                    final AlertDialog dialog = builder.create();
                    // Starts from the full country list loaded in render; picking an entry updates
                    // the label and the stored "ccode" but leaves any stored number untouched,
                    // then closes the dialog.
                    final CountryPhoneCodesAdapter countryPhoneCodesAdapter=new CountryPhoneCodesAdapter(countryPhoneCodes,new OnItemClickListener() {
                        @Override
                        public void onClick(CountryPhoneCode countryPhoneCode) {
                            inputCCodeTextView.setText(countryPhoneCode.getCode());
                            Hashtable<String,String> formData=messagesAdapter.getInputWidgetData();
                            if(formData==null){
                                formData=new Hashtable<>();
                            }
                            formData.put("ccode",countryPhoneCode.getCode());
                            messagesAdapter.setInputWidgetData(formData);
                            dialog.dismiss();
                        }
                    });
                    countrylist.setAdapter(countryPhoneCodesAdapter);
                    // The list's size does not depend on its contents, letting the RecyclerView
                    // skip re-measuring itself on data changes.
                    countrylist.setHasFixedSize(true);
                    countrylist.setLayoutManager(new LinearLayoutManager(v.getContext()));
                    inputSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // A non-blank trimmed query replaces the list with the matching
                            // countries; clearing the query restores the full list.
                            if(s.toString().trim().length()>0){
                                countryPhoneCodesAdapter.updateData(CountryPhoneCodeUtil.getCountries(s.toString().trim()));
                            }else{
                                countryPhoneCodesAdapter.updateData(CountryPhoneCodeUtil.getCountries());
                            }
                        }
                        @Override
                        public void afterTextChanged(Editable s) { }
                    });
                    dialog.show();
                    ((InputMethodManager)inputCCodeTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                }
            });
        }else{
            inputPhoneParent.setVisibility(View.GONE);
        }
        // Picks the outer width from isWrap so a plain text message shrinks to its content while
        // image or input cards keep the full container width.
        if(isWrap) {
            RelativeLayout.LayoutParams outerParentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(outerParentLayoutParams);
        }else{
            RelativeLayout.LayoutParams outerParentLayoutParams = new RelativeLayout.LayoutParams(getMessageContainerWidth(),RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(outerParentLayoutParams);
        }
    }

    /**
     * Reads link, quote and bullet colors from the current theme attributes, applies markdown with
     * them, then runs the result through the line replacement for the underscore marker.
     */
    private SpannableStringBuilder formatText(Context context,String text) {
        int linkColor = ResourceUtil.getColorAttribute(context,R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context,R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context,R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder formatMessage = MarkDownUtil.applyMarkDown(
                context,
                new SpannableStringBuilder(text),
                linkColor, quoteColor, bulletColor, false);
        return MarkDownUtil.matchAndReplaceLine(formatMessage, "__________");
    }
    /**
     * Registers this holder as the number field's watcher; until then typing is not saved to the
     * adapter and send will report an error.
     */
    public void enableTextWatcher(){
        inputEditText.addTextChangedListener(this);
    }
    /**
     * Removing the watcher stops this holder from writing into the adapter's hashtable, e.g. when
     * the holder is about to show another message.
     */
    public void disableTextWatcher(){
        inputEditText.removeTextChangedListener(this);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Hashtable<String,String> formData=messagesAdapter.getInputWidgetData();
        if(formData==null){
            formData=new Hashtable<>();
        }
        formData.put("value",s.toString());
        formData.put("ccode",inputCCodeTextView.getText().toString());
        messagesAdapter.setInputWidgetData(formData);
    }
    @Override
    public void afterTextChanged(Editable s) {
        errorView.setVisibility(View.GONE);
    }
    /**
     * Callback from a country row back to the dialog that owns it.
     */
    interface OnItemClickListener {
        void onClick(CountryPhoneCode countryPhoneCode);
    }

    /**
     * Inner list adapter for the country dialog; it holds the list currently shown and the
     * callback that receives a tapped entry.
     */
    class CountryPhoneCodesAdapter extends RecyclerView.Adapter<CountryPhoneCodesAdapter.CountryPhoneCodesViewHolder> {
        ArrayList<CountryPhoneCode> countryPhoneCodes;
        OnItemClickListener onItemClickListener;
        CountryPhoneCodesAdapter(ArrayList<CountryPhoneCode> recentChatDataArrayList,OnItemClickListener onItemClickListener) {
            this.countryPhoneCodes = recentChatDataArrayList;
            this.onItemClickListener=onItemClickListener;
        }
        public class CountryPhoneCodesViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentView;
            TextView countryNameView;

            public CountryPhoneCodesViewHolder(View itemView) {
                super(itemView);
                parentView=(LinearLayout)itemView.findViewById(R.id.siq_countries_parent);
                countryNameView = (TextView)itemView.findViewById(R.id.siq_countries_name);
                countryNameView.setTypeface(DeviceConfig.getRegularFont());
                countryNameView.setTextColor(ResourceUtil.getColorAttribute(countryNameView.getContext(),R.attr.siq_forms_phone_code_list_text_color));
            }
        }
        @Override
        public CountryPhoneCodesAdapter.CountryPhoneCodesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.siq_item_countries, parent, false);
            return new CountryPhoneCodesAdapter.CountryPhoneCodesViewHolder(view);
        }
        @Override
        public void onBindViewHolder(CountryPhoneCodesAdapter.CountryPhoneCodesViewHolder holder, int position) {
            final CountryPhoneCode countryPhoneCode=countryPhoneCodes.get(position);
            // Each row shows the country name followed by its code in parentheses, e.g. name
            // "Chad" and code "235" display as "Chad(235)".
            holder.countryNameView.setText(countryPhoneCode.getName()+"("+countryPhoneCode.getCode()+")");
            // The listener is set on every bind so a recycled row always reports the country it
            // currently shows.
            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onItemClickListener.onClick(countryPhoneCode);
                }
            });
        }
        @Override
        public int getItemCount() {
            // A null list counts as empty, so a search result of null shows no rows instead of
            // failing.
            if(countryPhoneCodes==null){
                return 0;
            }
            return countryPhoneCodes.size();
        }
        /**
         * Swaps in the new list and redraws every row; the previous list is dropped, not merged.
         */
        public void updateData(ArrayList<CountryPhoneCode> countryPhoneCodes) {
            this.countryPhoneCodes=countryPhoneCodes;
            notifyDataSetChanged();
        }
    }
    /**
     * Shows or hides the error line. Callers only reach here inside the input-card branch, so the
     * input card is present when its error list is read.
     */
    private void handleErrorView(boolean isVisible, SalesIQMessageMeta messageMeta){
            if(isVisible){
                errorView.setVisibility(View.VISIBLE);
                ArrayList inputError=messageMeta.getInputCard().getError();
                // The first server-supplied error text is used when one exists; otherwise the
                // built-in phone error string is shown.
                if(inputError!=null&&inputError.size()>0){
                    errorView.setText(String.valueOf(inputError.get(0)));
                }else{
                    errorView.setText(R.string.livechat_messages_prechatform_traditional_phone_error);
                }
            }else{
                errorView.setVisibility(View.GONE);
            }
    }
}
