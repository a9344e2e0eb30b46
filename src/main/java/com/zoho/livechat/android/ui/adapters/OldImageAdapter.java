/*
 * Pages through chat message images in a ViewPager, building one ImageFragment per message id from
 * that message's file name and send time in SIQ_MESSAGES. Fragments are cached by position in
 * imageFragmentMap from getItem until destroyItem, and the page the pager marks as primary is kept
 * in mCurrentView. The bottom-bar visibility flag is pushed to the action bar, the current page
 * and every cached fragment, so neighbouring pages already match when swiped to. shareImage finds
 * the current page's file on disk and offers it through a share chooser.
 */
package com.zoho.livechat.android.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.fragments.ImageFragment;
import com.zoho.livechat.android.ui.listener.PreviewImageListener;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Adapter to hold and show ImageFragment pages in a ViewPager
 */
public class OldImageAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Last requested visibility, written by both setters and applied to every cached page.
     */
    public boolean isbottomvisible = false;
    private ImageFragment mCurrentView;
    /**
     * Keyed by pager position, it holds only the fragments the pager currently keeps alive.
     */
    private HashMap<Integer, ImageFragment> imageFragmentMap = new HashMap<>();
    /**
     * One message id per page, in page order.
     */
    private ArrayList<Integer> imagesidlist = new ArrayList<>();
    private Activity activity;
    private PreviewImageListener listener;

    public OldImageAdapter(FragmentManager fm, Activity ctx, ArrayList<Integer> imagesidlist, PreviewImageListener listener) {
        super(fm);
        this.imagesidlist = imagesidlist;
        this.activity = ctx;
        this.listener = listener;
        imageFragmentMap.clear();
    }

    @Override
    public Fragment getItem(int i) {

        // Returns the cached fragment for this position instead of building a second one.
        if (imageFragmentMap.containsKey(Integer.valueOf(i))) {
            return imageFragmentMap.get(Integer.valueOf(i));
        }
        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        // The id is always passed; fname and time are added only when the message row is found.
        bundle.putString("id", String.valueOf(imagesidlist.get(i)));
        Cursor cursor = CursorUtility.INSTANCE.executeQuery("SIQ_MESSAGES", null, "_id=?", new String[]{String.valueOf(imagesidlist.get(i))}, null, null, null, null);
        if (cursor.moveToNext()) {
            SalesIQMessage message = new SalesIQMessage(cursor);
            bundle.putString("fname", message.getAttachmentInfo().getfName());
            bundle.putLong("time", message.getStime());
        }
        cursor.close();
        imageFragment.setArguments(bundle);
        imageFragmentMap.put(Integer.valueOf(i), imageFragment);
        return imageFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Drops the cache entry so visibility updates skip fragments the pager has released.
        imageFragmentMap.remove(Integer.valueOf(position));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
        // so a list given to changeList is rebuilt instead of showing old pages.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return imagesidlist.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly, and the last call identifies the visible page used by
        // the visibility setters and shareImage.
        mCurrentView = (ImageFragment) object;
    }

    /**
     * Only swaps the list; the pager rebuilds its pages after notifyDataSetChanged is called.
     */
    public void changeList(ArrayList<Integer> idlist) {
        this.imagesidlist = idlist;
    }

    /**
     * Shows or hides the action bar at once, then applies the flag without animation to the
     * current page and to each cached fragment; a failed cast or a missing action bar is logged
     * instead of crashing.
     */
    public void setBottomVisibleWithoutAnim(boolean isbottomvisible) {
        try {
            this.isbottomvisible = isbottomvisible;
           if(isbottomvisible){
               ((AppCompatActivity)activity).getSupportActionBar().show();
            }
            else{
               ((AppCompatActivity)activity).getSupportActionBar().hide();
            }
            // Stays null until the pager has chosen a primary page.
            if ((mCurrentView) != null) {
                mCurrentView.setBottomVisibleWithoutAnim(isbottomvisible);
            }
            try {
                Iterator<Integer> iterator = imageFragmentMap.keySet().iterator();
                while (iterator.hasNext()) {
                    int position = iterator.next();
                    ImageFragment view = imageFragmentMap.get(Integer.valueOf(position));
                    if (view != null) {
                        view.setBottomVisibleWithoutAnim(this.isbottomvisible);
                    }
                }
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        }catch(Exception e){
            LiveChatUtil.log(e);
        }

    }

    /**
     * Cached pages switch instantly while only the visible page animates, so off-screen pages are
     * already correct when swiped to.
     */
    public void setBottomVisible(boolean isbottomvisible) {
        try {
            this.isbottomvisible = isbottomvisible;
            try {
                Iterator<Integer> iterator = imageFragmentMap.keySet().iterator();
                while (iterator.hasNext()) {
                    int position = iterator.next();
                    ImageFragment view = imageFragmentMap.get(Integer.valueOf(position));
                    if (view != null) {
                        view.setBottomVisibleWithoutAnim(this.isbottomvisible);
                    }
                }
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }

            mCurrentView.setBottomVisible(this.isbottomvisible);
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    /**
     * Maps the current fragment's id back to its index, reloads that message, and rebuilds the
     * on-disk file name from its name and send time; nothing is shared unless the file exists.
     */
    public void shareImage() {
        Cursor cursor = null;
        try {
            int position = imagesidlist.indexOf(LiveChatUtil.getInteger(mCurrentView.id_2));
            cursor = CursorUtility.INSTANCE.executeRawQuery("SELECT * FROM SIQ_MESSAGES WHERE _id = '" + imagesidlist.get(position) + "'");
            if (cursor.moveToNext()) {
                SalesIQMessage message = new SalesIQMessage(cursor);
                String imagename = message.getAttachmentInfo().getfName();
                File f = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(imagename, message.getStime()));
                if (f.exists()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".siqfileprovider", f);
                    } else {
                        uri = Uri.fromFile(f);
                    }
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.livechat_messages_shareimage)));
                }
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        } finally {
            // Runs after success or failure, so the cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

}
