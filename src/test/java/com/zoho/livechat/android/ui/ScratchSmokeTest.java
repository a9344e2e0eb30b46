package com.zoho.livechat.android.ui;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.activities.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Hashtable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchSmokeTest {
    @Test
    public void chatScreenShowsWidgets() throws Exception {
        System.setProperty("livechat_domain", "http://127.0.0.1:9");
        Application app = ApplicationProvider.getApplicationContext();
        ZohoLiveChat.init(app, "k", "a", null, null);
        DeviceConfig.getPreferences().edit().putString("android_channel", "{\"enabled\":true,\"embed_allowed\":true}").putString("annonid", "me").apply();
        SalesIQChat chat = new SalesIQChat("conv1", "chat1", "me", 1000L, 2);
        chat.setAttenderName("Ann");
        CursorUtility.INSTANCE.syncConversation(app.getContentResolver(), chat);
        String[] metas = {null,
            "{\"input_card\":{\"type\":\"select\",\"options\":[{\"text\":\"Red\",\"id\":\"1\"},{\"text\":\"Blue\",\"id\":\"2\"}]}}",
            "{\"input_card\":{\"type\":\"like\"}}",
            "{\"input_card\":{\"type\":\"star-rating\"}}",
            "{\"input_card\":{\"type\":\"happiness-rating\"}}",
            "{\"input_card\":{\"type\":\"timeslots\",\"slots\":[\"10:00\",\"11:00\"]}}",
            "{\"input_card\":{\"type\":\"slider\",\"values\":[\"1\",\"2\",\"3\"]}}",
            "{\"input_card\":{\"type\":\"name\"}}",
            "{\"input_card\":{\"type\":\"email\"}}",
            "{\"input_card\":{\"type\":\"tel\"}}",
            "{\"input_card\":{\"type\":\"url\"}}",
            "{\"input_card\":{\"type\":\"password\"}}",
            "{\"input_card\":{\"type\":\"drop-down\",\"options\":[{\"label\":\"A\",\"value\":\"1\"}]}}",
            "{\"input_card\":{\"type\":\"calendar\"}}",
            "{\"input_card\":{\"type\":\"location\"}}",
            "{\"display_card\":{\"type\":\"links\",\"links\":[{\"text\":\"Docs\",\"url\":\"http://x\"}]}}",
            "{\"display_card\":{\"type\":\"articles\",\"articles\":[{\"title\":\"How\",\"id\":\"1\"}]}}",
            "{\"display_card\":{\"type\":\"single-product\",\"title\":\"Phone\",\"actions\":[{\"type\":\"url\",\"label\":\"Buy\",\"link\":\"http://x\"}]}}",
            "{\"display_card\":{\"type\":\"suggestions\",\"phrases\":[{\"text\":\"Hi\"},{\"text\":\"Bye\"}]}}",
        };
        for (int i = 0; i < metas.length; i++) {
            SalesIQMessageMeta meta = metas[i] == null ? null : new SalesIQMessageMeta((Hashtable) HttpDataWraper.getObject(metas[i]));
            SalesIQMessageBuilder b = new SalesIQMessageBuilder("conv1", "chat1", meta == null ? 2 : meta.getMessageType(2), "op1", 2000L + i, 2000L + i, 23).setText("Question " + i).setDname("Ann").setMsgid("m" + i).setIsBot(true);
            if (meta != null) b.setMetaInfo(meta);
            CursorUtility.INSTANCE.insertMessage(app.getContentResolver(), b.createMessage());
        }
        Intent intent = new Intent(app, ChatActivity.class).putExtra("chid", "chat1");
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = c.get().findViewById(R.id.siq_chatmessagesrecylerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        System.out.println("items=" + list.getAdapter().getItemCount() + " children=" + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("child " + i + " " + list.getChildViewHolder(list.getChildAt(i)).getClass().getSimpleName());
        }
    }
}
