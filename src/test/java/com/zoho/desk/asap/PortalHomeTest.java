/*
 * Robolectric tests of the Desk portal home. Two tests open the home from a plain host activity
 * and inspect the navigation drawer, the fragment in the content container and the activities it
 * starts; a third checks the visibility helpers on their own. Each test gets a freshly started
 * test server and SDK. Teardown clears the singleton's chat interface and resets SDK and server so
 * no test sees another's state.
 */
package com.zoho.desk.asap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.zoho.desk.asap.activities.DeskNavigationActivity;
import com.zoho.desk.asap.kb.adapters.KBListAdapter;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;
import com.zoho.desk.asap.kb.fragments.DeskKBListFragment;
import com.zoho.desk.asap.utils.HomeFeatureVisibility;
import com.zoho.desk.asap.utils.ZDPortalHomeUtil;
import com.zoho.desk.asap.utils.ZDPortalStartChatInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import portalstub.PortalServer;
import portalstub.PortalTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortalHomeTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private PortalServer server;

    @Before
    public void initDesk() throws Exception {
        server = PortalTestSupport.start();
        PortalTestSupport.resetSdk();
        PortalTestSupport.initDesk(context);
    }

    @After
    public void reset() throws Exception {
        // The chat interface lives on a singleton, so it is cleared here; otherwise the recording
        // callback would reach later tests.
        ZDPortalHomeUtil.getInstance().setChatInterface(null);
        PortalTestSupport.resetSdk();
        server.reset();
    }

    @Test
    public void drawerListsTheAllowedModulesAndOpensThem() {
        List<Activity> chats = new ArrayList<>();
        // Records each activity that asks to start a chat and reports chat as allowed in business
        // hours.
        ZDPortalHomeUtil.getInstance().setChatInterface(new ZDPortalStartChatInterface() {
            public void startChat(Activity activity) { chats.add(activity); }
            public boolean isChatAllowedInBusinessHours(Context ctx) { return true; }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZDPortalHome.show(host, new ZDPHomeConfiguration.Builder().showCommunity(false).build());
        // show does not build the home itself but starts DeskNavigationActivity, which the test
        // then creates from the captured intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DeskNavigationActivity.class.getName(), intent.getComponent().getClassName());

        DeskNavigationActivity home = Robolectric.buildActivity(DeskNavigationActivity.class, intent).setup().get();
        Menu menu = ((NavigationView) home.findViewById(R.id.desk_nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.desk_nav_help_center).isVisible());
        assertFalse("turned off by the configuration", menu.findItem(R.id.desk_nav_community).isVisible());
        // Ticket history is hidden for a guest user even though the configuration does not turn it
        // off.
        assertFalse("guest user", menu.findItem(R.id.desk_nav_tickets_history).isVisible());
        assertTrue(menu.findItem(R.id.desk_nav_add_ticket).isVisible());
        assertTrue(menu.findItem(R.id.desk_nav_live_chat).isVisible());
        // The help-centre list is the first screen in the content container.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof DeskKBListFragment);

        home.onNavigationItemSelected(menu.findItem(R.id.desk_nav_live_chat));
        // The selection is handled through the main looper, so it is advanced 300 ms before
        // checking; by then the chat callback has received this very activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of(home), chats);
        home.onNavigationItemSelected(menu.findItem(R.id.desk_nav_add_ticket));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("com.zoho.desk.asap.asap_tickets.activities.AddEditTicketActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpCentreOpensACategoryThenItsArticle() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null configuration gives the default home; the category and article titles come from
        // the test server's data.
        ZDPortalHome.show(host, null);
        DeskNavigationActivity home = Robolectric.buildActivity(DeskNavigationActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(home, "Claims");
        click(home, "How to file a claim");
        // The article loads asynchronously, so the test polls until the title view shows it before
        // reading the answer, with surrounding whitespace trimmed.
        PortalTestSupport.await(() -> shown(home, R.id.desk_kb_article_title) != null
                && ((TextView) shown(home, R.id.desk_kb_article_title)).getText().toString().equals("How to file a claim"));
        assertEquals("Go to Claims and tap New.", ((TextView) shown(home, R.id.desk_kb_article_answer)).getText().toString().trim());
    }

    private static View shown(DeskNavigationActivity home, int id) {
        // Looks the id up in whichever fragment currently fills the content container, so it
        // follows navigation from list to article.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_container).getView().findViewById(id);
    }

    /**
     * Waits until the list holds the title, clicks the row at its index, then runs pending
     * main-looper work.
     */
    private static void click(DeskNavigationActivity home, String title) throws Exception {
        List<String> titles = new ArrayList<>();
        PortalTestSupport.await(() -> {
            titles.clear();
            for (Object item : ((KBListAdapter) ((RecyclerView) shown(home, R.id.desk_kb_list)).getAdapter()).items) {
                // Items that are neither category nor article map to "" so indexes in titles match
                // adapter positions.
                titles.add(item instanceof KBCategoryEntitiy ? ((KBCategoryEntitiy) item).getName()
                        : item instanceof KBArticleEntity ? ((KBArticleEntity) item).getTitle() : "");
            }
            // titles is refilled on each poll, so indexOf below uses the list from the poll that
            // succeeded.
            return titles.contains(title);
        });
        RecyclerView list = (RecyclerView) shown(home, R.id.desk_kb_list);
        list.findViewHolderForAdapterPosition(titles.indexOf(title)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyModuleIsShownUnlessTheConfigurationTurnsItOff() {
        // A null configuration counts as showing every module.
        assertTrue(HomeFeatureVisibility.isKbVisible(null) && HomeFeatureVisibility.isLiveChatVisible(null)
                && HomeFeatureVisibility.isNavDrawerVisible(null));
        ZDPHomeConfiguration config = new ZDPHomeConfiguration.Builder().showKB(false).showMyTickets(false)
                .showCreateTicket(false).showLiveChat(false).showNavDrawer(false).build();
        assertFalse(HomeFeatureVisibility.isKbVisible(config) || HomeFeatureVisibility.isMyTicketsVisible(config)
                || HomeFeatureVisibility.isCreateTicketVisible(config) || HomeFeatureVisibility.isLiveChatVisible(config)
                || HomeFeatureVisibility.isNavDrawerVisible(config));
        // This builder does not turn community off, so it stays visible while the five others are
        // hidden.
        assertTrue(HomeFeatureVisibility.isCommunityVisible(config));
    }
}
