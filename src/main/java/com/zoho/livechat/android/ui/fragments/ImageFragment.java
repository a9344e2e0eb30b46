/*
 * One pager page that loads a chat image from disk into a zoomable view and shows its file name as
 * a caption. The file is located from the "fname" and "time" arguments through ImageUtils, and
 * nothing is displayed if it is not on disk. bottomVisible keeps the caption state, so a value set
 * before the view exists is applied when onCreateView runs.
 */
package com.zoho.livechat.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.customviews.ZoomableImageView;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;

/**
 * One page of the image pager: the chat image message ("id", its _id) whose file the "fname" and
 * "time" arguments name, zoomable, with its caption bar shown or hidden with the screen's toolbar.
 */
public class ImageFragment extends Fragment {

    /**
     * Set from the "id" argument; stays null when the fragment has no arguments.
     */
    public String id_2;

    private TextView captionView;
    private boolean bottomVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.siq_chat_image_preview, container, false);
        ZoomableImageView imageView = view.findViewById(R.id.imageview_viewpager);
        // Matrix scale type, so the image is placed by the view's own matrix rather than a fixed
        // fit.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.resetIsCenter();
        captionView = view.findViewById(R.id.siq_image_caption);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id_2 = bundle.getString("id");
            String fname = bundle.getString("fname");
            File imageFile = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(fname, bundle.getLong("time")));
            // Only an existing file is handed to the image loader; the caption is still set.
            if (imageFile.exists()) {
                ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(imageFile), imageView);
            }
            captionView.setText(fname);
        }
        // Applies the stored state with no animation, since the view is new.
        setBottomVisibleWithoutAnim(bottomVisible);
        return view;
    }

    public void setBottomVisible(final boolean visible) {
        bottomVisible = visible;
        if (captionView != null) {
            // Made visible first so a fade-in shows even when the caption was GONE. The end action
            // reads bottomVisible when the fade ends, so a later call that shows the caption again
            // wins over an older hide animation.
            captionView.setVisibility(View.VISIBLE);
            captionView.animate().alpha(visible ? 1f : 0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    captionView.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void setBottomVisibleWithoutAnim(boolean visible) {
        bottomVisible = visible;
        if (captionView != null) {
            // Alpha reset to 1 because an earlier fade-out may have left it at 0, which would keep
            // a VISIBLE caption unseen.
            captionView.setAlpha(1f);
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
