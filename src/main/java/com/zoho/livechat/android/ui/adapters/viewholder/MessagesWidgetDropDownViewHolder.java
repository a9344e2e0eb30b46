/*
 * Renders a chat message card whose optional input is a drop-down list, and opens a dialog in
 * which the user picks one or more options that are then sent as a reply. render fills the card's
 * text and image, sorts the options by their numeric "value", and records the selection mode, the
 * limits and any preselected label in fields. Tapping the input row builds the dialog, where
 * DropDownListAdapter lists the options with checkboxes and a FlowLayout shows a removable chip
 * for each chosen label. Both work on the shared chipLabelList, and the OnItemClickListener
 * callback redraws the chips after each change. The search box narrows the adapter through
 * getDropDownList, and Submit passes the chosen labels to the widget listener.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.adapters.MessagesAdapter;
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagesWidgetDropDownViewHolder extends MessagesBaseViewHolder {
    private MessagesWidgetListener messagesWidgetListener;
    private MessagesItemClickListener itemClickListener;
    private ImageView messageImageView;
    private TextView messageTextView;
    private LinearLayout widgetParent;
    private TextView placeholderText;
    private LinearLayout inputNameParent;
    private ImageView sendButtonIcon;
    /**
     * Options of the current input card, as sorted by render; the dialog's adapter and its search
     * filter both read from this list.
     */
    private ArrayList<Hashtable> labelsList = new ArrayList<>();
    /**
     * Labels currently chosen in the open dialog. The adapter rows, the chips and the Submit
     * button all read and change this one list; it is cleared each time the dialog opens, on
     * Cancel and after a successful submit.
     */
    private ArrayList<String> chipLabelList=new ArrayList<>();
     /**
      * Created anew each time the dialog opens; refreshAdapter and the single-choice click paths
      * use it to redraw every row.
      */
     DropDownListAdapter dropDownListAdapter=null;
     /**
      * When false, at most one label can be chosen and picking a new one replaces the old.
      */
     boolean isMultiple = true;
     /**
      * Zero means there is no upper limit; any other value stops further additions once
      * chipLabelList holds that many labels.
      */
     int maxSelectionLimit=0;
     int minSelectionLimit=0;
     /**
      * Label of the option marked "selected" when preselection is enabled; set back to null once
      * the user deselects it or, in single mode, picks any other option.
      */
     String preSelectedLabel = null;
    private String selectLabel;

    public MessagesWidgetDropDownViewHolder(View itemView, boolean isOperator, MessagesWidgetListener messagesWidgetListener, final MessagesAdapter messagesAdapter, MessagesItemClickListener itemClickListener) {
        super(itemView, isOperator);
        this.itemClickListener = itemClickListener;
        this.messagesWidgetListener = messagesWidgetListener;
        widgetParent = itemView.findViewById(R.id.siq_chat_card_type_dropdown);
        // Starts at the full message container width; render may later switch the card to wrap its
        // content.
        widgetParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        placeholderText = itemView.findViewById(R.id.siq_chat_card_dropdown_edittext);
        // Rounded rectangle with a 4dp radius, filled with the theme's card button color and no
        // stroke.
        placeholderText.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.RECTANGLE, ResourceUtil.getColorAttribute(placeholderText.getContext(), R.attr.siq_chat_card_button_backgroundcolor), DeviceConfig.dpToPx(4), 0, 0));
        placeholderText.setTypeface(DeviceConfig.getRegularFont());
        inputNameParent = itemView.findViewById(R.id.siq_chat_card_dropdown_parent);
        sendButtonIcon = itemView.findViewById(R.id.siq_chat_card_dropdown_button);
        sendButtonIcon.setColorFilter(ResourceUtil.getColorAttribute(sendButtonIcon.getContext(), R.attr.siq_dropdown_downarrow_iconcolor), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Binds the card for one message; the dialog wiring below is set up only when the input is
     * marked invalid and the meta carries an input card.
     */
    public void render(SalesIQChat chat, final SalesIQMessage message, boolean isInputInvalid, boolean isPreselectEnabled) {
        super.render(chat, message, isInputInvalid);
        String msg = LiveChatUtil.unescapeHtml(message.getText());
        messageTextView.setText(formatText(itemView.getContext(), msg));
        // Leaves 28dp of the container width for the card's padding around the text.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        SalesIQMessageMeta meta = message.getMetaInfo();
        // Stays true only when no display image is shown; together with isInputCard it picks the
        // card width at the end.
        boolean messageCard = true;
        boolean isInputCard;
        if (meta != null && meta.getDisplayCard() != null && meta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(meta.getDisplayCard().getImage(), messageImageView);
            messageCard = false;
        }  else {
            messageImageView.setVisibility(View.GONE);
        }

        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onBotCardImageClick(message);
            }
        });
        // Snapshot of the preselected label taken when the card is bound; each dialog opening
        // seeds its chips from this, even if the field has since been set to null.
        String tempPreSelectedLabel;
        // isInputCard is set false here when the drop-down row is shown, so the card keeps its
        // full width.
        if (isInputInvalid && meta != null && meta.getInputCard() != null) {
            isInputCard = false;
            inputNameParent.setVisibility(View.VISIBLE);
            placeholderText.setText(meta.getInputCard().getPlaceholder());
            labelsList = meta.getInputCard().getOptions();
            ArrayList<Hashtable> newLabelList = new ArrayList<>();
            // Reset so that a label from an earlier message does not carry over to this one.
            preSelectedLabel = null;
            // Insertion sort by the integer "value" of each option. The strict ">" leaves equal
            // values in their arrival order. For values 3, 1, 2: [3], then 1 moves left past 3 to
            // give [1, 3], then 2 stops after 1 to give [1, 2, 3].
            for (int index = 0; index < labelsList.size(); index++) {
                Hashtable label = labelsList.get(index);
                int ptr = LiveChatUtil.getInteger(label.get("value"));
                int pos = newLabelList.size();
                while (pos > 0 && LiveChatUtil.getInteger(newLabelList.get(pos - 1).get("value")) > ptr)
                    pos--;
                newLabelList.add(pos, label);
                if(label.containsKey("selected")) {
                    // If several options are marked selected, the last one in the loop wins;
                    // nothing is preselected unless the caller enables it.
                    if(isPreselectEnabled && LiveChatUtil.getBoolean(label.get("selected"))) {
                        preSelectedLabel = LiveChatUtil.getString(label.get("label"));
                    }
                }
            }
            labelsList=newLabelList;
            isMultiple=meta.getInputCard().isMultiple();
            maxSelectionLimit=meta.getInputCard().getMaxSelection();
            minSelectionLimit=meta.getInputCard().getMinSelection();
            selectLabel=meta.getInputCard().getSelectLabel();
            tempPreSelectedLabel = preSelectedLabel;
            inputNameParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Each opening starts with no chosen labels except the preselected one added
                    // below.
                    chipLabelList.clear();
                    RecyclerView recyclerView;
                    AlertDialog.Builder  builder = new AlertDialog.Builder((AppCompatActivity) view.getContext());
                    View dialogView = ((AppCompatActivity) view.getContext()).getLayoutInflater().inflate(R.layout.siq_dialog_dropdown, null);
                    builder.setView(dialogView);
                    RelativeLayout dropDownDialogParent =dialogView.findViewById(R.id.siq_dialog_dropdown_parent);
                    // Tints the dialog's background drawable with the theme dialog color; the
                    // window itself is made transparent below, so only this shape shows.
                    dropDownDialogParent.getBackground().setColorFilter(ResourceUtil.getColorAttribute(dropDownDialogParent.getContext(), R.attr.siq_dialog_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
                    final View separatorView  = dialogView.findViewById(R.id.siq_dialog_dropdown_separatorview);
                    final FlowLayout droDownLayout = dialogView.findViewById(R.id.siq_dropdown_flowlayout);
                    final TextView submitTextView = dialogView.findViewById(R.id.siq_dialog_dropdown_submit);
                    if (selectLabel != null && selectLabel.length() > 0) {
                       submitTextView.setText(selectLabel);
                    }
                    submitTextView.setTypeface(DeviceConfig.getMediumFont());
                    // Submit starts in the tertiary color and switches to the accent color once at
                    // least one chip is drawn.
                    submitTextView.setTextColor(ResourceUtil.getColorAttribute(submitTextView.getContext(), android.R.attr.textColorTertiary));
                    TextView cancelTextView = dialogView.findViewById(R.id.siq_dialog_dropdown_cancel);
                    cancelTextView.setTypeface(DeviceConfig.getMediumFont());
                    cancelTextView.setTextColor(ResourceUtil.getColorAttribute(cancelTextView.getContext(), android.R.attr.textColorTertiary));
                    EditText searchView = dialogView.findViewById(R.id.siq_dialog_dropdown_searchview);
                    searchView.setTypeface(DeviceConfig.getRegularFont());
                    RelativeLayout submitDiv = dialogView.findViewById(R.id.siq_dialog_dropdown_submit_parent);
                    submitDiv.getBackground().setColorFilter(ResourceUtil.getColorAttribute(submitDiv.getContext(), R.attr.siq_dialog_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
                    final TextView emptyviewText = dialogView.findViewById(R.id.siq_dropdown_emptyview_text);
                    // The "no results" text stays hidden until a search matches nothing.
                    emptyviewText.setVisibility(View.GONE);
                    recyclerView = dialogView.findViewById(R.id.siq_dialog_dropdown_recyclerview);
                    final AlertDialog dialog = builder.create();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    // Seeds the chosen list with the preselected label. When that option's row is
                    // bound, its checkbox shows as checked and the bind step draws the chip.
                    if(tempPreSelectedLabel != null && tempPreSelectedLabel.length() > 0 && !chipLabelList.contains(tempPreSelectedLabel)){
                        chipLabelList.add(tempPreSelectedLabel);
                    }
                    // The callback below receives the chosen labels, normally chipLabelList
                    // itself, and redraws the chip strip. Inside it, labelsList means that
                    // parameter, not the option field.
                    dropDownListAdapter = new DropDownListAdapter(labelsList, new OnItemClickListener() {
                        public void onClick(ArrayList<String> labelsList, OnItemClickListener onItemClickListener) {
                            // Reads the field each time, so a label that was deselected and nulled
                            // is not added back.
                            String finalPreSelectedLabel = preSelectedLabel;
                            // Every redraw starts from an empty chip strip, showing the separator
                            // line instead; the chip steps reverse this when there is at least one
                            // label.
                            droDownLayout.removeAllViews();
                            separatorView.setVisibility(View.VISIBLE);
                            droDownLayout.setVisibility(View.GONE);
                            submitTextView.setTextColor(ResourceUtil.getColorAttribute(submitTextView.getContext(),android.R.attr.textColorTertiary));
                            // If the preselected label is not yet in the list, it is added and
                            // given a chip first. The callback then calls itself with the updated
                            // list, which clears the strip and draws every chip through the loop
                            // below.
                            if(finalPreSelectedLabel != null && finalPreSelectedLabel.length() > 0 && !labelsList.contains(finalPreSelectedLabel)) {
                                labelsList.add(finalPreSelectedLabel);
                                submitTextView.setTextColor(ResourceUtil.getColorAttribute(submitTextView.getContext(),R.attr.colorAccent));
                                View chipView=LayoutInflater.from(itemView.getContext()).inflate(R.layout.siq_dropdown_item_chipview,null);
                                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                                LinearLayout mainLayout=chipView.findViewById(R.id.siq_dropdown_chipview_layout);
                                mainLayout.setLayoutParams(params);
                                // Chip background: a rounded rectangle with a 20dp radius and a
                                // 1.5dp stroke in the theme chip stroke color.
                                mainLayout.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.RECTANGLE, ResourceUtil.getColorAttribute(mainLayout.getContext(), R.attr.siq_dialog_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5F), ResourceUtil.getColorAttribute(mainLayout.getContext(), R.attr.siq_dropdown_chipview_strokecolor)));
                                final ImageView crossIcon = chipView.findViewById(R.id.siq_dropdown_chipview_icon);
                                crossIcon.setColorFilter(ResourceUtil.getColorAttribute(crossIcon.getContext(),R.attr.siq_cancel_iconcolor));
                                final TextView labelNameTextView = chipView.findViewById(R.id.siq_dropdown_chipview_text);
                                labelNameTextView.setTextColor(ResourceUtil.getColorAttribute(labelNameTextView.getContext(),android.R.attr.textColorPrimary));
                                labelNameTextView.setTypeface(DeviceConfig.getRegularFont());
                                labelNameTextView.setText(finalPreSelectedLabel);
                                separatorView.setVisibility(View.INVISIBLE);
                                droDownLayout.setVisibility(View.VISIBLE);
                                droDownLayout.addView(chipView);
                                final OnItemClickListener finalOnItemClickListener1 = onItemClickListener;
                                // The cross adds the label back if it is missing and otherwise
                                // removes it. Unlike the chips drawn in the loop, this handler
                                // does not redraw the strip.
                                crossIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        refreshAdapter();
                                        if (!labelsList.contains(LiveChatUtil.getString(labelNameTextView.getText()))) {
                                            labelsList.add(LiveChatUtil.getString(labelNameTextView.getText()));
                                        } else {
                                            labelsList.remove(LiveChatUtil.getString(labelNameTextView.getText()));
                                        }
                                    }
                                });
                                // Redraw with the list that now includes the preselected label;
                                // that pass takes the loop branch because the label is present.
                                finalOnItemClickListener1.onClick(labelsList,onItemClickListener);
                                return;
                            }
                            // Draws one chip per chosen label, in list order, and sets Submit to
                            // the accent color as soon as one exists.
                            for (int itm=0;itm<labelsList.size();itm++) {
                                submitTextView.setTextColor(ResourceUtil.getColorAttribute(submitTextView.getContext(),R.attr.colorAccent));
                                View chipView=LayoutInflater.from(itemView.getContext()).inflate(R.layout.siq_dropdown_item_chipview,null);
                                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                                LinearLayout mainLayout=chipView.findViewById(R.id.siq_dropdown_chipview_layout);
                                mainLayout.setLayoutParams(params);
                                mainLayout.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.RECTANGLE, ResourceUtil.getColorAttribute(mainLayout.getContext(), R.attr.siq_dialog_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5F), ResourceUtil.getColorAttribute(mainLayout.getContext(), R.attr.siq_dropdown_chipview_strokecolor)));
                                final ImageView crossIcon = chipView.findViewById(R.id.siq_dropdown_chipview_icon);
                                crossIcon.setColorFilter(ResourceUtil.getColorAttribute(crossIcon.getContext(),R.attr.siq_cancel_iconcolor));
                                final TextView labelNameTextView = chipView.findViewById(R.id.siq_dropdown_chipview_text);
                                labelNameTextView.setTextColor(ResourceUtil.getColorAttribute(labelNameTextView.getContext(),android.R.attr.textColorPrimary));
                                labelNameTextView.setTypeface(DeviceConfig.getRegularFont());
                                labelNameTextView.setText(labelsList.get(itm));
                                separatorView.setVisibility(View.INVISIBLE);
                                droDownLayout.setVisibility(View.VISIBLE);
                                droDownLayout.addView(chipView);
                                final OnItemClickListener finalOnItemClickListener = onItemClickListener;
                                // Removing a chip takes its label out of the chosen list, nulls
                                // preSelectedLabel if they match (ignoring case), then calls the
                                // callback again so the strip is rebuilt. refreshAdapter rebinds
                                // the rows so their checkboxes follow the list.
                                crossIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        refreshAdapter();
                                        if (!labelsList.contains(LiveChatUtil.getString(labelNameTextView.getText()))) {
                                            labelsList.add(LiveChatUtil.getString(labelNameTextView.getText()));
                                        } else {
                                            labelsList.remove(LiveChatUtil.getString(labelNameTextView.getText()));
                                            if (preSelectedLabel != null && preSelectedLabel.equalsIgnoreCase(LiveChatUtil.getString(labelNameTextView.getText()))) {
                                                preSelectedLabel = null;
                                            }
                                        }
                                        finalOnItemClickListener.onClick(labelsList,finalOnItemClickListener);
                                    }
                                });
                            } }
                    });
                    recyclerView.setAdapter(dropDownListAdapter);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
                    // Live filter: each text change swaps the adapter's rows for the matching
                    // options, and only beforeTextChanged and afterTextChanged are empty.
                    searchView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Input that is empty or only whitespace restores the full sorted
                            // option list and hides the no-results text.
                            if (s.toString().trim().length() > 0) {
                                // Shows the no-results text when nothing matches; the filter is
                                // then run a second time to feed the adapter.
                                if(getDropDownList(s,labelsList).size()==0){
                                    emptyviewText.setVisibility(View.VISIBLE);
                                }else{
                                    emptyviewText.setVisibility(View.GONE);
                                }
                                dropDownListAdapter.updateData(getDropDownList(s,labelsList));
                            } else {
                                emptyviewText.setVisibility(View.GONE);
                                dropDownListAdapter.updateData(labelsList);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    submitTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submit does nothing while no label is chosen.
                            if(0 < chipLabelList.size()) {
                                // With a minimum of 3 and two labels chosen, a toast is shown and
                                // the dialog stays open.
                                if (chipLabelList.size() < minSelectionLimit) {
                                    Toast.makeText(itemView.getContext(), "Min selection is required", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    Hashtable valueTable = new Hashtable();
                                    valueTable.put("type", "drop-down");
                                    // The reply carries the labels in two forms: the visible text
                                    // joins them with ", " (for example "Red, Blue"), and the
                                    // value table holds the list serialized by HttpDataWraper
                                    // under type "drop-down".
                                    valueTable.put("value", HttpDataWraper.getString(chipLabelList));
                                    messagesWidgetListener.doSendMessage(TextUtils.join(", ", chipLabelList), valueTable);
                                    // Cleared after sending so that the next opening starts fresh.
                                    chipLabelList.clear();
                                }
                            }
                        }
                    });
                    cancelTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            chipLabelList.clear();
                            dialog.dismiss();
                        }
                    });
                    // The window size is set after show, to 50dp less than the device's width and
                    // height.
                    dialog.show();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setLayout(DeviceConfig.getDeviceWidth() - DeviceConfig.dpToPx(50), DeviceConfig.getDeviceHeight() - DeviceConfig.dpToPx(50));
                    }

                }
            });
        } else {
            // No drop-down row for this message. The flag is true in this case, so the card can
            // shrink to its content when there is also no image.
            isInputCard = true;
            inputNameParent.setVisibility(View.GONE);
        }
        // The card wraps its content only when it has neither image nor drop-down row; otherwise
        // it takes the full container width.
        if (messageCard && isInputCard) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getMessageContainerWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(layoutParams);
        }

    }

    /**
     * Callback for redrawing the chip strip; it receives itself as the second argument so that
     * chip handlers can trigger a later redraw.
     */
    interface OnItemClickListener {
        void onClick(ArrayList<String> labelsList, OnItemClickListener onItemClickListener);
    }

    /**
     * Applies markdown styling with the theme's link, quote and bullet colors, then passes the
     * result through MarkDownUtil.matchAndReplaceLine with a run of ten underscores.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder markdownText = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(text), linkColor, quoteColor, bulletColor, false);
        return MarkDownUtil.matchAndReplaceLine(markdownText, "__________");
    }

    /**
     * Rebinds every row of the current dialog's adapter, so checkboxes match chipLabelList again.
     */
    private void refreshAdapter(){
        dropDownListAdapter.notifyDataSetChanged();
    }

    /**
     * Lists the option tables, with one checkbox row each. It keeps no selection state of its own:
     * checked state comes from the outer chipLabelList by matching labels.
     */
    class DropDownListAdapter extends RecyclerView.Adapter<DropDownListAdapter.DropDownViewHolder> {
        ArrayList<Hashtable> labelList;
        OnItemClickListener onItemClickListener;
        String finalPreSelectedLabel;
        /**
         * The label list is held by reference, so updateData later replaces it with filtered or
         * full lists.
         */
        DropDownListAdapter(ArrayList<Hashtable> labelsList, OnItemClickListener onItemClickListener){
            this.labelList=labelsList;
            this.onItemClickListener = onItemClickListener;
            this.finalPreSelectedLabel = finalPreSelectedLabel;
        }

        public class DropDownViewHolder extends RecyclerView.ViewHolder{
            RelativeLayout parentView;
            TextView labelNameView;
            AppCompatCheckBox checkBox;
            public DropDownViewHolder(View itemView) {
                super(itemView);
                parentView=itemView.findViewById(R.id.siq_dropdown_item_parent);
                checkBox=itemView.findViewById(R.id.siq_dropdown_checkbox);
                labelNameView=itemView.findViewById(R.id.siq_dropdown_label_name);
                labelNameView.setTypeface(DeviceConfig.getRegularFont());
                // Label text uses the same theme color attribute as the forms phone code list.
                labelNameView.setTextColor(ResourceUtil.getColorAttribute(labelNameView.getContext(), R.attr.siq_forms_phone_code_list_text_color));
            }
        }

        @Override
        public DropDownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DropDownViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_dropdown,parent,false));
        }

        @Override
        public void onBindViewHolder(final DropDownViewHolder holder, final int position) {
            // position indexes the list currently held, which may be a filtered subset.
            final Hashtable label=labelList.get(position);
            holder.labelNameView.setText(LiveChatUtil.getString(label.get("label")));
            // Matching is by exact label text, so two options with the same label are checked and
            // unchecked together.
            if (!chipLabelList.contains(LiveChatUtil.getString(label.get("label")))) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
                // Each bind of a chosen row triggers a chip redraw; this draws the preselected
                // label's chip when the list first shows it.
                onItemClickListener.onClick(chipLabelList,onItemClickListener);
            }
            // A tap on the row toggles the option the same way a tap on its checkbox does, then
            // redraws the chips.
            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isMultiple) {
                        if (!chipLabelList.contains(LiveChatUtil.getString(label.get("label")))) {
                            // The check is "!=" rather than "<". With a maximum of 2 and two
                            // chosen, a third tap shows the limit toast and adds nothing.
                            if(maxSelectionLimit == 0 || chipLabelList.size() != maxSelectionLimit) {
                                holder.checkBox.setChecked(true);
                                chipLabelList.add(LiveChatUtil.getString(label.get("label")));
                            } else {
                                Toast.makeText(holder.parentView.getContext(), R.string.livechat_widgets_select_limit_exceed, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            holder.checkBox.setChecked(false);
                            chipLabelList.remove(LiveChatUtil.getString(label.get("label")));
                            // Dropping the preselected label (ignoring case) nulls the field, so
                            // later chip redraws do not add it back.
                            if(preSelectedLabel != null && preSelectedLabel.equalsIgnoreCase(LiveChatUtil.getString(label.get("label")))) {
                                preSelectedLabel = null;
                            }
                        }
                    } else {
                        // Single choice: picking an unchosen option replaces any earlier choice,
                        // including the preselected one; tapping the chosen option again leaves
                        // nothing chosen.
                        if (!chipLabelList.contains(LiveChatUtil.getString(label.get("label")))) {
                            chipLabelList.clear();
                            preSelectedLabel = null;
                            chipLabelList.add(LiveChatUtil.getString(label.get("label")));
                            holder.checkBox.setChecked(true);
                        } else {
                            chipLabelList.clear();
                            holder.checkBox.setChecked(false);
                            if(preSelectedLabel != null && preSelectedLabel.equalsIgnoreCase(LiveChatUtil.getString(label.get("label")))) {
                                preSelectedLabel = null;
                            }
                        }
                      // Only single mode rebinds every row, because other rows may have lost their
                      // check when the list was cleared.
                      dropDownListAdapter.notifyDataSetChanged();
                    }
                    onItemClickListener.onClick(chipLabelList,onItemClickListener);
                }
            });
            // The checkbox has already toggled itself before this runs, so each path sets its
            // state explicitly to match chipLabelList.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (isMultiple) {
                        if (!chipLabelList.contains(LiveChatUtil.getString(label.get("label")))) {
                            if(maxSelectionLimit == 0 || chipLabelList.size() != maxSelectionLimit) {
                                holder.checkBox.setChecked(true);
                                chipLabelList.add(LiveChatUtil.getString(label.get("label")));
                            } else {
                                  Toast.makeText(holder.parentView.getContext(), R.string.livechat_widgets_select_limit_exceed, Toast.LENGTH_SHORT).show();
                                  // Undoes the checkbox's own toggle when the limit blocks the
                                  // addition.
                                  holder.checkBox.setChecked(false);
                            }
                        } else {
                            holder.checkBox.setChecked(false);
                            chipLabelList.remove(LiveChatUtil.getString(label.get("label")));
                            if(preSelectedLabel != null && preSelectedLabel.equalsIgnoreCase(LiveChatUtil.getString(label.get("label")))) {
                                preSelectedLabel = null;
                            }
                        }
                    } else {
                        if (!chipLabelList.contains(LiveChatUtil.getString(label.get("label")))) {
                            chipLabelList.clear();
                            preSelectedLabel = null;
                            chipLabelList.add(LiveChatUtil.getString(label.get("label")));
                            holder.checkBox.setChecked(true);
                        } else {
                            chipLabelList.clear();
                            holder.checkBox.setChecked(false);
                            if(preSelectedLabel != null && preSelectedLabel.equalsIgnoreCase(LiveChatUtil.getString(label.get("label")))) {
                                preSelectedLabel = null;
                            }
                        }
                        dropDownListAdapter.notifyDataSetChanged();
                    }
                    // Redraws the chips after any change, including a blocked addition, where the
                    // strip is simply rebuilt unchanged.
                    onItemClickListener.onClick(chipLabelList,onItemClickListener);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty rather than failing.
            return labelList == null ? 0 : labelList.size();
        }


        /**
         * Replaces the shown rows with the given list and rebinds everything; the search box uses
         * this for both filtered and full lists.
         */
        public void updateData(ArrayList<Hashtable> labelList) {
            this.labelList = labelList;
            notifyDataSetChanged();
        }
    }
    /**
     * Returns the options whose "label" contains the query as a literal substring, ignoring case,
     * in their existing order. Pattern.quote keeps regex characters such as "." or "+" literal.
     * For example, "ap" keeps "Apple" and "Grape" but not "Pear".
     */
    public ArrayList<Hashtable> getDropDownList(final CharSequence q, ArrayList<Hashtable> labelsList) {
        Hashtable label = new Hashtable();
        final ArrayList<Hashtable> newOptionList = new ArrayList<>();
        for (int index = 0; index < labelsList.size(); index++) {
            label = labelsList.get(index);
            Pattern pattern = Pattern.compile(Pattern.quote(q.toString()), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(label.get("label").toString());
            if (matcher.find()) {
                newOptionList.add(label);
            }
        }
        return newOptionList;
    }
}
