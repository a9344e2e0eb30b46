/*
 * Renders a shared resource card with its type, its title, and the name and picture of whoever
 * last modified it, or of its creator when no modifier is set. The constructor sizes the card,
 * sets its background and colors the texts from theme attributes. render fills these from the
 * message meta and sets a tap handler that opens the resource in the current activity. The picture
 * comes from a file on disk when the cache knows the operator; otherwise it is downloaded, shown,
 * and the operator is added to the cache once it loads.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.listeners.OpenArticleListener;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.listener.FileDownloadingListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.io.File;
import java.util.Hashtable;

public class MessagesResourceSharingViewHolder extends MessagesBaseViewHolder implements View.OnClickListener  {

    private LinearLayout resourceParent;
    private LinearLayout resourceLayout;
    private TextView resource_type, resourceTitle;
    private ImageView creatorProfileIcon;
    private TextView creatorName;
    private MessagesItemClickListener itemClickListener;
    private MessagesWidgetListener listener;

    public MessagesResourceSharingViewHolder(View itemView, boolean isRightAligned, MessagesWidgetListener widgetListener, MessagesItemClickListener msgListener) {
        super(itemView, isRightAligned);
        // The widget listener is handed to the base holder and also kept in this holder's own
        // field.
        super.setWidgetListener(widgetListener);
        listener = widgetListener;
        itemClickListener = msgListener;
        resourceParent = itemView.findViewById(R.id.resourceview_parent);
        resourceParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.MATCH_PARENT));
        resourceLayout = itemView.findViewById(R.id.resourceview_layout);
        resourceLayout.setBackground(ResourceUtil.getBackgroundShape(0, ResourceUtil.getColorAttribute(resourceLayout.getContext(), R.attr.siq_backgroundcolor), DeviceConfig.dpToPx(12), 0, Color.WHITE));

        resource_type = itemView.findViewById(R.id.resource_type);
        resource_type.setTextColor(ResourceUtil.getColorAttribute(resource_type.getContext(), R.attr.colorAccent));
        resource_type.setTypeface(DeviceConfig.getMediumFont());

        resourceTitle = itemView.findViewById(R.id.resource_title);
        resourceTitle.setTextColor(ResourceUtil.getColorAttribute(resourceTitle.getContext(), android.R.attr.textColorPrimary));
        resourceTitle.setTypeface(DeviceConfig.getMediumFont());

        creatorProfileIcon = itemView.findViewById(R.id.creator_profile_icon);
        creatorName = itemView.findViewById(R.id.creator_name);
        creatorName.setTextColor(ResourceUtil.getColorAttribute(creatorName.getContext(), android.R.attr.textColorSecondary));
        creatorName.setTypeface(DeviceConfig.getRegularFont());
    }

    /**
     * Texts are filled only when the meta and its resource type exist, while the click handler is
     * set in every case and checks the resource id itself.
     */
    public void render(SalesIQChat chat, SalesIQMessage msg, boolean isIncoming) {
        super.render(chat, msg, isIncoming);
        final SalesIQMessageMeta messageMeta = msg.getMetaInfo();
        if(messageMeta != null && messageMeta.getResourceType() != null) {
            // The last modifier wins over the creator, so an edited resource shows its editor;
            // with neither, the name and picture keep what the recycled holder last showed.
            if(messageMeta.getLastModifier() != null) {
                Hashtable modifier = messageMeta.getLastModifier();
                creatorName.setText(LiveChatUtil.getString(modifier.get("name")));
                loadOperatorImage(LiveChatUtil.getString(modifier.get("id")));
            } else if(messageMeta.getCreator() != null) {
                Hashtable creatorInfo = messageMeta.getCreator();
                creatorName.setText(LiveChatUtil.getString(creatorInfo.get("name")));
                loadOperatorImage(LiveChatUtil.getString(creatorInfo.get("id")));
            }

            // Only the first letter is upper-cased: "ARTICLE" or "article" becomes "Article".
            resource_type.setText(messageMeta.getResourceType().substring(0, 1).toUpperCase() + messageMeta.getResourceType().substring(1).toLowerCase());
            resourceTitle.setText(messageMeta.getResourceTitle());

        }
        // The handler captures messageMeta as final, so a tap opens the resource of the message
        // that was bound when render ran.
        resourceParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(messageMeta != null && messageMeta.getResourceID() != null) {
                    // The activity comes from the application manager, not from the view's
                    // context; the success and failure callbacks do nothing.
                    LiveChatUtil.openResource(ZohoLiveChat.getApplicationManager().getCurrentActivity(), messageMeta.getResourceID(), messageMeta.getResourceTitle(), messageMeta.getCreatedTime(), messageMeta.getLastModifiedTime(), new OpenArticleListener() {
                        @Override
                        public void onSuccess() { }

                        @Override
                        public void onFailure(int errorCode, String message) { }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The placeholder is always set first, so a recycled row does not show the previous operator's
     * picture while the new one loads.
     */
    private void loadOperatorImage(final String operatorID) {
        creatorProfileIcon.getBackground().setColorFilter(ResourceUtil.getColorAttribute(creatorProfileIcon.getContext(), R.attr.siq_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        // The dark placeholder is used when the theme name equals "DARK" in any case; any other
        // theme name gets the light one.
        Drawable dummyImage = "DARK".equalsIgnoreCase(ResourceUtil.getthemename(creatorProfileIcon.getContext()))?
                AppCompatResources.getDrawable(creatorProfileIcon.getContext(), R.drawable.salesiq_operator_default_dark):
                AppCompatResources.getDrawable(creatorProfileIcon.getContext(), R.drawable.salesiq_operator_default_light);
        // Operator pictures are cached in memory only, decoded as RGB_565 and drawn as a circle.
        final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer()).build();

        creatorProfileIcon.setImageDrawable(dummyImage);
        creatorProfileIcon.setTag(R.id.creator_profile_icon, operatorID);

        if (operatorID != null) {
            // The file is resolved before any download so the completion callback can load the
            // same file.
            File imagefile = ImageUtils.INSTANCE.getFileFromDisk(operatorID);
            // Both checks must pass: a cache entry whose file is gone, or a file with no cache
            // entry, leads to a new download.
            if (SalesIQCache.isUserImageAvailable(operatorID) && imagefile.exists()) {
                ImageLoader.getInstance().displayImage(LiveChatUtil
                        .getFilePathForImageloader(imagefile), creatorProfileIcon, displayImageOptions);
            } else {
                // Downloads the operator image URL, passing operatorID as its key; progress, start
                // and failure are ignored, so a failed download leaves the placeholder in place.
                FileDownloader.getInstance().downloadFile(UrlUtil
                        .getOperatorImageUrl(operatorID), operatorID, 0, new FileDownloadingListener() {
                    @Override
                    public void onProgressUpdate(int percentage, int total) {
                    }

                    @Override
                    public void onDownloadStarted() {
                    }

                    @Override
                    public void onDownloadComplete() {
                        if (!operatorID.equals(creatorProfileIcon.getTag(R.id.creator_profile_icon))) {
                            return;
                        }
                        ImageLoader.getInstance().displayImage(LiveChatUtil
                                .getFilePathForImageloader(imagefile), creatorProfileIcon, displayImageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // The operator is recorded only after a successful load, so later
                                // renders take the disk path and skip the download.
                                SalesIQCache.addUser(operatorID);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
                    }

                    @Override
                    public void onDownloadFailed() {
                    }
                });
            }
        }
    }
}
