/*
 * Shows a searchable list of time zones inside a dialog fragment and passes the row the user taps
 * to a TimeZonePicker. onCreateView makes the dialog's toolbar the activity's action bar, loads
 * the list and scrolls to the device's current zone. onQueryTextChange swaps in a filtered list,
 * and the inner adapter reads the fragment's timeZonesList field directly for both its count and
 * its rows. setTimeZonePicker has to run before any row is tapped, because the click handler calls
 * the picker directly. Picking a row or pressing home closes the screen through the activity's
 * back handling.
 */
package com.zoho.livechat.android.ui.fragments;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.ui.listener.TimeZonePicker;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

public class WidgetTimeZoneFragment extends DialogFragment implements SearchView.OnQueryTextListener {
    private TimeZonePicker timeZonePicker;

    private TimeZoneAdapter adapter;

    /**
     * Shared with TimeZoneAdapter. Filtering replaces this reference, and notifyDataSetChanged
     * then makes the adapter read the new list.
     */
    private ArrayList<Map<String, Object>> timeZonesList = new ArrayList<>();
    private Handler handler = new Handler();
    private RecyclerView tzList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.siq_fragment_timezone_picker, container, false);

        Toolbar toolbar = (Toolbar) layout.findViewById(R.id.siq_dialog_toolbar);
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.salesiq_vector_navigation_back);
        }
        // Tints the back arrow with the theme's toolbar icon colour. The null check covers the
        // case where no navigation icon was set.
        if (toolbar.getNavigationIcon() != null)
            toolbar.getNavigationIcon().setColorFilter(ResourceUtil.getColorAttribute(toolbar.getContext(), R.attr.siq_toolbar_iconcolor), PorterDuff.Mode.SRC_ATOP);

        // Called with null rather than with the trimmed, lowercased query that onQueryTextChange
        // passes.
        timeZonesList = TimeZoneUtil.getZonesList(null);

        tzList = (RecyclerView) layout.findViewById(R.id.siq_timezone_list);
        adapter = new TimeZoneAdapter();
        tzList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tzList.setAdapter(adapter);
        // Looks up the index of the device's default zone ID in the list just loaded, so the view
        // opens at the current zone.
        tzList.scrollToPosition(TimeZoneUtil.getTimeZoneIndex(timeZonesList, TimeZone.getDefault().getID()));
        // Without this, onCreateOptionsMenu is never called and the search box does not appear.
        setHasOptionsMenu(true);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever items the host activity added, so the toolbar shows only the search
        // item.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.siq_menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Keeps the search field expanded instead of showing only an icon. The magnifier icon
        // below is shrunk to zero size.
        searchView.setIconifiedByDefault(false);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        ImageView searchIcon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        searchIcon.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchAutoComplete.setTypeface(DeviceConfig.getRegularFont());
        searchAutoComplete.setHint(R.string.abc_search_hint);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Only redraws the rows. timeZonesList is not reset, so the list still holds the
                // result of the last query.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LiveChatUtil.hideKeyboard(getView());
            // Closes this screen through the activity's back handling after hiding the keyboard.
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // For example, "  Asia " becomes "asia" before the list is rebuilt. Returning false leaves
        // SearchView's default handling in place.
        timeZonesList = TimeZoneUtil.getZonesList(newText.trim().toLowerCase());
        if (adapter != null)
            adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already happens on every keystroke.
        return false;
    }

    public void setTimeZonePicker(TimeZonePicker timeZonePicker) {
        this.timeZonePicker = timeZonePicker;
    }

    class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneAdapter.TimeZoneViewHolder> {
        /**
         * Read once when the adapter is created and used to mark the device's current zone in the
         * list.
         */
        String defaultId;

        TimeZoneAdapter() {
            defaultId = TimeZone.getDefault().getID();
        }

        @Override
        public TimeZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TimeZoneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_timezone, parent, false));
        }

        @Override
        public void onBindViewHolder(TimeZoneViewHolder holder, int position) {
            // position indexes the current timeZonesList, the same list getItemCount measures, so
            // both stay in step after a filter.
            holder.render(timeZonesList.get(position));
        }

        @Override
        public int getItemCount() {
            return timeZonesList.size();
        }

        class TimeZoneViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView descView;

            public TimeZoneViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.siq_tz_title);
                titleView.setTypeface(DeviceConfig.getRegularFont());
                descView = itemView.findViewById(R.id.siq_tz_offset);
                descView.setTypeface(DeviceConfig.getRegularFont());
            }

            public void render(final Map<String, Object> tzInfo) {
                // tzInfo is read under the keys "name", "id" and "gmt", each turned into a string
                // by LiveChatUtil.getString.
                String text = LiveChatUtil.getString(tzInfo.get("name"));
                // The ID comparison ignores case. A matching row's name is wrapped in the
                // "current" string resource.
                if (defaultId.equalsIgnoreCase(LiveChatUtil.getString(tzInfo.get("id")))) {
                    text = getString(R.string.livechat_widgets_timezone_current, text);
                }
                titleView.setText(text);
                descView.setText(LiveChatUtil.getString(tzInfo.get("gmt")));
                // The listener is set again on every bind so that a recycled row sends its own
                // map, not the one it showed before.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delivers the selection first, then hides the keyboard and closes the
                        // screen.
                        timeZonePicker.onTimeZoneSelect(tzInfo);
                        LiveChatUtil.hideKeyboard(itemView);
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }
}
