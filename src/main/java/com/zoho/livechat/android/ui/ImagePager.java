package com.zoho.livechat.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.zoho.livechat.android.ui.customviews.CustomViewPager;

/**
 * Pager of the full-screen chat image viewer; paging is switched off while an image is zoomed.
 */
public class ImagePager extends CustomViewPager {

    public ImagePager(Context context) {
        super(context);
    }

    public ImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
