/*
 * A full-screen picker that geocodes the typed text on a background thread and lists up to ten
 * matching addresses. Tapping one reports it to the LocationWidgetPicker and pops the back stack.
 * The widget's centre and radius come from the "data" argument's input card and go to the
 * suggestion adapter; without them the centre is 0,0 and the radius Double.MAX_VALUE.
 * searchGeneration is bumped on every text change and checked on the UI thread, so only the latest
 * search's results are shown.
 */
package com.zoho.livechat.android.ui.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.LocationSuggestion;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.adapters.LocationSuggestionAdapter;
import com.zoho.livechat.android.ui.listener.LocationWidgetPicker;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * The location widget's picker: the visitor searches a place by name and picks one of the places
 * found within the widget's radius of its centre.
 */
public class WidgetLocationDialogFragment extends Fragment {

    /**
     * May be null; a pick then only closes the screen.
     */
    private LocationWidgetPicker locationWidgetPicker;
    private LocationSuggestionAdapter suggestionAdapter;
    private int searchGeneration;

    public void setLocationWidgetPicker(LocationWidgetPicker locationWidgetPicker) {
        this.locationWidgetPicker = locationWidgetPicker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.siq_dialog_fragment_location, container, false);
        // Clickable so taps on empty areas are consumed here instead of reaching the view
        // underneath.
        view.setClickable(true);
        Toolbar toolbar = view.findViewById(R.id.siq_location_toolbar);
        toolbar.setTitle(R.string.livechat_widgets_location_select);
        toolbar.setNavigationIcon(R.drawable.salesiq_vector_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        LatLng center = new LatLng(0, 0);
        double radius = Double.MAX_VALUE;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("data") != null) {
            SalesIQMessageMeta.InputCard inputCard = new SalesIQMessageMeta((Hashtable) HttpDataWraper.getObject(bundle.getString("data"))).getInputCard();
            // The centre needs both latitude and longitude; a radius without a centre is ignored
            // and the unlimited default stays.
            if (inputCard != null && inputCard.getLatitude() != null && inputCard.getLongitude() != null) {
                center = new LatLng(Double.parseDouble(inputCard.getLatitude()), Double.parseDouble(inputCard.getLongitude()));
                if (inputCard.getRadius() != null) {
                    radius = Double.parseDouble(inputCard.getRadius());
                }
            }
        }
        RecyclerView suggestionsView = view.findViewById(R.id.siq_location_suggestions);
        suggestionsView.setLayoutManager(new LinearLayoutManager(getContext()));
        suggestionAdapter = new LocationSuggestionAdapter(new ArrayList<LocationSuggestion>(), center, radius);
        suggestionAdapter.setSuggestionClickListener(new LocationSuggestionAdapter.LocationSuggestionClickListener() {
            @Override
            public void OnSuggestionClick(LocationSuggestion suggestion) {
                // The pick is sent as a table with "type" "location" and a "value" table holding
                // "lat" and "lng" as strings, with the suggestion's label as the display text.
                Hashtable<String, Object> widgetData = new Hashtable<>();
                widgetData.put("type", "location");
                Hashtable<String, String> value = new Hashtable<>();
                value.put("lat", suggestion.getLat());
                value.put("lng", suggestion.getLng());
                widgetData.put("value", value);
                if (locationWidgetPicker != null) {
                    locationWidgetPicker.onLocationPicked(suggestion.getLabel(), widgetData);
                }
                close();
            }
        });
        suggestionsView.setAdapter(suggestionAdapter);
        EditText searchView = view.findViewById(R.id.siq_location_search);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search; after trimming, "  a " counts as one character.
                search(s.toString().trim());
            }
        });
        return view;
    }

    private void search(final String query) {
        // Incremented before the early return so even a shortened query invalidates a search still
        // running. For example, typing "pa" starts generation 5; deleting to "p" makes it 6 and
        // empties the list, and the late results of 5 are dropped.
        final int generation = ++searchGeneration;
        // Under two characters no lookup is made and the list is emptied.
        if (query.length() < 2 || getContext() == null) {
            suggestionAdapter.updateData(new ArrayList<LocationSuggestion>());
            return;
        }
        // Created on the UI thread while the context is known to be non-null; the blocking lookup
        // runs on a new thread.
        final Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LocationSuggestion> suggestions = new ArrayList<>();
                try {
                    // At most 10 results; a null list is treated as empty.
                    List<Address> addresses = geocoder.getFromLocationName(query, 10);
                    for (Address address : addresses != null ? addresses : new ArrayList<Address>()) {
                        // Uses the first address line when the address has any, otherwise the
                        // feature name.
                        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
                        suggestions.add(new LocationSuggestion(address.getFeatureName(), address.getLocality(), address.getAdminArea(), address.getCountryName(), line, String.valueOf(address.getLatitude()), String.valueOf(address.getLongitude())));
                    }
                } catch (Exception e) {
                    // A failed lookup is logged and the empty list is still posted, which clears
                    // older results.
                    LiveChatUtil.log(e);
                }
                // Skipped if the fragment has left its activity meanwhile.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The write in search and this read both happen on the UI thread, so
                            // the plain int needs no locking.
                            if (generation == searchGeneration) {
                                suggestionAdapter.updateData(suggestions);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void close() {
        // The keyboard is hidden before popping so it does not stay over the previous screen.
        LiveChatUtil.hideKeyboard(getView());
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
