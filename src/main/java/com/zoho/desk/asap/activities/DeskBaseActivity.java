/*
 * Builds the portal home screen from activity_desk_navigation. It wires the toolbar, title,
 * progress bar and fragment container into the parent base activity and reads the
 * ZDPHomeConfiguration extra. Each drawer item is shown only when both that configuration and the
 * stored portal and sign-in state allow it, and the first visible browsable item is recorded as
 * the default module. Drawer taps go to the subclass's handleNavigationItem, and the toolbar's
 * menu button opens the drawer.
 */
package com.zoho.desk.asap.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zoho.desk.asap.R;
import com.zoho.desk.asap.ZDPHomeConfiguration;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.utils.HomeFeatureVisibility;
import com.zoho.desk.asap.utils.ZDPortalHomeUtil;

/**
 * Portal home frame: toolbar, fragment container and a drawer listing the modules that both the
 * {@link ZDPHomeConfiguration} and the portal allow. The first listed module opens at start.
 */
public abstract class DeskBaseActivity extends com.zoho.desk.asap.common.activities.DeskBaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected NavigationView navigationView;
    protected DrawerLayout drawerLayout;
    protected TextView toolbarTitle;
    protected ZDPHomeConfiguration homeConfiguration;
    protected int selectedModuleId = -1;
    /**
     * Index, not item id, of the first visible drawer item other than add-ticket and live chat;
     * stays 0 when no such item is visible.
     */
    protected int defaultMenuIndex;

    protected abstract void handleNavigationItem(MenuItem item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desk_navigation);
        configureToolbar(findViewById(R.id.desk_toolbar));
        toolbarTitle = findViewById(R.id.desk_title);
        // Points the inherited title, progress bar and container fields at the views of this
        // layout.
        mDeskTitle = toolbarTitle;
        toolbarProgressbar = findViewById(R.id.desk_toolbar_progress);
        fragmentContainerId = R.id.content_container;
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.desk_nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        homeConfiguration = (ZDPHomeConfiguration) getIntent().getSerializableExtra("homeConfiguration");

        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(getApplicationContext());
        // Knowledge base and community are browsable only when the help center is public or the
        // user is signed in; My Tickets needs a sign-in regardless, and create-ticket depends on
        // the configuration alone.
        boolean helpCenterOpen = prefUtil.isHelpCenterPublic() || prefUtil.isUserSignedIn();
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.desk_nav_help_center).setVisible(HomeFeatureVisibility.isKbVisible(homeConfiguration) && prefUtil.isKBVisisble() && helpCenterOpen);
        menu.findItem(R.id.desk_nav_community).setVisible(HomeFeatureVisibility.isCommunityVisible(homeConfiguration) && prefUtil.isForumVisible() && helpCenterOpen);
        menu.findItem(R.id.desk_nav_tickets_history).setVisible(HomeFeatureVisibility.isMyTicketsVisible(homeConfiguration) && prefUtil.isUserSignedIn());
        menu.findItem(R.id.desk_nav_add_ticket).setVisible(HomeFeatureVisibility.isCreateTicketVisible(homeConfiguration));
        menu.findItem(R.id.desk_nav_live_chat).setVisible(HomeFeatureVisibility.isLiveChatVisible(homeConfiguration)
                && ZDPortalHomeUtil.getInstance().isChatAllowedByBusinessHours(this));
        // Walks items in menu order; if help center is hidden but community is visible,
        // community's index becomes the default.
        for (int i = 0; i < menu.size(); i++) {
            int id = menu.getItem(i).getItemId();
            if (menu.getItem(i).isVisible() && id != R.id.desk_nav_add_ticket && id != R.id.desk_nav_live_chat) {
                defaultMenuIndex = i;
                break;
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true after the subclass acts marks the tapped item as selected.
        handleNavigationItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_menu) {
            // The drawer slides in from the end edge, the right side in left-to-right layouts.
            drawerLayout.openDrawer(GravityCompat.END);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
