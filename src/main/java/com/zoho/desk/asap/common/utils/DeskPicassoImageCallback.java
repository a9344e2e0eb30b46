/*
 * A Picasso load callback that switches between an ImageView and a placeholder view. On error, or
 * when the ImageView's logo_img_id tag no longer equals the tag expected at load time, it clears
 * the image and shows the placeholder. Otherwise it shows the image.
 */
package com.zoho.desk.asap.common.utils;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.zoho.desk.common.asap.base.R;

public class DeskPicassoImageCallback implements Callback {

    private ImageView imageView;
    private View placeholderView;
    private String expectedTag;

    DeskPicassoImageCallback(ImageView imageView, View placeholderView, String expectedTag) {
        this.imageView = imageView;
        this.placeholderView = placeholderView;
        this.expectedTag = expectedTag;
    }

    @Override
    public void onError() {
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        String actualTag = (String) imageView.getTag(R.id.logo_img_id);

        // If the tag was changed for another image while this load ran, this result is treated as
        // stale. A null expectedTag always ends on the placeholder.
        if (expectedTag != null && expectedTag.equals(actualTag)) {
            placeholderView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }

    }

}
