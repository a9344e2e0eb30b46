/*
 * Builds and submits a pre-chat form inside a fragment. onActivityCreated walks the cached form's
 * message list and inflates a row for each recognised input card (name, email, phone, campaign
 * opt-in). It also adds a department picker when the visitor must choose, and a question box when
 * the chat has no question yet, each wrapped in a small view holder. handleSumbitButtonClick
 * validates whichever rows exist and shows per-row errors through each holder's setError. Once
 * every check passes, it may first ask for chat consent, then pushes the details to the Visitor
 * setters, stores the chat and its question, and replaces itself with a ChatFragment that receives
 * the same argument bundle. The department and field* members are shared state: the layout helpers
 * and the picker fill them, and submit reads them.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQForm;
import com.zoho.livechat.android.models.SalesIQFormMessage;
import com.zoho.livechat.android.models.SalesIQFormMessageMeta;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.adapters.DepartmentAdapter;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only usable after onCreateView has supplied formLayout and submitView, since onActivityCreated
 * adds every row to formLayout and wires submitView's click listener.
 */
public class PrechatFormFragment extends BaseFragment {

    /**
     * Department the chat will be routed to. It is set while the form is built or by the picker,
     * and submit refuses to proceed while it is null, so the later getId and getName calls never
     * see null.
     */
    private Department department;

    /**
     * Holders stay null for rows that were not built. The submit handler reads null as "field
     * absent" and skips both that field's check and its error display.
     */
    private NameViewHolder nameViewHolder;
    private EmailViewHolder emailViewHolder;
    private PhoneViewHolder phoneViewHolder;
    private DeptViewHolder deptViewHolder;
    private MessageViewHolder messageViewHolder;
    private CampaignViewHolder campaignViewHolder;
    private LinearLayout formLayout;
    private TextView submittext;

    /**
     * Values accepted at a submit or prefilled from stored visitor details. Each is assigned only
     * when the current input passes and is never cleared, so it outlives a failed submit.
     */
    private String fieldName;
    private String fieldEmail;
    private String fieldPhone;
    private String fieldMsg;
    /**
     * True once a campaign row exists, so submit records the subscription choice whether the box
     * is ticked or not.
     */
    private boolean fieldCampaign;
    private RelativeLayout submitView;

