package com.zoho.livechat.android.ui.listener;

/**
 * Handed to the image pager adapter by the screen that previews chat images.
 */
public interface PreviewImageListener {
}
