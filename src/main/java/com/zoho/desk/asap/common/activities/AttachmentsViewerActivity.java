/*
 * Shows a swipeable full-screen pager of attachments passed as JSON in the launching intent, one
 * AttachmentPreviewFragment per attachment, opening at attachmentPos. The toolbar title and
 * subtitle follow the selected page through pageChangeListener. The attachId, attachId2 and
 * attachType extras are passed unchanged to every preview fragment. The list must be parsed before
 * the adapter is attached, because getCount and getItem both read it.
 */
package com.zoho.desk.asap.common.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.common.fragments.AttachmentPreviewFragment;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.common.asap.base.R;

import java.util.ArrayList;

public class AttachmentsViewerActivity extends DeskBaseActivity {

    private ViewPager viewPager;
    private ArrayList<ASAPAttachment> attachments;
    private String attachId;
    private String attachId2;
    private boolean initialized;
    /**
     * Defaults apply until onCreate reads the intent; a missing extra keeps attachType 1 and
     * attachmentPos 0.
     */
    private int attachType = 1;
    private int attachmentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments_viewer);

        attachId = getIntent().getStringExtra("attachId");
        attachId2 = getIntent().getStringExtra("attachId2");
        attachType = getIntent().getIntExtra("attachType", 1);
        attachmentPos = getIntent().getIntExtra("attachmentPos", 0);
        // The attachmentsList extra is required: the lines below index into the parsed list.
        String attachmentsJson = getIntent().getStringExtra("attachmentsList");

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds ASAPAttachment
        // elements rather than plain maps.
        attachments = gson.fromJson(attachmentsJson, new TypeToken<ArrayList<ASAPAttachment>>() {
        }.getType());
        initialized = true;

        viewPager = findViewById(R.id.desk_attachmnts_pager);
        // The listener updates the toolbar text each time the user settles on a page.
        viewPager.setOnPageChangeListener(pageChangeListener);
        AttachmentsPagerAdapter pagerAdapter = new AttachmentsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_attachments_pager_toolbar));
        }

        setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.desk_attachments_tool_bar));
        // The starting title is set here because the pager reports no page change when it already
        // sits on the target page, for example attachmentPos 0. The subtitle is set only by the
        // listener.
        getSupportActionBar().setTitle(attachments.get(attachmentPos).getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        viewPager.setCurrentItem(attachmentPos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's Up arrow acts the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            getSupportActionBar().setTitle(attachments.get(i).getName());
            // The attachment's size is parsed to a Long and turned into readable text by
            // readableFileSize.
            getSupportActionBar().setSubtitle(DeskCommonUtil.readableFileSize(Long.valueOf(attachments.get(i).getSize())));
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * when no fragment exists yet for that position.
     */
    final class AttachmentsPagerAdapter extends FragmentPagerAdapter {

        public AttachmentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Every page gets the same ids and type; only the attachment differs.
            return AttachmentPreviewFragment.newInstance(attachId, attachId2, attachType, attachments.get(i));
        }
    }
}
