package com.zoho.desk.asap.common.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.zoho.desk.common.asap.base.R;

/**
 * Screen of one portal module: a toolbar with a title and a refresh indicator over the container
 * its fragments go into.
 */
public class DeskModuleBaseActivity extends DeskBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desk_module);
        configureToolbar(findViewById(R.id.desk_toolbar));
        mDeskTitle = findViewById(R.id.desk_title);
        toolbarProgressbar = findViewById(R.id.desk_toolbar_progress);
        fragmentContainerId = R.id.content_container;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