    /**
     * Form messages behind the name, phone and email rows, kept so submit can read isSkippable.
     * Each is assigned in the same branch that creates the matching holder, so it is non-null
     * whenever that holder is.
     */
    private SalesIQFormMessage nameField;
    private SalesIQFormMessage phoneField;
    private SalesIQFormMessage emailField;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.siq_fragment_prechat_form, container, false);
        // Receives every form row in onActivityCreated, in the order the form lists them.
        formLayout = view.findViewById(R.id.siq_form_layout);

        submitView = view.findViewById(R.id.siq_submit_button);
        submitView.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(submitView.getContext(),R.attr.siq_forms_submitbutton_backgroundcolor), DeviceConfig.dpToPx(4), 0,Color.TRANSPARENT));
        submittext = view.findViewById(R.id.siq_submit_button_text);
        submittext.setTypeface(DeviceConfig.getRegularFont());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays true only if no row asking for input gets built. Each recognised input card, the
        // department picker and the question box set it to false.
        boolean openChatFragmment = true;
        setHasOptionsMenu(true);
        // The cast requires the host to be an AppCompatActivity; any other activity type throws
        // ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorAttribute(getContext(),R.attr.siq_forms_toolbar_backgroundcolor)));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(null);
            actionBar.setTitle(R.string.livechat_messages_title);
        }

        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            if(getActivity()!=null){
                getActivity().getWindow().setStatusBarColor(ResourceUtil.getColorAttribute(getActivity(),R.attr.siq_forms_statusbar_color));
            }
        }
        String dptId = null;
        String chId = null;

        // deptid is only tested for null below. chid identifies an existing chat whose department
        // and stored question shape the form. Either argument may be missing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dptId = bundle.getString("deptid");
            chId = bundle.getString("chid");
        }
        // Without a cached form no rows are built and the submit button gets no click listener, so
        // the screen shows no fields.
        SalesIQForm prechatMessage = SalesIQCache.getSalesIQForm();
        if (prechatMessage != null) {
            SalesIQFormMessage inputMessage;
            SalesIQFormMessage button;
            ArrayList<SalesIQFormMessage> messageArrayList = prechatMessage.getMsglist();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            boolean deptHandled = false;
            LayoutInflater finalInflater = inflater;
            // Items are handled in list order, so rows appear in that order. An item with an input
            // card is never treated as a department item, even if it also has suggestions.
            for (SalesIQFormMessage item : messageArrayList) {
                if (item.getMeta().getInputCard() != null) {
                    inputMessage = item;
                    String type = inputMessage.getMeta().getInputCard().getType();
                    // Types compare case-insensitively. A repeated type adds a second row, but the
                    // field and holder then point only at the last one, and that is the one submit
                    // validates.
                    if (type.equalsIgnoreCase("visitor_name")) {
                        nameField = inputMessage;
                        // Inflated with a null parent, so the root's XML layout parameters are
                        // dropped and formLayout applies its own defaults when addView runs.
                        View namelayout = finalInflater.inflate(R.layout.siq_item_form_name, null);
                        nameViewHolder = new NameViewHolder(namelayout);
                        handleNameLayout(nameViewHolder, inputMessage);
                        formLayout.addView(namelayout);
                    } else if (type.equalsIgnoreCase("visitor_email")) {
                        emailField = inputMessage;
                        View emaillayout = finalInflater.inflate(R.layout.siq_item_form_email, null);
                        emailViewHolder = new EmailViewHolder(emaillayout);
                        handleEmailLayout(emailViewHolder, inputMessage);
                        formLayout.addView(emaillayout);
                    } else if (type.equalsIgnoreCase("visitor_phone")) {
                        phoneField = inputMessage;
                        View phonelayout = finalInflater.inflate(R.layout.siq_item_form_phone, null);
                        phoneViewHolder = new PhoneViewHolder(phonelayout);
                        handlePhoneLayout(phoneViewHolder, inputMessage);
                        formLayout.addView(phonelayout);
                    } else if (type.equalsIgnoreCase("campaign")) {
                        View campaignlayout = finalInflater.inflate(R.layout.siq_item_form_campaign, null);
                        campaignViewHolder = new CampaignViewHolder(campaignlayout);
                        handleCampaignLayout(campaignViewHolder, inputMessage);
                        formLayout.addView(campaignlayout);
                    } else {
                        // Unknown input card types are skipped without clearing openChatFragmment,
                        // so they never prevent the automatic submit.
                        continue;
                    }
                    openChatFragmment = false;
                } else if (item.getMeta().getSuggestions() != null) {
                    ArrayList<Department> departmentArrayList;
                    button = item;
                    SalesIQChat chat = LiveChatUtil.getChat(chId);
                    // getValidDepartments receives true only when an existing chat's status is
                    // TRIGGERED_OPEN.
                    departmentArrayList = DepartmentsUtil.getValidDepartments(chat != null && chat.getStatus() == ChatStatus.TRIGGERED_OPEN, null);
                    // An existing chat that already names a department keeps it: the list is
                    // searched case-insensitively and the last match wins. With no match,
                    // department keeps whatever it held. No picker is shown in either case.
                    if (chat != null && chat.getDeptname() != null) {
                        for (int j = 0; j < departmentArrayList.size(); j++) {
                            Department dept = departmentArrayList.get(j);
                            if (dept.getName().equalsIgnoreCase(chat.getDeptname())) {
                                department = dept;
                            }
                        }
                        deptHandled = true;
                    } else if (dptId == null && departmentArrayList.size() > 1) {
                        if (finalInflater != null) {
                            View deptlayout = finalInflater.inflate(R.layout.siq_item_form_dept, null);
                            deptViewHolder = new DeptViewHolder(deptlayout);
                            handleDeptLayout(deptViewHolder, departmentArrayList, button);
                            formLayout.addView(deptlayout);
                            openChatFragmment = false;
                        }
                        deptHandled = true;
                    } else {
                        // Otherwise a single valid department is taken as is. With zero
                        // departments, or with several plus a deptid argument, department is left
                        // unset here and submit then stops at its department check.
                        if (departmentArrayList.size() == 1) {
                            department = departmentArrayList.get(0);
                        }
                        deptHandled = true;
                    }
                }
            }
            // The question box is added only when the chat has no stored question, so a question
            // already given is not asked again. When the box is left out, it does not clear
            // openChatFragmment.
            boolean hasQuestion = false;
            SalesIQChat chat = LiveChatUtil.getChat(chId);
            if (chat != null && LiveChatUtil.getQuestionMessage(chat.getConvID()) != null) {
                hasQuestion = true;
            }
            if (finalInflater != null && !hasQuestion) {
                View msglayout = finalInflater.inflate(R.layout.siq_item_form_msg, null);
                messageViewHolder = new MessageViewHolder(msglayout);
                handleMsgLayout(messageViewHolder);
                formLayout.addView(msglayout);
                openChatFragmment = false;
            }
            // If the form has no suggestions item at all, the first valid department (queried with
            // false) is used, or none if the list is empty.
            if (!deptHandled) {
                ArrayList<Department> departmentArrayList = DepartmentsUtil.getValidDepartments(false, null);
                if (departmentArrayList.size() > 0) {
                    department = departmentArrayList.get(0);
                }
            }

            // The consent setting is read on every click, so a change between clicks is picked up.
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleSumbitButtonClick(LiveChatUtil.getChatConsentConfig());
                }
            });
            // Nothing to fill in, so submit right away
            if (openChatFragmment) {
                // Reads the same consent setting a click would, so the consent dialog can still
                // appear on this automatic path.
                int consent = LiveChatUtil.getChatConsentConfig();
                handleSumbitButtonClick(consent);
            }
        }
    }

    @Override
    public void onNetworkChange(boolean networkAvailable) {
    }

    @Override
    public boolean onBackPressed() {
        LiveChatUtil.hideKeyboard(getView());
        return false;
    }

    /**
     * The Up arrow enabled in onActivityCreated is routed to the activity's back handling, so it
     * behaves like the system back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Validates each row that exists and copies accepted input into the field* members. Only when
     * nothing failed does it show the consent dialog or complete the hand-off to ChatFragment. Any
     * failure instead updates every present row's error state. The dialog's accept button calls
     * back with consent 0, which skips the consent gate on that second pass.
     */
    private void handleSumbitButtonClick(int consent) {
        // errorField collects any failure. The per-row flags decide which rows show an error and
        // which get cleared.
        boolean errorField = false;
        boolean nameError = false;
        boolean emailError = false;
        boolean phoneError = false;
        boolean isCampaign = false;
        boolean deptError = false;
        boolean msgError = false;

        if (nameViewHolder != null) {
            String name = nameViewHolder.nameView.getText().toString().trim();
            // A blank entry leaves fieldName unchanged, so a value prefilled earlier is what later
            // reaches the Visitor setter.
            if (name.length() > 0) {
                fieldName = name;
            }
            // nameField is non-null here because it is set alongside nameViewHolder. A blank name
            // fails only when the field is not skippable.
            if (name.length() == 0 && !nameField.getMeta().isSkippable()) {
                nameError = true;
                errorField = true;
            }
        }
        if (emailViewHolder != null) {
            String email = emailViewHolder.emailView.getText().toString().trim();
            if ((email.length() == 0 && emailField.getMeta().isSkippable()) || Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailError = false;
            } else {
                emailError = true;
                errorField = true;
            }
            // Only a matching address is stored, so a skipped blank leaves fieldEmail as it was.
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                fieldEmail = email;
            }
        }
        if (phoneViewHolder != null) {
            // Accepts an optional prefix of up to three digits with an optional plus. Then it
            // takes either three, three and four-or-five digit groups with optional separators and
            // an optional x-extension, or a plain run of 8 to 11 digits. "+1 555 123 4567" and
            // "12345678" match; "1234567" does not.
            String regExpn =
                    "((?:\\+?\\d{1,3}[-. ]*)?(?:[(]?\\d{3}[-. )]*\\d{3}[-. ]*\\d{4,5}(?: *x\\d+)?|\\d{8,11}))";
            CharSequence inputStr = phoneViewHolder.phoneView.getText().toString().trim();
            String phone = phoneViewHolder.phoneView.getText().toString().trim();
            Pattern pattern = Pattern.compile(regExpn);
            Matcher matcher = pattern.matcher(inputStr);
            // matches() requires the whole trimmed text to fit the pattern, not just part of it.
            if ((phone.length() == 0 && phoneField.getMeta().isSkippable()) || matcher.matches()) {
                phoneError = false;
            } else {
                phoneError = true;
                errorField = true;
            }
            if (matcher.matches()) {
                fieldPhone = phone;
            }
        }
        if (campaignViewHolder != null) {
            // The campaign row has no validation; isCampaign carries the tick state to the later
            // subscription call.
            isCampaign = campaignViewHolder.checkBox.isChecked();
            fieldCampaign = true;
        }
        // A department is required on every submit, even when the picker row was never built; in
        // that case no row displays this error.
        if (department == null) {
            deptError = true;
            errorField = true;
        }
        // The question is mandatory whenever its box is shown; unlike the other rows it has no
        // skippable option.
        if (messageViewHolder != null) {
            String msg = messageViewHolder.msgView.getText().toString().trim();
            if (msg.length() == 0) {
                msgError = true;
                errorField = true;
            } else {
                fieldMsg = msg;
            }
        }

        if (!errorField) {
            // Read again from the cache. The submit listener is only attached when the form was
            // non-null in onActivityCreated.
            SalesIQForm prechatMessage = SalesIQCache.getSalesIQForm();
            Bundle bundle = getArguments();

            // The consent gate applies only to the "general" form type, only when consent is 1,
            // and only until acceptance has been stored under chat_consent.
            if ("general".equalsIgnoreCase(prechatMessage.getFormType())) {
                boolean isAccepted = DeviceConfig.getPreferences().getBoolean("chat_consent", false);
                if(consent == 1 && !isAccepted) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.siq_dialog_textview, null);
                    builder.setView(dialogView);
                    TextView tv = dialogView.findViewById(R.id.siq_dialog_textview);
                    tv.setTypeface(DeviceConfig.getRegularFont());
                    // LinkMovementMethod is what lets the ClickableSpan below receive taps.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    String title = getString(R.string.livechat_gdpr_chatconsent);
                    String links = getString(R.string.livechat_gdpr_learnmore);
                    final String policyUrl = LiveChatUtil.getChatConsentPolicyUrl();
                    // Without a policy URL the dialog shows just the consent text. Otherwise the
                    // learn-more text is appended after a space and made clickable.
                    if(TextUtils.isEmpty(policyUrl)) {
                        tv.setText(title);
                    } else {
                        // Span bounds start one past the title to skip the space. With title
                        // "Agree?" (6 chars) and "Learn more", the text is 17 chars and both spans
                        // cover 7 to 17.
                        SpannableString spannableString = new SpannableString(title+" "+ links);
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                LiveChatUtil.openUrl(policyUrl);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.BLACK);
                                ds.setUnderlineText(true);
                            }
                        }, title.length()+1, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                                title.length()+1, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv.setText(spannableString);
                    }
                    // Accepting stores the consent and reruns submit with consent 0, which skips
                    // this gate. The fields are validated again with their current contents.
                    builder.setPositiveButton(R.string.livechat_gdpr_chatconsent_accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
                                    editor.putBoolean("chat_consent", true);
                                    editor.apply();
                                    handleSumbitButtonClick(0);
                                }
                            });
                    // Declining only closes the dialog; the form stays as filled and nothing is
                    // saved.
                    builder.setNegativeButton(R.string.livechat_gdpr_chatconsent_decline, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    // Button colours are set in onShow because AlertDialog creates its buttons
                    // only when the dialog is shown, and getButton returns null before that.
                    dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                        }
                    });
                    dialog.show();
                    // Returning here skips the hand-off and the keyboard hiding at the end; the
                    // accept path reaches both through the rerun.
                    return;
                }
            }

            // Only non-blank values reach the Visitor setters, so a skipped field makes no Visitor
            // call at all.
            if (fieldName != null && fieldName.trim().length() > 0) {
                ZohoLiveChat.Visitor.setName(fieldName);
            }
            if (fieldEmail != null && fieldEmail.trim().length() > 0) {
                ZohoLiveChat.Visitor.setEmail(fieldEmail);
            }
            if (fieldPhone != null && fieldPhone.trim().length() > 0) {
                ZohoLiveChat.Visitor.setContactNumber(fieldPhone);
            }
            // The subscription is written whenever the campaign row existed, with false when the
            // box was left unticked.
            if (fieldCampaign) {
                SalesIQCache.setCampaignSubscription(isCampaign);
            }
            String chatId = null;
            // chid is read from the arguments again because that same bundle later travels to
            // ChatFragment.
            if(bundle != null) {
                chatId = bundle.getString("chid");
            }
            ContentResolver resolver = getActivity().getContentResolver();
            SalesIQChat chat = LiveChatUtil.getChat(chatId);
            // With no chat for that chid, a new record gets a random UUID as its conversation id.
            // The id is also written into the arguments bundle so ChatFragment receives it.
            if (chat == null) {
                String convId = UUID.randomUUID().toString();
                bundle.putString("convID", convId);
                chat = new SalesIQChat(convId, chatId, null, LDChatConfig.getServerTime(), 1);
            }
            // The question is set only when the box was shown; an existing chat otherwise keeps
            // its stored question.
            if (messageViewHolder != null) {
                chat.setQuestion(fieldMsg);
            }
            // department is non-null here, since a null department would have set errorField.
            chat.setDeptid(department.getId());
            chat.setDeptname(department.getName());
            chat.setLastmsgtime(LDChatConfig.getServerTime());
            // The chat is synced after the question, department and last-message time are set, so
            // the stored record carries all three.
            CursorUtility.INSTANCE.syncConversation(resolver, chat);

            if (messageViewHolder != null) {
                // The server time plus one serves as both timestamps and, as a string, as the
                // message id. The message starts in NOTSENT status with the question text and the
                // visitor's current name.
                long now = LDChatConfig.getServerTime() + 1;
                SalesIQMessage msg = new SalesIQMessageBuilder(chat.getConvID(), chat.getChid(), 1, LiveChatUtil.getAnnonID(), now, now, ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(chat.getQuestion()).setDname(LiveChatUtil.getVisitorName()).setMsgid(String.valueOf(now)).createMessage();
                CursorUtility.INSTANCE.insertMessage(resolver, msg);
            }

            LiveChatUtil.removeInlineFormButton(chat.getChid());
            LiveChatUtil.setFormContextCompleted();
            LiveChatUtil.setStartChatDisabled();
            ChatFragment chatFragment = new ChatFragment();
            chatFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the swap run even after the activity has saved its
            // state, where commit would throw; the swap may then be lost if the activity is
            // restored.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.siq_articles_framelayout, chatFragment, ChatFragment.class.getName()).commitAllowingStateLoss();
        } else {
            // Each present row gets its own flag, so rows that now pass have earlier errors
            // cleared. The campaign row has no error state.
            if (nameViewHolder != null) {
                nameViewHolder.setError(nameError);
            }
            if (emailViewHolder != null) {
                emailViewHolder.setError(emailError);
            }
            if (phoneViewHolder != null) {
                phoneViewHolder.setError(phoneError);
            }
            if (deptViewHolder != null) {
                deptViewHolder.setError(deptError);
            }
            if (messageViewHolder != null) {
                messageViewHolder.setError(msgError);
            }
        }
        // Reached after a hand-off or a failed validation, but not after the consent dialog is
        // shown.
        LiveChatUtil.hideKeyboard(formLayout);
    }

    /**
     * Sets up the name row and prefills it. A prefilled value is also copied into fieldName, so an
     * untouched row still counts at submit. The label uses the form's field name through
     * captilise, or a default string when that name is empty.
     */
    private void handleNameLayout(@NonNull NameViewHolder nameViewHolder, @NonNull SalesIQFormMessage messageItem) {
        SalesIQFormMessageMeta meta = messageItem.getMeta();
        if (meta.getFieldName().isEmpty()) {
            nameViewHolder.labelView.setText(R.string.livechat_messages_prechatform_traditional_name_label);
        } else {
            nameViewHolder.labelView.setText(LiveChatUtil.captilise(meta.getFieldName()));
        }
        nameViewHolder.nameView.setHint(R.string.livechat_messages_prechatform_traditional_name_hint);
        // setFilters replaces any filters from the layout, so the input card's max length is the
        // only InputFilter on the box.
        nameViewHolder.nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(meta.getInputCard().getMaxlength())});
        nameViewHolder.errorView.setVisibility(View.GONE);
        nameViewHolder.labelView.setTextColor(ResourceUtil.getColorAttribute(nameViewHolder.labelView.getContext(),R.attr.siq_forms_inputfield_title_textcolor));
        nameViewHolder.nameTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(nameViewHolder.nameTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(nameViewHolder.nameTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));

        // The mandatory marker only reflects skippable here; the actual blank check happens at
        // submit.
        if (messageItem.getMeta().isSkippable()) {
            nameViewHolder.mandatoryView.setVisibility(View.GONE);
        } else {
            nameViewHolder.mandatoryView.setVisibility(View.VISIBLE);
        }
        SharedPreferences pref = DeviceConfig.getPreferences();
        String prevName = pref.getString("livechatname", null);
        // A stored name for which isAnnonVisitorbyName returns true is not offered as a prefill.
        if (LiveChatUtil.isAnnonVisitorbyName(prevName)) {
            prevName = null;
        }
        // The stored name wins. Without it, a value the fragment already holds in fieldName is
        // restored instead. Either way the cursor is moved to the end of the text.
        if (prevName != null) {
            nameViewHolder.nameView.setText(prevName);
            nameViewHolder.nameView.setSelection(nameViewHolder.nameView.getText().toString().length());
            fieldName = prevName;
        } else if (fieldName != null) {
            nameViewHolder.nameView.setText(fieldName);
            nameViewHolder.nameView.setSelection(nameViewHolder.nameView.getText().toString().length());
        }
    }

    /**
     * Same setup as the name row, prefilled from livechatemail. Unlike the name row, any stored
     * email is prefilled without an extra check, and it is only validated at submit.
     */
    private void handleEmailLayout(@NonNull EmailViewHolder emailViewHolder, @NonNull SalesIQFormMessage messageItem) {
        SalesIQFormMessageMeta meta = messageItem.getMeta();
        if (meta.getFieldName().isEmpty()) {
            emailViewHolder.labelView.setText(R.string.livechat_messages_prechatform_traditional_email_label);
        } else {
            emailViewHolder.labelView.setText(LiveChatUtil.captilise(meta.getFieldName()));
        }
        emailViewHolder.emailView.setHint(R.string.livechat_messages_prechatform_traditional_email_hint);
        emailViewHolder.emailView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(meta.getInputCard().getMaxlength())});
        emailViewHolder.errorView.setVisibility(View.GONE);
        emailViewHolder.labelView.setTextColor(ResourceUtil.getColorAttribute(emailViewHolder.labelView.getContext(),R.attr.siq_forms_inputfield_title_textcolor));
        emailViewHolder.emailTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(emailViewHolder.emailTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(emailViewHolder.emailTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));

        if (messageItem.getMeta().isSkippable()) {
            emailViewHolder.mandatoryView.setVisibility(View.GONE);
        } else {
            emailViewHolder.mandatoryView.setVisibility(View.VISIBLE);
        }
        SharedPreferences pref = DeviceConfig.getPreferences();
        String prevEmail = pref.getString("livechatemail", null);

        if (prevEmail != null) {
            emailViewHolder.emailView.setText(prevEmail);
            emailViewHolder.emailView.setSelection(emailViewHolder.emailView.getText().toString().length());
            fieldEmail = prevEmail;
        } else if (fieldEmail != null) {
            emailViewHolder.emailView.setText(fieldEmail);
            emailViewHolder.emailView.setSelection(emailViewHolder.emailView.getText().toString().length());
        }
    }

    /**
     * Same setup for the phone row, prefilled from livechatphone. The regex check happens only at
     * submit, so a stored value that fails it blocks the form until edited.
     */
    private void handlePhoneLayout(@NonNull PhoneViewHolder phoneViewHolder, @NonNull SalesIQFormMessage messageItem) {
        SalesIQFormMessageMeta meta = messageItem.getMeta();
        if (meta.getFieldName().isEmpty()) {
            phoneViewHolder.labelView.setText(R.string.livechat_messages_prechatform_traditional_phone_label);
        } else {
            phoneViewHolder.labelView.setText(LiveChatUtil.captilise(meta.getFieldName()));
        }
        phoneViewHolder.phoneView.setHint(R.string.livechat_messages_prechatform_traditional_phone_hint);
        phoneViewHolder.phoneView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(meta.getInputCard().getMaxlength())});
        phoneViewHolder.errorView.setVisibility(View.GONE);
        phoneViewHolder.labelView.setTextColor(ResourceUtil.getColorAttribute(phoneViewHolder.labelView.getContext(),R.attr.siq_forms_inputfield_title_textcolor));
        phoneViewHolder.phoneTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(phoneViewHolder.phoneTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(phoneViewHolder.phoneTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));

        if (messageItem.getMeta().isSkippable()) {
            phoneViewHolder.mandatoryView.setVisibility(View.GONE);
        } else {
            phoneViewHolder.mandatoryView.setVisibility(View.VISIBLE);
        }
        SharedPreferences pref = DeviceConfig.getPreferences();
        String prevPhone = pref.getString("livechatphone", null);

        if (prevPhone != null) {
            phoneViewHolder.phoneView.setText(prevPhone);
            phoneViewHolder.phoneView.setSelection(phoneViewHolder.phoneView.getText().toString().length());
            fieldPhone = prevPhone;
        } else if (fieldPhone != null) {
            phoneViewHolder.phoneView.setText(fieldPhone);
            phoneViewHolder.phoneView.setSelection(phoneViewHolder.phoneView.getText().toString().length());
        }
    }

    /**
     * The campaign row only gets its label and colour; its checkbox starts in the state its layout
     * gives it.
     */
    private void handleCampaignLayout(@NonNull CampaignViewHolder campaignViewHolder, @NonNull SalesIQFormMessage messageItem) {
        SalesIQFormMessageMeta meta = messageItem.getMeta();
        if (meta.getFieldName().isEmpty()) {
            campaignViewHolder.labelView.setText(R.string.livechat_messages_prechatform_traditional_campaign_label);
        } else {
            campaignViewHolder.labelView.setText(LiveChatUtil.captilise(meta.getFieldName()));
        }
        campaignViewHolder.labelView.setTextColor(ResourceUtil.getColorAttribute(campaignViewHolder.labelView.getContext(),R.attr.siq_forms_inputfield_title_textcolor));
    }

    /**
     * The label is always the default string, and the mandatory marker follows the suggestions
     * item's skippable flag. Submit requires a department either way.
     */
    private void handleDeptLayout(@NonNull DeptViewHolder deptViewHolder, @NonNull ArrayList<Department> departmentArrayList, @NonNull SalesIQFormMessage messageItem) {
        deptViewHolder.labelView.setText(R.string.livechat_messages_prechatform_traditional_department_label);
        deptViewHolder.errorView.setVisibility(View.GONE);
        deptViewHolder.labelView.setTextColor(ResourceUtil.getColorAttribute(deptViewHolder.labelView.getContext(),R.attr.siq_forms_inputfield_title_textcolor));
        deptViewHolder.deptTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(deptViewHolder.deptTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(deptViewHolder.deptTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));

        if (messageItem.getMeta().isSkippable()) {
            deptViewHolder.mandatoryView.setVisibility(View.GONE);
        } else {
            deptViewHolder.mandatoryView.setVisibility(View.VISIBLE);
        }
        // Each tap builds a new bottom sheet and adapter listing the departments gathered in
        // onActivityCreated.
        deptViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetDialog deptSheetDialog = new BottomSheetDialog(getActivity());
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.siq_bottomsheet_dialog_dept, null);
                RecyclerView deptRecyclerView = dialogView.findViewById(R.id.siq_dept_bottomsheet);
                DepartmentAdapter departmentAdapter = new DepartmentAdapter(departmentArrayList);
                departmentAdapter.setItemClickListener(new DepartmentAdapter.onItemClickListener() {
                    @Override
                    public void onClick(Department deptValue) {
                        // Picking sets the shared department field, shows the HTML-unescaped name
                        // (or the raw name if unescaping yields null), clears the row's error and
                        // closes the sheet.
                        department = deptValue;
                        String str = LiveChatUtil.unescapeHtml(deptValue.getName());
                        if (str != null) {
                            deptViewHolder.deptView.setText(str);
                        } else {
                            deptViewHolder.deptView.setText(deptValue.getName());
                        }
                        deptViewHolder.setError(false);
                        deptSheetDialog.dismiss();
                    }
                });
                deptRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                deptRecyclerView.setAdapter(departmentAdapter);
                deptRecyclerView.setHasFixedSize(true);
                deptSheetDialog.setContentView(dialogView);
                deptSheetDialog.show();
            }
        });
    }

    /**
     * Prefills the question box with the question already held by the Visitor API, if any, and
     * puts the cursor at the end.
     */
    private void handleMsgLayout(@NonNull MessageViewHolder messageViewHolder) {
        messageViewHolder.errorView.setVisibility(View.GONE);
        messageViewHolder.msgTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(messageViewHolder.msgTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(messageViewHolder.msgTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));
        if (ZohoLiveChat.Visitor.getQuestion() != null) {
            messageViewHolder.msgView.setText(ZohoLiveChat.Visitor.getQuestion());
            messageViewHolder.msgView.setSelection(messageViewHolder.msgView.getText().length());
        }
    }

    /**
     * Name row views. The constructor applies the normal outline, and setError switches the label
     * colour, outline colour and error text; setError(false) restores the normal look.
     */
    private class NameViewHolder {
        TextView labelView;
        EditText nameView;
        TextView errorView;
        TextView mandatoryView;
        LinearLayout nameTextLayout;

        NameViewHolder(View view) {
            nameTextLayout = view.findViewById(R.id.siq_name_text_parent);
            nameTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(nameTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(nameTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));
            labelView = view.findViewById(R.id.siq_name_label);
            labelView.setTypeface(DeviceConfig.getRegularFont());
            labelView.setBackgroundColor(ResourceUtil.getColorAttribute(labelView.getContext(),R.attr.siq_forms_backgroundcolor));
            nameView = view.findViewById(R.id.siq_name_text);
            nameView.setTypeface(DeviceConfig.getRegularFont());
            errorView = view.findViewById(R.id.siq_name_input_error);
            errorView.setTypeface(DeviceConfig.getRegularFont());
            mandatoryView = view.findViewById(R.id.siq_name_label_mandatory);
            mandatoryView.setTypeface(DeviceConfig.getRegularFont());
        }

        public void setError(boolean error) {
            if (error) {
                errorView.setVisibility(View.VISIBLE);
                labelView.setTextColor(ResourceUtil.getColorAttribute(labelView.getContext(),R.attr.siq_forms_errorcolor));
                nameTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(nameTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(nameTextLayout.getContext(),R.attr.siq_forms_errorcolor)));
                errorView.setText(R.string.livechat_messages_prechatform_traditional_name_error);
            } else {
                errorView.setVisibility(View.GONE);
                labelView.setTextColor(ResourceUtil.getColorAttribute(labelView.getContext(),R.attr.siq_forms_inputfield_title_textcolor));
                nameTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(nameTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(nameTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));
            }
        }
    }

    /**
     * Email row views, same structure as NameViewHolder; the normal outline is applied by
     * handleEmailLayout rather than here.
     */
    private class EmailViewHolder {
        TextView labelView;
        EditText emailView;
        TextView errorView;
        TextView mandatoryView;
        LinearLayout emailTextLayout;

        EmailViewHolder(View view) {
            emailTextLayout = view.findViewById(R.id.siq_email_text_parent);
            labelView = view.findViewById(R.id.siq_email_label);
            labelView.setTypeface(DeviceConfig.getRegularFont());
            emailView = view.findViewById(R.id.siq_email_text);
            emailView.setTypeface(DeviceConfig.getRegularFont());
            errorView = view.findViewById(R.id.siq_email_input_error);
            errorView.setTypeface(DeviceConfig.getRegularFont());
            mandatoryView = view.findViewById(R.id.siq_email_label_mandatory);
            mandatoryView.setTypeface(DeviceConfig.getRegularFont());
        }

        public void setError(boolean error) {
            if (error) {
                errorView.setVisibility(View.VISIBLE);
                labelView.setTextColor(ResourceUtil.getColorAttribute(labelView.getContext(),R.attr.siq_forms_errorcolor));
                emailTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(emailTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(emailTextLayout.getContext(),R.attr.siq_forms_errorcolor)));
                errorView.setText(R.string.livechat_messages_prechatform_traditional_email_error);
            } else {
                errorView.setVisibility(View.GONE);
                labelView.setTextColor(ResourceUtil.getColorAttribute(labelView.getContext(),R.attr.siq_forms_inputfield_title_textcolor));
                emailTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(emailTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(emailTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));
            }
        }
    }

    /**
     * Phone row views, same structure as EmailViewHolder, with its own error string.
     */
    private class PhoneViewHolder {
        TextView labelView;
        EditText phoneView;
        TextView errorView;
        TextView mandatoryView;
        LinearLayout phoneTextLayout;

        PhoneViewHolder(View view) {
            phoneTextLayout = view.findViewById(R.id.siq_phone_text_parent);
            labelView = view.findViewById(R.id.siq_phone_label);
            labelView.setTypeface(DeviceConfig.getRegularFont());
            phoneView = view.findViewById(R.id.siq_phone_text);
            phoneView.setTypeface(DeviceConfig.getRegularFont());
            errorView = view.findViewById(R.id.siq_phone_input_error);
            errorView.setTypeface(DeviceConfig.getRegularFont());
            mandatoryView = view.findViewById(R.id.siq_phone_label_mandatory);
            mandatoryView.setTypeface(DeviceConfig.getRegularFont());
        }

        public void setError(boolean error) {
            if (error) {
                errorView.setVisibility(View.VISIBLE);
                labelView.setTextColor(ResourceUtil.getColorAttribute(labelView.getContext(),R.attr.siq_forms_errorcolor));
                phoneTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(phoneTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(phoneTextLayout.getContext(),R.attr.siq_forms_errorcolor)));
                errorView.setText(R.string.livechat_messages_prechatform_traditional_phone_error);
            } else {
                errorView.setVisibility(View.GONE);
                labelView.setTextColor(ResourceUtil.getColorAttribute(labelView.getContext(),R.attr.siq_forms_inputfield_title_textcolor));
                phoneTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(phoneTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(phoneTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));
            }
        }
    }

    /**
     * Campaign row. Tapping the label toggles the checkbox, so the label works as part of the
     * control.
     */
    private class CampaignViewHolder {
        TextView labelView;
        AppCompatCheckBox checkBox;

        CampaignViewHolder(View view) {
            labelView = view.findViewById(R.id.siq_campaign_text);
            labelView.setTypeface(DeviceConfig.getRegularFont());
            checkBox = view.findViewById(R.id.siq_campaign_checkbox);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });
        }
    }

    /**
     * Department row. parentLayout is the tap target for the picker, and deptView shows the chosen
     * name.
     */
    private class DeptViewHolder {
        TextView labelView;
        TextView deptView;
        TextView errorView;
        TextView mandatoryView;
        LinearLayout deptTextLayout;
        FrameLayout parentLayout;
        ImageView dropDownIcon;

        DeptViewHolder(View view) {
            parentLayout = view.findViewById(R.id.siq_dept_input_parent);
            deptTextLayout = view.findViewById(R.id.siq_dept_text_parent);
            labelView = view.findViewById(R.id.siq_dept_label);
            labelView.setTypeface(DeviceConfig.getRegularFont());
            errorView = view.findViewById(R.id.siq_dept_input_error);
            errorView.setTypeface(DeviceConfig.getRegularFont());
            deptView = view.findViewById(R.id.siq_dept_text);
            deptView.setTypeface(DeviceConfig.getRegularFont());
            dropDownIcon=view.findViewById(R.id.siq_dept_dropdown_icon);
            // The arrow is tinted only for a theme named DARK (compared case-insensitively); other
            // themes keep the drawable's own colour.
            String themeName= ResourceUtil.getthemename(dropDownIcon.getContext());
            if(themeName.equalsIgnoreCase("DARK")){
                dropDownIcon.setColorFilter(ResourceUtil.getColorAttribute(dropDownIcon.getContext(),R.attr.siq_dropdown_downarrow_iconcolor));
            }
            mandatoryView = view.findViewById(R.id.siq_dept_label_mandatory);
            mandatoryView.setTypeface(DeviceConfig.getRegularFont());
        }

        public void setError(boolean error) {
            if (error) {
                errorView.setVisibility(View.VISIBLE);
                labelView.setTextColor(ResourceUtil.getColorAttribute(labelView.getContext(),R.attr.siq_forms_errorcolor));
                deptTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(deptTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(deptTextLayout.getContext(),R.attr.siq_forms_errorcolor)));
                errorView.setText(R.string.livechat_messages_prechatform_traditional_dept_error);
            } else {
                errorView.setVisibility(View.GONE);
                labelView.setTextColor(ResourceUtil.getColorAttribute(labelView.getContext(),R.attr.siq_forms_inputfield_title_textcolor));
                deptTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(deptTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(deptTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));
            }
        }
    }

    /**
     * Question row. It has no label or mandatory marker, so setError changes only the error text
     * and outline.
     */
    private class MessageViewHolder {
        EditText msgView;
        TextView errorView;
        LinearLayout msgTextLayout;

        MessageViewHolder(View view) {
            msgTextLayout = view.findViewById(R.id.siq_msg_text_parent);
            errorView = view.findViewById(R.id.siq_msg_input_error);
            errorView.setTypeface(DeviceConfig.getRegularFont());
            msgView = view.findViewById(R.id.siq_msg_text);
            msgView.setTypeface(DeviceConfig.getRegularFont());
        }

        public void setError(boolean error) {
            if (error) {
                errorView.setVisibility(View.VISIBLE);
                msgTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(msgTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(msgTextLayout.getContext(),R.attr.siq_forms_errorcolor)));
                errorView.setText(R.string.livechat_messages_prechatform_traditional_question_error);
            } else {
                errorView.setVisibility(View.GONE);
                msgTextLayout.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT,ResourceUtil.getColorAttribute(msgTextLayout.getContext(),R.attr.siq_forms_backgroundcolor), DeviceConfig.dpToPx(4), DeviceConfig.dpToPx(1),ResourceUtil.getColorAttribute(msgTextLayout.getContext(),R.attr.siq_forms_outlineboxcolor)));
            }
        }
    }

}
