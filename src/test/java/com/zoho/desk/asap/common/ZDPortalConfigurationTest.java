/*
 * Tests of the common module's configuration and utilities: a language and theme set on
 * ZDPortalConfiguration before an SDK screen starts, push data handed to every registered handler,
 * elapsed-time wording, and a labelled spinner built from XML attributes. initSdk points the SDK's
 * domain at a local address through a system property and initialises it before each test. reset
 * clears the language and theme afterwards so later tests start from the defaults.
 */
package com.zoho.desk.asap.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.common.activities.DeskModuleBaseActivity;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskLabelTextSpinner;
import com.zoho.desk.common.asap.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZDPortalConfigurationTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void initSdk() {
        System.setProperty("desk_domain", "http://127.0.0.1:9/");
        ZohoDeskPortalSDK.getInstance(context).initDesk(1L, "key", ZohoDeskPortalSDK.DataCenter.US);
    }

    @After
    public void reset() {
        ZDPortalConfiguration.setLanguage(null);
        // Undoes the settings made in languageAndThemeSetBeforeLaunchApplyToTheSdkScreen so they
        // don't carry over to other tests.
        ZDPortalConfiguration.setThemeResource(-1);
    }

    private static int colorPrimary(android.content.res.Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // Passing true follows attribute references, so data holds the final colour value rather
        // than a reference.
        theme.resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void languageAndThemeSetBeforeLaunchApplyToTheSdkScreen() {
        int style = R.style.AsapRed;
        ZDPortalConfiguration.setLanguage("fr");
        ZDPortalConfiguration.setThemeResource(style);

        DeskModuleBaseActivity activity = Robolectric.buildActivity(DeskModuleBaseActivity.class).setup().get();

        // The language and theme set before building the activity show up in that activity's
        // resources and theme.
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(0xFFFF5A5F, colorPrimary(activity.getTheme()));
    }

    @Test
    public void pushIsHandedToEveryRegisteredModule() {
        List<String> received = new ArrayList<>();
        // Each handler gets the same context, data and icon; the icon id is passed through
        // unchanged.
        DeskCommonUtil.getInstance().addPushNotificationInterface((ctx, data, icon) -> received.add("tickets:" + data.get("ticketId") + ":" + icon));
        DeskCommonUtil.getInstance().addPushNotificationInterface((ctx, data, icon) -> received.add("chat:" + data.get("ticketId")));

        ZDPortalConfiguration.handleNotification(context, Map.of("ticketId", "77"), 0x7f0d0001);

        // The list order shows that the handlers run in the order they were registered.
        assertEquals(List.of("tickets:77:" + 0x7f0d0001, "chat:77"), received);
    }

    @Test
    public void elapsedTimeReadsInMinutesAndHours() {
        long now = System.currentTimeMillis();
        // The extra 500 ms puts each value just past a whole minute or hour, so it reads as
        // exactly 5 minutes and 3 hours.
        assertEquals("5 minutes ago", DeskCommonUtil.getInstance().calculateTimeElapsed(context, now - 5 * 60_000L - 500, false));
        assertEquals("3 hours ago", DeskCommonUtil.getInstance().calculateTimeElapsed(context, now - 3 * 3_600_000L - 500, false));
    }

    @Test
    public void labelledSpinnerTakesItsLabelAndEntriesFromTheLayout() {
        // labelText and entries are given as they would be in a layout; entries refers to a string
        // array resource.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.labelText, "Filter")
                .addAttribute(android.R.attr.entries, "@array/community_topic_filters").build();
        // The ContextThemeWrapper supplies the desk theme the spinner's themed attributes resolve
        // against.
        DeskLabelTextSpinner spinner = new DeskLabelTextSpinner(new ContextThemeWrapper(context, R.style.deskTheme_Light), attrs);
        assertEquals("Filter", spinner.getLabelText());
        // The spinner's adapter holds one item per entry of the referenced string array.
        assertEquals(context.getResources().getStringArray(R.array.community_topic_filters).length, spinner.getSpinner().getAdapter().getCount());
    }
}
