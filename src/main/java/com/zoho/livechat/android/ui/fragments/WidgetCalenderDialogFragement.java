/*
 * Shows a dialog where the user picks either one date (optionally with a time) or a from/to range
 * (optionally with times), plus an optional time zone, as set by an input card parsed from the
 * "data" argument. The chosen text and a type/value table are then handed to a
 * CalendarWidgetPicker. onActivityCreated decides which rows are visible, then runs
 * handleFromDateView before handleToDateView, because the end date's default and bounds come from
 * fromDate; each of these then runs its time handler. Every picker callback writes the shared
 * fromDate/fromTime/toDate/toTime fields and re-runs the handlers that depend on them, which keeps
 * the end after the start. The submit menu item reads those fields, builds the result and closes
 * through onBackPressed.
 */
package com.zoho.livechat.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.customviews.BoundTimePickerDialog;
import com.zoho.livechat.android.ui.listener.CalendarWidgetPicker;
import com.zoho.livechat.android.ui.listener.TimeZonePicker;
import com.zoho.livechat.android.utils.CustomTypefaceSpan;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.TimeZoneUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class WidgetCalenderDialogFragement extends DialogFragment {

    /**
     * Rows 1 hold the start (or the single date of a "calendar" card) and rows 2 hold the end of a
     * range; each row has a title view and a value view.
     */
    TextView date1TitleView,date1View,time1TitleView,time1View,date2TitleView,date2View,time2TitleView,time2View,tzTitleView,tzView;
    /**
     * Clickable row containers. Their visibility is what the handle* methods check before they
     * fill in or wire up a row.
     */
    private LinearLayout date1Parent,time1Parent,date2Parent,time2Parent,tzParent;
    /**
     * The selected start and end instants. They stay null until handleFromDateView and
     * handleToDateView give them defaults, so those handlers must run before submit reads them.
     */
    private Date fromDate,toDate;
    /**
     * Millisecond copies of the start and end that the time pickers work on. Zero means not set
     * yet, and handleFromTime/handleToTime then fill them from fromDate/toDate.
     */
    private long fromTime,toTime;
    /**
     * Receives the result on submit. It is called unconditionally there, so it has to be set
     * through setCalendarWidgetPicker before the submit item can be tapped.
     */
    private CalendarWidgetPicker calendarWidgetPicker;
    private Toolbar toolbar;
    private SalesIQMessageMeta.InputCard inputCard;
    /**
     * Selected time zone, read by the keys "gmt" and "name" for display, "id" for the submitted
     * value and "tz_name" for the appended text. It starts as the device default and is replaced
     * when the time zone screen returns a choice.
     */
    private Map<String,Object> tzInfo;
    /**
     * Card-supplied title for the submit menu item. When it is null or empty, onCreateOptionsMenu
     * falls back to the "done" string.
     */
    private String selectLabel = null;

    public WidgetCalenderDialogFragement() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's toolbar becomes the activity's support action bar, so the home/up button
        // and the options menu items below are routed to this fragment's onOptionsItemSelected.
        View view = inflater.inflate(R.layout.siq_dialog_fragment_calender, container, false);
        toolbar = view.findViewById(R.id.siq_dialog_toolbar);
        if(getActivity() != null) {
            ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        }
        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            // The up indicator is drawn as a cancel icon whose variant follows the theme name; any
            // theme other than "LIGHT" gets the dark icon.
            if("LIGHT".equalsIgnoreCase(ResourceUtil.getthemename(toolbar.getContext()))) {
                ab.setHomeAsUpIndicator(R.drawable.salesiq_vector_cancel_light);
            }
            else {
                ab.setHomeAsUpIndicator(R.drawable.salesiq_vector_cancel_dark);
            }
        }

        date1Parent = view.findViewById(R.id.siq_calender_from_date_parent);
        time1Parent = view.findViewById(R.id.siq_calender_from_time_parent);
        date2Parent = view.findViewById(R.id.siq_calender_to_date_parent);
        time2Parent = view.findViewById(R.id.siq_calender_to_time_parent);
        tzParent = view.findViewById(R.id.siq_calender_tz_parent);

        date1TitleView = view.findViewById(R.id.siq_from_date_title);
        date1TitleView.setTypeface(DeviceConfig.getRegularFont());
        date1View = view.findViewById(R.id.siq_from_date);
        date1View.setTypeface(DeviceConfig.getRegularFont());

        time1TitleView = view.findViewById(R.id.siq_from_time_title);
        time1TitleView.setTypeface(DeviceConfig.getRegularFont());
        time1View = view.findViewById(R.id.siq_from_time);
        time1View.setTypeface(DeviceConfig.getRegularFont());

        date2TitleView = view.findViewById(R.id.siq_to_date_title);
        date2TitleView.setTypeface(DeviceConfig.getRegularFont());
        date2View = view.findViewById(R.id.siq_to_date);
        date2View.setTypeface(DeviceConfig.getRegularFont());

        time2TitleView = view.findViewById(R.id.siq_to_time_title);
        time2TitleView.setTypeface(DeviceConfig.getRegularFont());
        time2View = view.findViewById(R.id.siq_to_time);
        time2View.setTypeface(DeviceConfig.getRegularFont());

        tzTitleView = view.findViewById(R.id.siq_tz_title);
        tzTitleView.setTypeface(DeviceConfig.getRegularFont());
        tzView = view.findViewById(R.id.siq_tz);
        tzView.setTypeface(DeviceConfig.getRegularFont());

        // Without this flag onCreateOptionsMenu would never be called and the submit item would
        // not appear.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Setup happens here rather than in onCreateView because the views already exist at this
        // point. With no arguments bundle, nothing is configured and inputCard stays null.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            String strData = bundle.getString("data");
            // The "data" argument is a serialized table that is turned back into a Hashtable and
            // wrapped in SalesIQMessageMeta; the input card inside it drives every choice below.
            Hashtable content = (Hashtable) HttpDataWraper.getObject(strData);
            SalesIQMessageMeta messageMeta = new SalesIQMessageMeta(content);
            inputCard = messageMeta.getInputCard();
            String label = inputCard.getLabel();
            selectLabel = inputCard.getSelectLabel();
            // A card without a label falls back to the generic schedule title.
            if(label == null) {
                toolbar.setTitle(R.string.livechat_widgets_calendar_schedule);
            }
            else {
                toolbar.setTitle(label);
            }
            ((TextView) toolbar.getChildAt(0)).setTypeface(DeviceConfig.getRegularFont());

            // A "calendar" card shows only the first date row, plus its time row when isTime() is
            // set, and it hides both end rows. Any other type is handled as a range, where the
            // date rows keep their layout visibility and only the time rows are toggled.
            if(inputCard.getType().equalsIgnoreCase("calendar")) {
                date1TitleView.setText(R.string.livechat_widgets_calendar_setdate);
                time1TitleView.setText(R.string.livechat_widgets_calendar_settime);
                date1Parent.setVisibility(View.VISIBLE);
                if(inputCard.isTime()) {
                    time1Parent.setVisibility(View.VISIBLE);
                }
                else {
                    time1Parent.setVisibility(View.GONE);
                }
                date2Parent.setVisibility(View.GONE);
                time2Parent.setVisibility(View.GONE);
            }
            else {
                if(inputCard.isTime()) {
                    time1Parent.setVisibility(View.VISIBLE);
                    time2Parent.setVisibility(View.VISIBLE);
                }
                else {
                    time1Parent.setVisibility(View.GONE);
                    time2Parent.setVisibility(View.GONE);
                }
                date1TitleView.setText(R.string.livechat_widgets_calendar_fromdate);
                time1TitleView.setText(R.string.livechat_widgets_calendar_fromtime);
                date2TitleView.setText(R.string.livechat_widgets_calendar_todate);
                time2TitleView.setText(R.string.livechat_widgets_calendar_totime);
            }

            // The order matters: handleToDateView reads fromDate, which handleFromDateView
            // assigns, and handleToTime compares against fromTime, which handleFromTime sets
            // first.
            handleFromDateView();
            handleToDateView();

            // With isTz() the row starts on the device default zone and shows it as "gmt name".
            // Otherwise the row is hidden and tzInfo stays null, so submit adds no zone fields.
            if(inputCard.isTz()) {
                tzParent.setVisibility(View.VISIBLE);
                tzTitleView.setText(R.string.livechat_widgets_calendar_timezone);
                tzInfo = TimeZoneUtil.getDefaultTimeZone();
                String text = LiveChatUtil.getString(tzInfo.get("gmt"))+" "+LiveChatUtil.getString(tzInfo.get("name"));
                tzView.setText(text);
                tzParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The time zone list is added on top of the activity's content view and
                        // put on the back stack, so back returns here. Its callback only swaps
                        // tzInfo and the label text.
                        FragmentManager fManager = getActivity().getSupportFragmentManager();

                        WidgetTimeZoneFragment fragment = new WidgetTimeZoneFragment();
                        fragment.setTimeZonePicker(new TimeZonePicker() {
                            @Override
                            public void onTimeZoneSelect(Map<String, Object> tzData) {
                                tzInfo = tzData;
                                String text = LiveChatUtil.getString(tzInfo.get("gmt"))+" "+LiveChatUtil.getString(tzInfo.get("name"));
                                tzView.setText(text);
                            }
                        });
                        fManager.beginTransaction().add(android.R.id.content,fragment).addToBackStack(null).commitAllowingStateLoss();
                    }
                });
            }
            else {
                tzParent.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar of the dialog window is removed so that only the inflated toolbar shows a
        // title.
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Items the host activity put in the menu are cleared first, so the calendar menu is the
        // only thing shown while this fragment is active.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.siq_menu_calendar, menu);
        Typeface typeface = DeviceConfig.getRegularFont();
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(typeface);
        if (getContext() != null) {
            // Item 0 of the inflated calendar menu is retitled with the card's select label, or
            // with "done" when that label is missing or empty. The regular font is applied as a
            // span over the whole label.
            String label = (selectLabel != null && selectLabel.length()>0) ? selectLabel : getContext().getString(R.string.livechat_widgets_done);
            SpannableString spannableString = new SpannableString(label);
            spannableString.setSpan(customTypefaceSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getItem(0).setTitle(spannableString);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Submit produces two outputs. The first, data, is the human-readable text. The second,
        // type, is a table holding "type" and a serialized "value" table with the raw millisecond
        // timestamps and time zone ids.
        if(id == R.id.siq_submit) {
            String data = "";
            Hashtable type = new Hashtable();
            type.put("type",inputCard.getType());
            Hashtable value = new Hashtable();
            // The zone fields are only added when the card asks for a time zone and one is
            // present.
            if(inputCard.isTz()) {
                if(tzInfo != null) {
                    value.put("tz", LiveChatUtil.getString(tzInfo.get("gmt")));
                    value.put("time_zone_id", LiveChatUtil.getString(tzInfo.get("id")));
                }
            }
            // For a single date, the card's format replaces the default "MMM dd, yyyy" pattern. If
            // the SimpleDateFormat constructor throws, the exception is logged and the default
            // pattern stays in use.
            if(inputCard.getType().equalsIgnoreCase("calendar")) {
                SimpleDateFormat sdf =new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                if(inputCard.getFormat() != null) {
                    try {
                        sdf = new SimpleDateFormat(inputCard.getFormat(), Locale.getDefault());
                    }
                    catch (Exception e) {
                        LiveChatUtil.log(e);
                    }
                }
                data = sdf.format(fromDate);
                // The raw time is sent whenever times are enabled, but " hh:mm a" is appended to
                // the text only when the card gave no format of its own, so a custom format is
                // used alone. For example, with no format and 2:30 PM picked, the text is the
                // default-pattern date followed by " 02:30 PM".
                if(inputCard.isTime()) {
                    value.put("time",String.valueOf(fromDate.getTime()));
                    if(inputCard.getFormat() == null) {
                        data = data + " " +new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(fromDate);
                    }
                }
            }
            else {
                // Range values are always sent as from_time and to_time epoch milliseconds, taken
                // from fromDate and toDate.
                value.put("from_time",String.valueOf(fromDate.getTime()));
                value.put("to_time",String.valueOf(toDate.getTime()));
                SimpleDateFormat sdf =new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                if(inputCard.getFormat() != null) {
                    try {
                        sdf = new SimpleDateFormat(inputCard.getFormat(), Locale.getDefault());
                    }
                    catch (Exception e) {
                        LiveChatUtil.log(e);
                    }
                }
                String fromDateStr = sdf.format(fromDate);
                String toDateStr = sdf.format(toDate);
                // The time pattern defaults to "hh:mm a" and is replaced by the card's timeformat
                // when that parses.
                if(inputCard.isTime()) {
                    SimpleDateFormat ft = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                    if(inputCard.getTimeformat() != null) {
                        try {
                            ft = new SimpleDateFormat(inputCard.getTimeformat(), Locale.getDefault());
                        }
                        catch (Exception e) {
                            LiveChatUtil.log(e);
                        }
                    }
                    // When the card sets a date format but no time format, the range text carries
                    // dates only even though times were picked; their values are still in
                    // from_time and to_time.
                    if(inputCard.getTimeformat() == null && inputCard.getFormat() != null) {
                        data = fromDateStr + " - " + toDateStr;
                    }
                    else {
                        String fromTime = ft.format(fromDate);
                        // The end time text is formatted from the toTime millisecond field, while
                        // the start time text comes from fromDate.
                        String toTime = ft.format(this.toTime);
                        // If both ends format to the same date text, the date is written once. For
                        // example, "X 10:00 AM - 11:30 AM" rather than "X 10:00 AM - X 11:30 AM".
                        if(fromDateStr.equalsIgnoreCase(toDateStr)) {
                            data = fromDateStr + " " + fromTime + " - " + toTime;
                        }
                        else {
                            data = fromDateStr + " " + fromTime + " - " + toDateStr + " " + toTime;
                        }
                    }
                }
                else {
                    data = fromDateStr + " - " + toDateStr;
                }
            }
            // The zone's "tz_name" is appended after a comma, e.g. a plain range "A - B" becomes
            // "A - B, <tz_name>".
            if(inputCard.isTz() && tzInfo != null) {
                data = data+", "+LiveChatUtil.getString(tzInfo.get("tz_name"));
            }
            type.put("value",HttpDataWraper.getString(value));
            // The callback runs before the fragment is popped, so the listener gets the result
            // while this fragment is still attached.
            calendarWidgetPicker.onCalendarInfoPicked(data,type);
            getActivity().onBackPressed();
            return true;
        }
        // The up/home button, shown as a cancel icon, closes the dialog without calling the
        // picker.
        if(id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setCalendarWidgetPicker(CalendarWidgetPicker calendarWidgetPicker) {
        this.calendarWidgetPicker = calendarWidgetPicker;
    }

    @SuppressLint("SetTextI18n")
    private void handleFromDateView() {
        // Nothing happens unless the first date row is visible. This also skips handleFromTime, so
        // fromTime stays zero.
        if(date1Parent.getVisibility() == View.VISIBLE) {
            // The default start is the card's "from" timestamp when it is absolute; with an offset
            // such as "+2", or with no "from", the default is now. An existing fromDate is kept,
            // so re-running this does not undo a user's pick.
            if(fromDate == null) {
                // A value starting with "+" or "-" is a day offset from today, otherwise a timestamp
                if(inputCard.getFrom() != null && (!inputCard.getFrom().startsWith("+") && !inputCard.getFrom().startsWith("-"))) {
                    long time = LiveChatUtil.getLong(inputCard.getFrom());
                    fromDate = new Date(time);
                }
                else {
                    fromDate = new Date();
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            date1View.setText(sdf.format(fromDate));

            date1Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(fromDate);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // The picker opens on the current fromDate. Its callback keeps the time of day
                    // in fromTime and replaces only year, month and day. If fromTime is still zero
                    // because no time row is shown, the time of day comes from the epoch instant
                    // in the device zone.
                    final DatePickerDialog dateDialog = new DatePickerDialog(date1Parent.getContext(), ResourceUtil.getDatePickerStyle(date1Parent.getContext()), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(fromTime);
                            calendar.set(year, month, day);
                            fromTime = calendar.getTimeInMillis();
                            fromDate = new Date(fromTime);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                            date1View.setText(sdf.format(fromDate));
                            // Changing the start re-runs the end date handler, so a default or
                            // too-early end is pushed past the new start and its bounds are
                            // rebuilt.
                            handleToDateView();
                        }
                    }, year, month, day);
                    // The lower bound is either today moved by an offset (e.g. "+3" gives three
                    // days from now, "-1" gives yesterday) or an absolute timestamp taken as is.
                    if(inputCard.getFrom() != null) {
                        long minDate;
                        Calendar minCal = Calendar.getInstance();
                        String from = inputCard.getFrom();
                        if(from.startsWith("+") || from.startsWith("-")) {
                            minCal.add(Calendar.DAY_OF_MONTH,LiveChatUtil.getInteger(from));
                            minDate = minCal.getTimeInMillis();
                        }
                        else {
                            minDate = LiveChatUtil.getLong(from);
                        }
                        dateDialog.getDatePicker().setMinDate(minDate);
                    }
                    if(inputCard.getTo() != null) {
                        long maxDate;
                        Calendar maxCal = Calendar.getInstance();
                        String to = inputCard.getTo();
                        if(to.startsWith("+") || to.startsWith("-")) {
                            maxCal.add(Calendar.DAY_OF_MONTH,LiveChatUtil.getInteger(to));
                        }
                        else {
                            maxCal.setTimeInMillis(LiveChatUtil.getLong(to));
                        }
                        // Leave room for the end date of a date-only range
                        if(!inputCard.isTime() && "range-calendar".equals(inputCard.getType())) {
                            maxCal.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        maxDate = maxCal.getTimeInMillis();
                        dateDialog.getDatePicker().setMaxDate(maxDate);
                    }
                    dateDialog.show();
                }
            });
            // The start time row is set up only after fromDate has a value, because handleFromTime
            // copies it into fromTime.
            handleFromTime();
        }
    }

    @SuppressLint("SetTextI18n")
    private void handleToDateView() {
        if(date2Parent.getVisibility() == View.VISIBLE) {
            if(toDate == null) {
                // When the card's "to" is an absolute timestamp, the default end is the start
                // instant rather than that timestamp. With an offset or no "to", the default end
                // is now. The checks below then move it later if needed.
                if(inputCard.getTo() != null && (!inputCard.getTo().startsWith("+") && !inputCard.getTo().startsWith("-"))) {
                    long maxDate = fromDate.getTime();
                    toDate = new Date(maxDate);
                }
                else {
                    toDate = new Date();
                }
            }
            // With times shown, an end earlier than the start is raised to the start instant;
            // handleToTime later adds the one-minute gap.
            if(inputCard.isTime()) {
                if(fromDate.getTime() > toDate.getTime()) {
                    long time = fromDate.getTime();
                    toDate = new Date(time);
                    toTime = time;
                }
            }
            else {
                // Date-only ranges compare the year, month and day fields. If the end is not
                // strictly later, it becomes the day after the start; for example, a start and end
                // on the same day moves the end to the next day.
                Calendar from = Calendar.getInstance();
                from.setTime(fromDate);

                Calendar to = Calendar.getInstance();
                to.setTime(toDate);

                int nFromYear = from.get(Calendar.YEAR);
                int nFromMonth = from.get(Calendar.MONTH);
                int nFromDay = from.get(Calendar.DAY_OF_MONTH);

                int nToYear = to.get(Calendar.YEAR);
                int nToMonth = to.get(Calendar.MONTH);
                int nToDay = to.get(Calendar.DAY_OF_MONTH);

                // Without a time the end date has to be at least the day after the start date
                if (!(nFromYear < nToYear || (nFromYear == nToYear && (nFromMonth < nToMonth || (nFromMonth == nToMonth && nFromDay < nToDay))))) {
                    Calendar next = Calendar.getInstance();
                    next.setTime(fromDate);
                    next.add(Calendar.DAY_OF_MONTH, 1);
                    toDate = next.getTime();
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            date2View.setText(sdf.format(toDate));

            date2Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(toDate);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Like the start picker, this picker keeps the time of day held in toTime and
                    // replaces the date, then re-runs handleToTime so the same-day minute rule is
                    // applied again.
                    final DatePickerDialog dateDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(toTime);
                            calendar.set(year, month, day);
                            toTime = calendar.getTimeInMillis();
                            toDate = new Date(toTime);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                            date2View.setText(sdf.format(toDate));
                            handleToTime();
                        }
                    }, year, month, day);
                    // The end's earliest allowed day matches the rules above: the start day itself
                    // when times are used, the day after the start for date-only ranges. The
                    // maximum comes from the card's "to" with no day pulled back.
                    if(inputCard.isTime()) {
                        dateDialog.getDatePicker().setMinDate(fromDate.getTime());
                    }
                    else {
                        Calendar next = Calendar.getInstance();
                        next.setTime(fromDate);
                        next.add(Calendar.DAY_OF_MONTH, 1);
                        long nextFromDate = next.getTimeInMillis();
                        dateDialog.getDatePicker().setMinDate(nextFromDate);
                    }
                    if(inputCard.getTo() != null) {
                        long maxDate;
                        Calendar maxCal = Calendar.getInstance();
                        String to = inputCard.getTo();
                        if(to.startsWith("+") || to.startsWith("-")) {
                            maxCal.add(Calendar.DAY_OF_MONTH,LiveChatUtil.getInteger(to));
                            maxDate = maxCal.getTimeInMillis();
                        }
                        else {
                            maxDate = LiveChatUtil.getLong(to);
                        }
                        dateDialog.getDatePicker().setMaxDate(maxDate);
                    }
                    dateDialog.show();
                }
            });
            // This runs after toDate is settled so that a zero toTime picks up the adjusted end.
            handleToTime();
        }
    }

    @SuppressLint("SetTextI18n")
    private void handleFromTime() {
        // Both conditions are needed: for a range card the time row's visibility comes from
        // isTime(), but for a calendar card it is also hidden when no time is wanted.
        if(inputCard.isTime() && time1Parent.getVisibility() == View.VISIBLE) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            if(fromTime == 0) {
                fromTime = fromDate.getTime();
            }
            // The instant is formatted with SimpleDateFormat, which accepts a Long and shows only
            // hour, minute and AM/PM.
            time1View.setText(sdf.format(fromTime));

            time1Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(fromTime);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    // The dialog opens at fromTime's hour and minute. The callback keeps
                    // fromDate's day, sets only hour and minute, and then calls handleToTime so
                    // that an end on the same day stays at least one minute later.
                    BoundTimePickerDialog timeDialog = new BoundTimePickerDialog(getContext(), ResourceUtil.getDatePickerStyle(time1Parent.getContext()), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(fromDate);
                            calendar.set(Calendar.MINUTE, minute);
                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            fromTime = calendar.getTimeInMillis();
                            fromDate = new Date(fromTime);
                            time1View.setText(sdf.format(fromTime));
                            handleToTime();
                        }
                    }, hour, minute, false);
                    // The bounds are only applied for absolute "from" and "to" timestamps, and
                    // only their hour and minute reach the dialog, whatever day they fall on.
                    // Offsets give no time bound.
                    if(inputCard.getFrom() != null && (!inputCard.getFrom().startsWith("+") && !inputCard.getFrom().startsWith("-"))) {
                        Calendar minCal = Calendar.getInstance();
                        minCal.setTimeInMillis(LiveChatUtil.getLong(inputCard.getFrom()));
                        timeDialog.setMin(minCal.get(Calendar.HOUR_OF_DAY), minCal.get(Calendar.MINUTE));
                    }
                    if(inputCard.getTo() != null && (!inputCard.getTo().startsWith("+") && !inputCard.getTo().startsWith("-"))) {
                        Calendar maxCal = Calendar.getInstance();
                        long to = LiveChatUtil.getLong(inputCard.getTo());
                        // A range needs at least one minute between start and end
                        if("range-calendar".equals(inputCard.getType())) {
                            maxCal.setTimeInMillis(to-60000);
                        }
                        else {
                            maxCal.setTimeInMillis(to);
                        }
                        timeDialog.setMax(maxCal.get(Calendar.HOUR_OF_DAY), maxCal.get(Calendar.MINUTE));
                    }
                    timeDialog.show();
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void handleToTime() {
        if(inputCard.isTime() && time2Parent.getVisibility() == View.VISIBLE) {
            // A zero toTime takes the value of toDate, so the first pass compares the default end
            // against fromTime.
            if(toTime == 0) {
                toTime = toDate.getTime();
            }


            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(fromTime);

            Calendar to = Calendar.getInstance();
            to.setTimeInMillis(toTime);

            int nFromMonth = from.get(Calendar.MONTH);
            int nFromDay = from.get(Calendar.DAY_OF_MONTH);

            int nToMonth = to.get(Calendar.MONTH);
            int nToDay = to.get(Calendar.DAY_OF_MONTH);

            // On the same day the end time is moved to one minute after the start time if it is not later
            if (from.get(Calendar.YEAR) == to.get(Calendar.YEAR) && nFromMonth == nToMonth && nFromDay == nToDay) {
                int nFromHour = from.get(Calendar.HOUR_OF_DAY);
                int nToHour = to.get(Calendar.HOUR_OF_DAY);


                int nFromMinute = from.get(Calendar.MINUTE);
                int nToHMinute = to.get(Calendar.MINUTE);

                if (nFromHour > nToHour) {
                    toTime = fromTime + 60000;
                    toDate = new Date(toTime);
                } else if (nFromHour == nToHour) {
                    if (nFromMinute >= nToHMinute) {
                        toTime = fromTime + 60000;
                        toDate = new Date(toTime);
                    }
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            time2View.setText(sdf.format(toTime));

            time2Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(toTime);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // The callback puts the picked hour and minute onto toDate's day. It does not
                    // re-run any check here, because the minimum set below already limits the
                    // choice on the start's day.
                    BoundTimePickerDialog timeDialog = new BoundTimePickerDialog(getContext(), ResourceUtil.getDatePickerStyle(time2Parent.getContext()), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(toDate);
                            calendar.set(Calendar.MINUTE, minute);
                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            toTime = calendar.getTimeInMillis();
                            toDate = new Date(toTime);
                            time2View.setText(sdf.format(toTime));
                        }
                    }, hour, minute, false);

                    // The minimum is one minute after the start, and it applies only when that
                    // instant falls on the same month and day as the end. For example, a start at
                    // 09:15 on the end's day gives a minimum of 09:16; a start at 23:59 gives a
                    // minimum on the next day, so no bound is set.
                    Calendar minCal = Calendar.getInstance();
                    minCal.setTimeInMillis(fromTime + 60000);
                    int minMonth = minCal.get(Calendar.MONTH);
                    int minDay = minCal.get(Calendar.DAY_OF_MONTH);
                    if(minMonth == month && minDay == day) {
                        timeDialog.setMin(minCal.get(Calendar.HOUR_OF_DAY), minCal.get(Calendar.MINUTE));
                        // An absolute "to" caps the end's hour and minute, but only in the
                        // same-day case above; on other days the picker is left unbounded.
                        if(inputCard.getTo() != null && (!inputCard.getTo().startsWith("+") && !inputCard.getTo().startsWith("-"))) {
                            Calendar maxCal = Calendar.getInstance();
                            maxCal.setTimeInMillis(LiveChatUtil.getLong(inputCard.getTo()));
                            timeDialog.setMax(maxCal.get(Calendar.HOUR_OF_DAY), maxCal.get(Calendar.MINUTE));
                        }
                    }
                    timeDialog.show();
                }
            });
        }
    }
}
