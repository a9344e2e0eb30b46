/*
 * Test helper for the portal server replacement: starts one PortalServer per JVM on a free
 * loopback port and points the app at it (the desk_domain system property; the server's
 * configuration points the sign-in client, clientAuthDomain, at the same server), names the
 * device's networks by type (the portal SDK checks them before each call), forgets the
 * portal SDK's singletons as a new process would, and waits for asynchronous results while
 * running the main looper.
 */
package portalstub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.room.RoomDatabase;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

public final class PortalTestSupport {

    private static final String[][] SINGLETONS = {
            {"com.zoho.desk.asap.api.ZohoDeskPortalSDK", "instance"},
            {"com.zoho.desk.asap.api.util.ZohoDeskAPIImpl", "sharedInstance"},
            {"com.zoho.desk.asap.api.util.ZohoDeskPrefUtil", "instance"},
            {"com.zoho.desk.asap.api.community.ApiRequest", "instance"},
            {"com.zoho.desk.asap.api.community.ApiRequest", "apiService"},
            {"com.zoho.desk.asap.api.community.KnowledgeBaseApi", "instance"},
            {"com.zoho.desk.asap.api.community.CommunityApi", "instance"},
            {"com.zoho.desk.asap.api.community.TicketApi", "instance"},
            {"com.zoho.desk.asap.api.localdata.ASAPAPIDatabase", "instance"},
            {"com.zoho.accounts.clientframework.IAMClientSDK", "mInstance"},
    };

    private static PortalServer server;

    private PortalTestSupport() {
    }

    public static synchronized PortalServer start() throws IOException {
        if (server == null) {
            server = PortalServer.start(0);
        }
        System.setProperty("desk_domain", server.url());
        return server;
    }

    /** Names Robolectric's default networks by type, as a device does. */
    @SuppressWarnings("deprecation")
    public static void nameNetworks(Context context) {
        for (NetworkInfo info : context.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Initialises the portal SDK as MyApplication does and waits for its first fetch. */
    public static void initDesk(Context context) throws InterruptedException {
        nameNetworks(context);
        ZohoDeskPortalSDK.getInstance(context).initDesk(0L, "YOUR_APP_ID", ZohoDeskPortalSDK.DataCenter.US);
        await(ZohoDeskPrefUtil.getInstance(context)::isInitFetchDone);
    }

    /** Forgets the portal SDK's and the sign-in client's singletons. */
    public static void resetSdk() throws ReflectiveOperationException {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            if (field.get(null) instanceof RoomDatabase) {
                ((RoomDatabase) field.get(null)).close();
            }
            field.set(null, null);
        }
    }

    /** Runs the main looper until done holds, for at most thirty seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
