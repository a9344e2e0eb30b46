/*
 * Lets the user pick one time slot out of several dates. The outer adapter shows one row per date,
 * with a title and a nested four-column grid of times, and each grid is driven by an inner
 * TimeSlotAdapter built on every bind. The selection is one shared string, the date and time
 * joined by a space. It is held by the outer adapter and read and written by every inner adapter,
 * so only one slot across all dates is ever selected. Tapping a slot toggles the string and
 * redraws the whole outer list, and callers read the result through getSelection.
 */
package com.zoho.livechat.android.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.WidgetDateTimeSlots;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;

public class DateTimeSlotsAdapter extends RecyclerView.Adapter<DateTimeSlotsAdapter.DateTimeSlotViewHolder> {
    private ArrayList<WidgetDateTimeSlots> dateTimeSlots;
    /**
     * An empty string means nothing is selected. It is only ever set to "" or to a joined key, so
     * the equals calls on it cannot throw.
     */
    private String selection = "";

    /**
     * The raw list is stored as is, and each entry is read as a WidgetDateTimeSlots when bound.
     */
    public DateTimeSlotsAdapter(ArrayList dateTimeSlots) {
        this.dateTimeSlots = dateTimeSlots;
    }

    @Override
    public DateTimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateTimeSlotViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_timeslot, parent, false));
    }

    @Override
    public void onBindViewHolder(DateTimeSlotViewHolder holder, int position) {
        WidgetDateTimeSlots timeSlots = dateTimeSlots.get(position);
        holder.slotTitleView.setText(timeSlots.getDate());
        // A fresh inner adapter is made on every bind, so after any notifyDataSetChanged each grid
        // re-reads the selection and redraws its slots from it.
        TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(timeSlots.getDate(), timeSlots.getTimes());
        // Each holder keeps its own GridLayoutManager because a layout manager can be attached to
        // only one RecyclerView at a time.
        holder.slotsLayout.setLayoutManager(holder.gridLayoutManager);
        holder.slotsLayout.setAdapter(timeSlotAdapter);
    }

    @Override
    public int getItemCount() {
        if (dateTimeSlots == null)
            return 0;
        return dateTimeSlots.size();
    }

    class DateTimeSlotViewHolder extends RecyclerView.ViewHolder {
        TextView slotTitleView;
        RecyclerView slotsLayout;
        GridLayoutManager gridLayoutManager;

        DateTimeSlotViewHolder(View itemView) {
            super(itemView);
            slotTitleView = itemView.findViewById(R.id.siq_timeslot_title);
            slotTitleView.setTypeface(DeviceConfig.getMediumFont());
            slotsLayout = itemView.findViewById(R.id.siq_timeslot_slot_layout);
            // Four slots per grid row, so for example ten times fill rows of 4, 4 and 2.
            gridLayoutManager = new GridLayoutManager(itemView.getContext(), 4);
        }
    }

    public String getSelection() {
        return selection;
    }

    class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder> {
        String date;
        ArrayList times;

        TimeSlotAdapter(String date, ArrayList times) {
            this.date = date;
            this.times = times;
        }

        @Override
        public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TimeSlotViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_timeslot_times, parent, false));
        }

        @Override
        public void onBindViewHolder(final TimeSlotViewHolder holder, int position) {
            final String time = LiveChatUtil.getString(times.get(position));
            holder.timeslotTextView.setText(time);
            // A slot counts as selected when its date and time joined by one space equal the
            // selection; for date d and time t the key is "d t".
            if (selection.equals(date + " " + time)) {
                ViewCompat.setBackground(holder.parentView, getSelectedShape(holder.itemView.getContext()));
                holder.timeslotTextView.setTextColor(Color.WHITE);
            } else
                ViewCompat.setBackground(holder.parentView, getUnSelectedShape(holder.parentView.getContext()));

            holder.timeslotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected slot clears the selection. Tapping any other slot
                    // replaces it, which drops the earlier choice even when that choice was under
                    // another date.
                    if (selection.equals(date + " " + time)) {
                        selection = "";
                        ViewCompat.setBackground(holder.parentView, getUnSelectedShape(holder.parentView.getContext()));
                    } else {
                        selection = date + " " + time;
                        ViewCompat.setBackground(holder.parentView, getSelectedShape(holder.itemView.getContext()));
                        holder.timeslotTextView.setTextColor(Color.WHITE);
                    }
                    // Redrawing the outer list rebuilds every grid, so the slot selected before,
                    // possibly in another date row, is drawn unselected.
                    DateTimeSlotsAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (times == null)
                return 0;
            return times.size();
        }

        class TimeSlotViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentView;
            RelativeLayout timeslotView;
            TextView timeslotTextView;

            TimeSlotViewHolder(View itemView) {
                super(itemView);
                parentView = itemView.findViewById(R.id.siq_timeslot_parent);
                timeslotView = itemView.findViewById(R.id.siq_timeslot_view);
                timeslotTextView = itemView.findViewById(R.id.siq_timeslot_text);
                timeslotTextView.setTypeface(DeviceConfig.getRegularFont());
            }
        }

        /**
         * Unselected look: 4dp rounded corners with a 1px grey outline and no fill.
         */
        private GradientDrawable getUnSelectedShape(Context context) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(DeviceConfig.dpToPx(4.0F));
            shape.setStroke(1, Color.parseColor("#545454"));
            return shape;
        }

        /**
         * Selected look: the same corner radius, filled with the theme's colorAccent, while the
         * caller sets the text white.
         */
        private GradientDrawable getSelectedShape(Context context) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(DeviceConfig.dpToPx(4.0F));
            shape.setColor(ResourceUtil.getColorAttribute(context, R.attr.colorAccent));
            return shape;
        }
    }
}
