/*
 * Displays a shared location as a map image with the address text under it, and opens a maps
 * search when the card is tapped. The constructor sizes the card and paints its background with
 * the accent color. render reads lat, lng and image from the message's card data and loads the
 * image. The maps URL is built only at click time from the captured coordinates and the message
 * text.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.RoundedTopCorner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

public class MessagesLocationViewHolder extends MessagesBaseViewHolder {

	private LinearLayout locationParent;

	private LinearLayout locationBGLayout;
	private ImageView locationMapImage;
	private TextView locationAddress;

	public MessagesLocationViewHolder(View itemView, boolean isRightAligned) {
		super(itemView, isRightAligned);
		locationParent = itemView.findViewById(R.id.siq_msg_location);
		locationParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth() , RelativeLayout.LayoutParams.WRAP_CONTENT));

		locationBGLayout = itemView.findViewById(R.id.siq_msg_location_bg);
		locationBGLayout.setBackgroundColor(ResourceUtil.fetchAccentColor(itemView.getContext()));
		locationMapImage = itemView.findViewById(R.id.siq_location_image);
		locationAddress = itemView.findViewById(R.id.siq_location_text);

		locationAddress.setTypeface(DeviceConfig.getRegularFont());
	}

	public void render(SalesIQChat chat, final SalesIQMessage msg, boolean isRightAligned){
		super.render(chat, msg, isRightAligned);
		// The card value is cast to a Hashtable without a check, so render relies on location
		// messages carrying that shape.
		Hashtable value = (Hashtable) msg.getMetaInfo().getCardData().getValue();
		final String lat = LiveChatUtil.getString(value.get("lat"));
		final String lng = LiveChatUtil.getString(value.get("lng"));
		String mapImage = LiveChatUtil.getString(value.get("image"));

		// Map images are cached in memory and on disk, decoded as RGB_565, and drawn with 12 dp
		// rounded top corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedTopCorner(DeviceConfig.dpToPx(12)))
				.build();
		ImageLoader.getInstance().displayImage(mapImage, locationMapImage, options);
		locationAddress.setText(msg.getText());

		locationParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StringBuilder uriBuilder = new StringBuilder();
				uriBuilder.append("https://maps.google.com/maps?");
				uriBuilder.append("q=");
				// If encoding fails the query text is left out and the URL still ends with the
				// coordinates.
				try {
					uriBuilder.append(URLEncoder.encode(msg.getText(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					LiveChatUtil.log(e);
				}

				uriBuilder.append("@").append(lat).append(",").append(lng);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBuilder.toString()));
				// The activity starts only when some app resolves the view intent; if none does,
				// the tap does nothing.
				if (intent.resolveActivity(itemView.getContext().getPackageManager()) != null) {
					itemView.getContext().startActivity(intent);
				}
			}
		});
	}
	
}
