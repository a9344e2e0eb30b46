/*
 * Backs a swipeable image preview pager, with one zoomable page per chat image. Each page finds
 * its image file on disk from the file name and time. It shows the image through Universal Image
 * Loader only when the file is at least the recorded size. Pages are never kept across data
 * changes, so calling changeList and then notifyDataSetChanged rebuilds every page.
 */
package com.zoho.livechat.android.ui.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.ChatImageItem;
import com.zoho.livechat.android.ui.customviews.ZoomableImageView;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<ChatImageItem> imagesItemList;


    public boolean isbottomvisible = false;
    LayoutInflater inflater;


    public ImageAdapter(Activity activity,
                        ArrayList<ChatImageItem> imagesItemList) {
        this.activity = activity;
        this.imagesItemList = imagesItemList;
    }

    @Override
    public int getCount() {
        return imagesItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = null;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            viewLayout = inflater.inflate(R.layout.siq_chat_image_preview, container, false);
            ZoomableImageView viewPagerImage = viewLayout.findViewById(R.id.imageview_viewpager);

            viewPagerImage.setScaleType(ImageView.ScaleType.MATRIX);
            viewPagerImage.resetIsCenter();

            String fname = imagesItemList.get(position).getFname();
            final long itemTime = imagesItemList.get(position).getTime();
            long fsize = imagesItemList.get(position).getSize();
            // Images are cached in memory and on disk, rotated from EXIF data, and decoded as
            // RGB_565, which takes 2 bytes per pixel instead of 4.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            File imageFile = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(fname, itemTime));
            // A file shorter than the recorded size is treated as not fully downloaded, and its
            // page is added with no image loaded. For example, 40,000 bytes on disk against a
            // recorded size of 120,000 shows nothing.
            if (imageFile.length() >= fsize) {
                ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(imageFile), viewPagerImage, options);
            }
            container.addView(viewLayout);
        }

        return viewLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-create every page on
        // notifyDataSetChanged instead of keeping the existing ones.
        return PagerAdapter.POSITION_NONE;

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    public void changeList(ArrayList<ChatImageItem> imagesitemlist) {
        // Only swaps the reference, so the pager sees the new list after notifyDataSetChanged is
        // called.
        this.imagesItemList = imagesitemlist;
    }

}
