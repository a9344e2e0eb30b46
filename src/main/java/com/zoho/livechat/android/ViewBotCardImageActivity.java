/*
 * Inflates the layout and makes the toolbar's back arrow act like the system back action. It sets
 * up a black zoomable image view with a matrix scale type, then fills the title, subtitle and
 * image from the launching intent's extras.
 */
package com.zoho.livechat.android;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.ui.activities.SalesIQBaseActivity;
import com.zoho.livechat.android.ui.customviews.ZoomableImageView;

/**
 * Shows a bot card's image (extra "IMAGEURI") full screen and zoomable, titled with its sender
 * ("IMAGEDNAME") and time ("IMAGETIME").
 */
public class ViewBotCardImageActivity extends SalesIQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siq_activity_botcard_image);
        Toolbar toolbar = findViewById(R.id.siq_chatimagesview_toolbar);
        toolbar.setNavigationIcon(R.drawable.salesiq_vector_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ZoomableImageView imageView = findViewById(R.id.imageview_viewpager);
        imageView.setBackgroundColor(Color.BLACK);
        // The MATRIX scale type lets the zoomable view control scaling and panning through its
        // image matrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.resetIsCenter();
        Bundle extras = getIntent().getExtras();
        // With no extras, the screen stays open with an empty toolbar and no image.
        if (extras != null) {
            toolbar.setTitle(extras.getString("IMAGEDNAME"));
            // getLong gives 0 when IMAGETIME is missing, so the time > 0 check leaves out the
            // subtitle.
            long time = extras.getLong("IMAGETIME");
            if (time > 0) {
                // The subtitle is the medium date, a comma, and then the time, each in the
                // device's locale and 12- or 24-hour setting.
                toolbar.setSubtitle(DateFormat.getMediumDateFormat(this).format(time) + ", " + DateFormat.getTimeFormat(this).format(time));
            }
            // The image loader loads the image from IMAGEURI into the view in the background.
            ImageLoader.getInstance().displayImage(extras.getString("IMAGEURI"), imageView);
        }
    }
}
