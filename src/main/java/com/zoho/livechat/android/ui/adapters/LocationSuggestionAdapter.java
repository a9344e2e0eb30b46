/*
 * Binds location suggestions into RecyclerView rows, showing a header above the first row only and
 * taking each row's title from the first non-empty address part. Each row measures its
 * straight-line distance from the centre given at construction. Rows beyond the radius are drawn
 * in disabled colours and ignore taps, while nearer rows forward a tap to the registered listener.
 * The list can be replaced with updateData, and the listener may be set at any time because each
 * tap reads the field when it fires.
 */
package com.zoho.livechat.android.ui.adapters;

import android.graphics.PorterDuff;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.LocationSuggestion;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;

public class LocationSuggestionAdapter extends RecyclerView.Adapter<LocationSuggestionAdapter.LocationSuggestionViewHolder> {
    /**
     * Rows to show; a null list is reported as zero rows, so onBindViewHolder is never reached
     * with it.
     */
    private ArrayList<LocationSuggestion> locationSuggestions;
    /**
     * Fixed centre from which every suggestion's distance is measured.
     */
    private LatLng latLng;
    /**
     * Compared as radius / 1000 against a distance in kilometres, so it is read as metres.
     */
    private double radius;
    private LocationSuggestionClickListener suggestionClickListener;

    public LocationSuggestionAdapter(ArrayList<LocationSuggestion> locationSuggestions, LatLng latLng, double radius) {
        this.locationSuggestions = locationSuggestions;
        this.latLng = latLng;
        this.radius = radius;
    }

    @Override
    public LocationSuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationSuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_location_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(LocationSuggestionViewHolder holder, int position) {
        final LocationSuggestion locationSuggestion = locationSuggestions.get(position);

        // Visibility is set on every bind because a recycled holder keeps the state of whatever
        // position it showed before.
        if (position == 0) {
            holder.headerView.setVisibility(View.VISIBLE);
        } else {
            holder.headerView.setVisibility(View.GONE);
        }

        // Fallback order is address line, city, state, then country; for example an empty address
        // line and a city of "Oslo" gives the title "Oslo".
        if(locationSuggestion.getAddressline() != null && locationSuggestion.getAddressline().length() > 0){
            holder.placeTitleView.setText(locationSuggestion.getAddressline());
        }else if(locationSuggestion.getCity() != null && locationSuggestion.getCity().length() > 0){
            holder.placeTitleView.setText(locationSuggestion.getCity());
        }else if(locationSuggestion.getState() != null && locationSuggestion.getState().length() > 0){
            holder.placeTitleView.setText(locationSuggestion.getState());
        }else if(locationSuggestion.getCountry() != null && locationSuggestion.getCountry().length() > 0){
            holder.placeTitleView.setText(locationSuggestion.getCountry());
        }else{
            // Setting empty text clears a title left over from a recycled row.
            holder.placeTitleView.setText("");
        }

        String address = locationSuggestion.getLabel();
        holder.placeAddressView.setText(address);

        Location loc1 = new Location("point A");
        loc1.setLatitude(latLng.latitude);
        loc1.setLongitude(latLng.longitude);

        Location loc2 = new Location("point B");
        // Coordinates arrive as strings, and parseDouble throws on null or non-numeric text.
        loc2.setLatitude(Double.parseDouble(locationSuggestion.getLat()));
        loc2.setLongitude(Double.parseDouble(locationSuggestion.getLng()));

        // distanceTo returns metres, so 2500 m becomes 2.5 km here.
        float distance = loc1.distanceTo(loc2) / 1000;

        // The comparison is strict: with radius 2000, a place 2.5 km away is disabled, while one
        // exactly 2.0 km away stays enabled.
        if(distance > (radius / 1000)){
            // The handler is cleared because a recycled holder may still carry the click handler
            // of an earlier enabled row.
            holder.placeLayout.setOnClickListener(null);
            holder.placeTitleView.setTextColor(ResourceUtil.getColorAttribute(holder.placeTitleView.getContext(), R.attr.siq_chat_location_title_disabled_textcolor));
            holder.placeAddressView.setTextColor(ResourceUtil.getColorAttribute(holder.placeAddressView.getContext(), R.attr.siq_chat_location_subtitle_disabled_textcolor));
            holder.placeImageView.setColorFilter(ResourceUtil.getColorAttribute(holder.placeImageView.getContext(), R.attr.siq_chat_location_disabled_iconcolor));
        }else{
            holder.placeTitleView.setTextColor(ResourceUtil.getColorAttribute(holder.placeTitleView.getContext(), R.attr.siq_chat_location_title_textcolor));
            holder.placeAddressView.setTextColor(ResourceUtil.getColorAttribute(holder.placeAddressView.getContext(), R.attr.siq_chat_location_subtitle_textcolor));
            holder.placeImageView.setColorFilter(ResourceUtil.getColorAttribute(holder.placeImageView.getContext(), R.attr.siq_chat_location_iconcolor));
            // The suggestion captured here is the one bound to this row, and the listener is
            // looked up only when the tap happens.
            holder.placeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (suggestionClickListener != null) {
                        suggestionClickListener.OnSuggestionClick(locationSuggestion);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (locationSuggestions == null) {
            return 0;
        }
        return locationSuggestions.size();
    }

    /**
     * Stores the given list reference itself; notifyDataSetChanged rebinds every row, so header,
     * title and enabled state are all recomputed.
     */
    public void updateData(ArrayList<LocationSuggestion> locationSuggestions) {
        this.locationSuggestions = locationSuggestions;
        notifyDataSetChanged();
    }

    public void setSuggestionClickListener(LocationSuggestionClickListener suggestionClickListener) {
        this.suggestionClickListener = suggestionClickListener;
    }

    /**
     * Looks up the row's views once and applies fonts and the icon background tint, which stay the
     * same across rebinds.
     */
    class LocationSuggestionViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout headerView;
        private TextView headerTextView;
        private LinearLayout placeLayout;
        private ImageView placeImageView;
        private RelativeLayout placeImageLayout;
        private TextView placeTitleView;
        private TextView placeAddressView;

        public LocationSuggestionViewHolder(View v) {
            super(v);
            headerView = v.findViewById(R.id.siq_location_sug_header);
            headerTextView = v.findViewById(R.id.siq_location_sug_header_text);
            headerTextView.setTypeface(DeviceConfig.getMediumFont());

            placeLayout = v.findViewById(R.id.siq_location_sug_place_layout);
            placeImageView = v.findViewById(R.id.siq_location_sug_image);
            placeImageLayout = v.findViewById(R.id.siq_location_sug_image_layout);
            // SRC_ATOP paints the theme colour over the background drawable's existing pixels
            // only, so its shape is kept.
            placeImageLayout.getBackground().setColorFilter(ResourceUtil.getColorAttribute(placeImageLayout.getContext(), R.attr.siq_chat_location_icon_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
            placeTitleView = v.findViewById(R.id.siq_location_sug_place_title);
            placeTitleView.setTypeface(DeviceConfig.getRegularFont());
            placeAddressView = v.findViewById(R.id.siq_location_sug_place_address);
            placeAddressView.setTypeface(DeviceConfig.getRegularFont());
        }
    }

    /**
     * Receives taps only on suggestions within the radius.
     */
    public interface LocationSuggestionClickListener {
        void OnSuggestionClick(LocationSuggestion locationSuggestion);
    }
}
