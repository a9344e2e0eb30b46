package com.zoho.desk.asap.asap_community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.activities.CommunityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import portalstub.PortalServer;
import portalstub.PortalTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityTest {

    static PortalServer server;
    final Context context = ApplicationProvider.getApplicationContext();
    Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PortalTestSupport.start();
        PortalTestSupport.resetSdk();
    }

    @Before
    public void initDesk() throws Exception {
        server.state().getAsJsonObject("config").addProperty("departmentId", "7001");
        ZohoDeskPortalSDK.getInstance(context).initDesk(0L, "YOUR_APP_ID", ZohoDeskPortalSDK.DataCenter.US);
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isInitFetchDone);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        for (NetworkInfo info : context.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void reset() throws Exception {
        PortalTestSupport.resetSdk();
        server.reset();
        for (String[] singleton : new String[][]{{"utils.CommunityAppState", "instance"}, {"data.CommunityCategoryRepository", "instance"},
                {"localdata.DeskCommunityDatabase", "instance"}}) {
            Field field = Class.forName("com.zoho.desk.asap.asap_community." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private Activity started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void dump(View v, String p) { System.out.println(p + v.getClass().getSimpleName() + " " + v.getVisibility() + " " + v.getWidth()+"x"+v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")); if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), p + "  "); }
    private static TextView await(Activity activity, String text) throws InterruptedException {
        try { PortalTestSupport.await(() -> text(activity.getWindow().getDecorView(), text) != null); } catch (AssertionError e) { dump(activity.getWindow().getDecorView(), ""); System.out.println(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()); throw e; }
        return text(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void showListsCategoriesWithCountsAndOpensTheSingleOne() throws Exception {
        ZDPortalCommunity.show(host);
        Activity activity = started();
        await(activity, "2 posts");
        await(activity, "Best travel insurance for skiing?");
    }
}
