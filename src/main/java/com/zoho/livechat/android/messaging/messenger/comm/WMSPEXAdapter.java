/*
 * Keeps one shared PEX push connection and routes what arrives on it to the chat layer. connect()
 * builds the socket URL from the connection handler's prefix and base domain, publishes some
 * system properties and calls pex.init. The nested handler receives PEX lifecycle callbacks and
 * events, and sends each event on by its "mtype". Connection events update the static status and
 * retry state, chat events go to the ChatInterface lists stored under the event's "ctype", and
 * contact and other events go to the single contacts and message handlers. All state is static and
 * shared, and the ConnectionHandler must be registered before connect(). A disconnect that was not
 * forced starts a Timer-driven reconnect loop with growing delays, and it reuses the sid and xa
 * taken from the first connect event.
 */
package com.zoho.livechat.android.messaging.messenger.comm;

import android.util.Log;

import com.zoho.livechat.android.messaging.messenger.api.BaseChatAPI;
import com.zoho.livechat.android.messaging.messenger.api.config.WmsConfig;
import com.zoho.livechat.android.messaging.messenger.api.constants.MType;
import com.zoho.livechat.android.messaging.messenger.api.constants.UserStatus;
import com.zoho.livechat.android.messaging.messenger.api.handler.BotHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ChannelHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ChatHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ChatInterface;
import com.zoho.livechat.android.messaging.messenger.api.handler.CollaborationHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ConnectionHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ContactsHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.CustomChatHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.EntityChatHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.MessageHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.PresenceGroupHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ServiceChatHandler;
import com.zoho.livechat.android.messaging.wms.common.WmsService;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEX;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXConnectionHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEvent;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;
import com.zoho.livechat.android.messaging.wms.common.pex.credentials.OauthToken;
import com.zoho.livechat.android.messaging.wms.common.pex.credentials.PEXCredentials;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every member is static, so all callers share one connection, one retry timer and one handler
 * registry.
 */
public class WMSPEXAdapter {

    private static final String TAG = "WMSLibrary";

    /**
     * RECONNECTED is set after a disconnect that was not forced; connect() treats it as a signal
     * to reset the retry back-off and open a fresh connection.
     */
    enum Status {
        CONNECTING, DISCONNECTED, RECONNECTED, CONNECTED
    }

    /**
     * process() refuses to send unless this is CONNECTED. It is written by connect(), disconnect()
     * and the PEX callbacks in WMSPEXConnectionHandler.
     */
    private static Status status = Status.DISCONNECTED;
    /**
     * When true, onDisconnect reports a forced disconnect, clears the OAuth token instance and
     * schedules no reconnect. setNoReconnect() and event -5 set it; connect() and resume() clear
     * it.
     */
    private static boolean isforcedisconnect = false;

    /**
     * Index into rectime for the next retry delay. schedule() increments it but stops at 4, so it
     * never passes the last index of the five-entry list.
     */
    public static int recvar = 0;
    /**
     * True while a reconnect chain is pending, so repeated disconnect callbacks cannot start a
     * second chain. A successful connect, reconnect or network-up event resets it.
     */
    public static boolean isreconnect = false;
    /**
     * Session values taken from the mtype 0 event. They are passed back to pex.init and
     * pex.reconnect so the server can resume the session. clearSid() resets both to null.
     */
    private static String sid = null;
    private static String xa = null;
    private static PEX pex;
	private static ConnectionHandler chandler;

	private static MessageHandler mhandler;

	private static ContactsHandler conthandler;
	/**
	 * Guards only the lazy creation of pex and timer in connect(); the other static fields are
	 * read and written without it.
	 */
	private static Object conLock = new Object();
    /**
     * A cancelled Timer cannot accept new tasks. For that reason schedule() always creates a new
     * one rather than reusing this field.
     */
    private static Timer timer;

	/**
	 * Retry delays in milliseconds: 5 s, 15 s, 30 s, 60 s and 15 min. For example, the first retry
	 * after a disconnect waits 5000 ms and the second waits 15000 ms. From the fifth attempt on,
	 * recvar stays at 4 and every retry waits 900000 ms.
	 */
	public static List<Long> rectime = Arrays.asList(5000l,15000l, 30000l, 60000l, 15*60000L);

	/**
	 * Default socket URL. connect() keeps its scheme and host, and may replace its domain parts or
	 * be overridden entirely by the "wmsserver" system property.
	 */
	private static String wmsserver = "wss://mms.zoho.com";

    /**
     * Start time of the current connect or reconnect attempt, in milliseconds. Zero means no
     * timing is pending. The first 0, -3 or -4 event logs the elapsed time and resets it to zero.
     */
    private static Long contime = 0l;

	/**
	 * Set by event -11. The next onDisconnect then skips notifying the ConnectionHandler, and the
	 * flag is reset right after that check.
	 */
	private static boolean serverdisconnect = false;

	/**
	 * Maps a numeric handler type to its listeners. Incoming events parse their "ctype" string to
	 * an Integer to find the list, so both sides must use the same numbering.
	 */
	private static HashMap<Integer, ArrayList<ChatInterface>> wmshandler = new HashMap<>();

	/**
	 * Adds the handler to the list for its type and creates the list on first use. Null arguments
	 * are ignored, and a handler already in the list (by equals) is not added again. The put is
	 * needed only when the list is new, but it does no harm otherwise.
	 */
	public static void registerHandler(BaseChatAPI.handlerType htype,ChatHandler handler) {
		if(htype==null || handler==null) {
			return;
		}
		ArrayList<ChatInterface> list;
		if(wmshandler.containsKey(htype.getNumericType())) {
			list = wmshandler.get(htype.getNumericType());
		}else {
			list = new ArrayList<ChatInterface>();
		}
		if(!list.contains(handler)) {
			list.add(handler);
            wmshandler.put(htype.getNumericType(), list);
		}
	}
	/**
	 * Removes one listener. When the list becomes empty the key is dropped, so dispatch finds null
	 * and skips that type.
	 */
	public static void unregisterHandler(BaseChatAPI.handlerType htype,Object handler) {
		if(htype==null) {
			return;
		}
		ArrayList<ChatInterface> list = null;
		if(wmshandler.containsKey(htype.getNumericType())) {
			list = wmshandler.get(htype.getNumericType());
		}
		if(list == null) {
			return;
		}
		list.remove(handler);
		if(list.isEmpty()) {
            wmshandler.remove(htype.getNumericType());
		}
	}

	/**
	 * Drops every listener of the type at once. The list is cleared before removal, so any code
	 * still holding it sees it empty.
	 */
	public static void unregisterHandler(BaseChatAPI.handlerType htype) {
		if(htype==null || !wmshandler.containsKey(htype.getNumericType())) {
			return;
		}
		ArrayList<ChatInterface> list = wmshandler.get(htype.getNumericType());
		if(list!=null) {
			list.clear();
		}
		wmshandler.remove(htype.getNumericType());
	}

	/**
	 * Same logic as the ChatHandler overload. Every overload adds to the same per-type list, so
	 * handlers of different kinds registered under one type are all notified.
	 */
	public static void registerHandler(BaseChatAPI.handlerType htype,EntityChatHandler handler) {
		if(htype==null || handler==null) {
			return;
		}
		ArrayList<ChatInterface> list;
		if(wmshandler.containsKey(htype.getNumericType())) {
			list = wmshandler.get(htype.getNumericType());
		}else {
			list = new ArrayList<ChatInterface>();
		}
		if(!list.contains(handler)) {
			list.add(handler);
            wmshandler.put(htype.getNumericType(), list);
		}
	}

	public static void registerHandler(BaseChatAPI.handlerType htype,BotHandler handler) {
		if(htype==null || handler==null) {
			return;
		}
		ArrayList<ChatInterface> list;
		if(wmshandler.containsKey(htype.getNumericType())) {
			list = wmshandler.get(htype.getNumericType());
		}else {
			list = new ArrayList<ChatInterface>();
		}
		if(!list.contains(handler)) {
			list.add(handler);
            wmshandler.put(htype.getNumericType(), list);
		}
	}

	public static void registerHandler(BaseChatAPI.handlerType htype,CollaborationHandler handler) {
		if(htype==null || handler==null) {
			return;
		}
		ArrayList<ChatInterface> list;
		if(wmshandler.containsKey(htype.getNumericType())) {
			list = wmshandler.get(htype.getNumericType());
		}else {
			list = new ArrayList<ChatInterface>();
		}
		if(!list.contains(handler)) {
			list.add(handler);
            wmshandler.put(htype.getNumericType(), list);
		}
	}
	public static void registerHandler(BaseChatAPI.handlerType htype,CustomChatHandler handler) {
		if(htype==null || handler==null) {
			return;
		}
		ArrayList<ChatInterface> list;
		if(wmshandler.containsKey(htype.getNumericType())) {
			list = wmshandler.get(htype.getNumericType());
		}else {
			list = new ArrayList<ChatInterface>();
		}
		if(!list.contains(handler)) {
			list.add(handler);
            wmshandler.put(htype.getNumericType(), list);
		}
	}
	public static void registerHandler(BaseChatAPI.handlerType htype,PresenceGroupHandler handler) {
		if(htype==null || handler==null) {
			return;
		}
		ArrayList<ChatInterface> list;
		if(wmshandler.containsKey(htype.getNumericType())) {
			list = wmshandler.get(htype.getNumericType());
		}else {
			list = new ArrayList<ChatInterface>();
		}
		if(!list.contains(handler)) {
			list.add(handler);
            wmshandler.put(htype.getNumericType(), list);
		}
	}

	public static void registerHandler(BaseChatAPI.handlerType htype,ServiceChatHandler handler) {
		if(htype==null || handler==null) {
			return;
		}
		ArrayList<ChatInterface> list;
		if(wmshandler.containsKey(htype.getNumericType())) {
			list = wmshandler.get(htype.getNumericType());
		}else {
			list = new ArrayList<ChatInterface>();
		}
		if(!list.contains(handler)) {
			list.add(handler);
            wmshandler.put(htype.getNumericType(), list);
		}
	}

	public static void registerHandler(BaseChatAPI.handlerType htype,ChannelHandler handler) {
		if(htype==null || handler==null) {
			return;
		}
		ArrayList<ChatInterface> list;
		if(wmshandler.containsKey(htype.getNumericType())) {
			list = wmshandler.get(htype.getNumericType());
		}else {
			list = new ArrayList<ChatInterface>();
		}
		if(!list.contains(handler)) {
			list.add(handler);
            wmshandler.put(htype.getNumericType(), list);
		}
	}

	/**
	 * Single slot that is replaced, not appended to. connect() and the callbacks call it directly,
	 * so it must be set before connect().
	 */
	public static void registerHandler(ConnectionHandler hlr) {
		WMSPEXAdapter.chandler = hlr;
	}

	public static void registerMessageHandler(MessageHandler mhandler) {
		WMSPEXAdapter.mhandler = mhandler;
	}

	public static void registerContactsHandler(ContactsHandler conthandler) {
		WMSPEXAdapter.conthandler = conthandler;
	}

	/**
	 * Throws PEXException code 101 unless the status is CONNECTED. Once that check passes, an
	 * exception from pex.process is logged and passed on to the caller.
	 */
	public static void process(PEXEvent pevent) throws PEXException, WMSCommunicationException {
		if(status != Status.CONNECTED) {
			throw new PEXException(101, "No connection available");
		}else {
			try {
				pex.process(pevent);
			}catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
				throw e;
			}
		}
	}

	public static boolean isConnected() {
		return status == Status.CONNECTED;
	}
	/**
	 * Cancels any pending retry first, so a queued timer cannot reopen the connection while it is
	 * held. pex.hold() is called only when the connection is up.
	 */
	public static void hold() {
		setNoReconnect();
		if(status == Status.CONNECTED) {
			try {
				pex.hold();
			}catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
	}
	/**
	 * Returns false when pex has not been created yet or when the query throws.
	 */
	public static boolean isHold() {
		try {
			return pex != null && pex.isHold();
		} catch (Exception e) {
			LiveChatUtil.log(e);
		}
		return false;
	}
	/**
	 * Clears the forced flag so later disconnects can again trigger automatic reconnects. Does
	 * nothing while DISCONNECTED, because there is no session to resume.
	 */
	public static void resume() {
		try {
			if(status != Status.DISCONNECTED) {
				isforcedisconnect = false;
				pex.resume();
			}
		}catch (Exception e) {
			LiveChatUtil.log(e);
		}
	}
	/**
	 * After this, the next connect() passes null sid and xa to pex.init, so no earlier session is
	 * resumed. The related system properties are also removed.
	 */
	public static void clearSid() {
		sid = null;
		xa = null;
		System.clearProperty("sid");
		System.clearProperty("xa");
		System.clearProperty("insid");
	}
	/**
	 * setNoReconnect() runs first so that the onDisconnect callback fired by shutDown sees the
	 * forced flag. It then reports a forced disconnect and schedules nothing.
	 */
	public static void disconnect() {
		setNoReconnect();
		try {
			status = Status.DISCONNECTED;
			pex.shutDown();
		}
		catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
	/**
	 * Marks the disconnect as forced, stops any queued retry and resets the back-off to the first
	 * delay. The timer is cancelled but not set to null; schedule() later replaces it.
	 */
	public static void setNoReconnect() {
	    isforcedisconnect = true;
        if (timer != null) {
           timer.cancel();
           timer.purge();
        }

       recvar = 0;
	}

	/**
	 * Opens a new connection only from DISCONNECTED, or from RECONNECTED, which is first reset to
	 * DISCONNECTED. When held it returns without doing anything. When CONNECTING it only clears
	 * the forced flag, and when CONNECTED it does nothing. Failures of init are logged, not
	 * thrown.
	 */
	public static void connect(PEXCredentials cred, WmsService service, WmsConfig config) throws PEXException {

		synchronized (conLock) {
			// The PEX instance and its callback handler are installed once and reused by every
			// later connect and reconnect.
			if (pex == null) {
				pex = PEX.getInstance();
				pex.setHandler(new WMSPEXConnectionHandler());
			}
			if (timer == null) {
				timer = new Timer();
			}
		}
		// A held connection is brought back with resume(), not by opening a new one.
		if(isHold()) {
            return;
		}
		// While an attempt is in progress, clearing the flag lets a disconnect during that attempt
		// be retried automatically.
		if(status == Status.CONNECTING) {
			isforcedisconnect = false;
		}

		// After a disconnect that was not forced, a caller's connect() replaces the timer-driven
		// retry: the pending retry is cancelled, the back-off is reset, and the block below runs a
		// fresh connect.
		if(status == Status.RECONNECTED) {
			isreconnect = false;
			if (timer != null) {
		            timer.cancel();
                    timer.purge();
			}

			recvar = 0;
			status = Status.DISCONNECTED;
		}

		if(status == Status.DISCONNECTED) {
			status = Status.CONNECTING;
			isreconnect = false;
			isforcedisconnect = false;

			String wserver = wmsserver;
			try
			{
				URI uri1= new URI(wserver);
				String protocol  = uri1.getScheme(); 
				String host = uri1.getHost();
				// The prefix is joined directly to the host with no separator. For example, prefix
				// "eu." and host "mms.x.com" give "eu.mms.x.com".
				String dclpfx = chandler.getDCLPFX();
				String dclbd = chandler.getDCLBD();
				if(dclpfx != null) {
					wserver = protocol+"://"+dclpfx+host;
				}
				if(dclbd != null) {
					// replace everything after ".zoho" with the data-centre base domain
					int index = wserver.indexOf(".zoho");
					if (index >= 0) {
						// Stepping past the dot keeps it, so the base domain replaces only the
						// text that follows it.
						index++;
						String str1 = wserver.substring(index);
						wserver = wserver.replace(str1, dclbd);
					}

				}

			}catch(URISyntaxException e)
			{
				// If parsing fails, the default URL is used unchanged, with neither the prefix nor
				// the base domain applied.
				Log.e(TAG, Log.getStackTraceString(e));
			}

			System.setProperty("pex.prd", service.getPrd());
			System.setProperty("pex.config", String.valueOf(config.getConfig()));
			HashMap<String, String> props = new HashMap<String, String>();
			props.put("Accept-Language", Locale.getDefault().getLanguage());
			props.put("User-Agent", System.getProperty("useragent", "AND"));
			// This local variable hides the static field. If the "wmsserver" system property is
			// set, it replaces the computed URL entirely, including the adjustments above.
			String wmsserver = System.getProperty("wmsserver", wserver);
			pex.setEventTimeout(60);
			try {
				// The time is recorded before init so the first connect event can log how long the
				// connection took.
				contime = System.currentTimeMillis();
				chandler.onBeforeconnect();
				if(chandler!=null){
					chandler.onLog("connect started --->");
				}
				// The sid and xa come from an earlier session. They are null on the first connect
				// and after clearSid().
				pex.init(wmsserver+"/pconnect",cred, props, sid, xa);
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Receives PEX callbacks and events, and updates the outer class's shared static state.
	 */
	private static class WMSPEXConnectionHandler implements PEXConnectionHandler {

		@Override
		public void onBeforeConnect() {
			chandler.onBeforeconnect();
		}

		@Override
		public void onConnect() {
			// A successful open ends any retry chain and resets the back-off, so the next outage
			// starts again at the 5 s delay.
			status = Status.CONNECTED;
			isreconnect = false;
			if (timer != null) {
                timer.cancel();
                timer.purge();
			}
			recvar = 0;
			chandler.onOpen();
			if(chandler != null) {
				chandler.onLog("onOpen time --->"+(System.currentTimeMillis() - contime));
			}
		}

		@Override
		public void onDisconnect() {
			// The status is set to DISCONNECTED before notifying, and then to RECONNECTED for a
			// disconnect that was not forced. Any token refresh task is unscheduled in every case.
			status = Status.DISCONNECTED;

			PEXCredentials cred = pex.getCredentials();
			if(cred != null && cred  instanceof OauthToken) {
				((OauthToken)cred).unscheduleTask();
			}
			if(chandler != null && !serverdisconnect) {
				// A forced disconnect also clears the token instance, so a later connect cannot
				// reuse it.
				if(isforcedisconnect) {
					if(cred != null && cred instanceof OauthToken) {
						((OauthToken)cred).clearInstance();
					}
					chandler.onDisconnect(true);
				}else {
					chandler.onDisconnect(false);
					status = Status.RECONNECTED;
				}
			}
			serverdisconnect = false;
			try {
				// A reconnect chain starts only if none is pending, the disconnect was not forced
				// and the connection is not held. isreconnect stays true until a connect event
				// resets it.
				if (!isreconnect && !isforcedisconnect && !pex.isHold()) {
					isreconnect = true;
					schedule();
				}
			} catch(Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}

		/**
		 * Runs a chain of one-shot tasks. Each run tries to reconnect and queues the next run
		 * until the status is CONNECTED. Cancelling the old timer first ensures only one chain is
		 * ever active.
		 */
		public void schedule() {

		    if (timer != null) {

                timer.cancel();

                timer.purge();
	        	}

			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {

				    // The reconnect is tried before the delay index is increased. So the delays go
				    // 5 s, 15 s, 30 s, 60 s and then 15 min, with 15 min repeated after that.
				    startReconnect();

				    if(recvar<4){
				        recvar++;
				        }

				    if(status != Status.CONNECTED) {

				        // Calling schedule() here cancels the timer that is running this task. The
				        // current run still completes, and the new Timer carries the next attempt.
				        WMSPEXConnectionHandler.this.schedule();
				    	}
				}
			},rectime.get(recvar));
		}

		/**
		 * Sends each event to a handler based on its "mtype". If that field is missing or not
		 * numeric, the event is dropped.
		 */
		public void onMessage(Hashtable eve) {
			int mtype = 0;
			try {
				mtype = Integer.valueOf(eve.get("mtype").toString());
			}catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
				return;
			}
			try {
				// If the app is in the background, every incoming event puts the connection on
				// hold and stops retries. The event itself is still processed below.
				if(chandler != null && chandler.isAppinBackground()) {
					setNoReconnect();
					hold();
				}
			}catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
			try {
				// Logs the first event type only while a connect timing is still pending.
				if(contime != 0l && chandler != null) {
					chandler.onLog("onConnect first mtype --->"+mtype);
				}
				// The payload's fields are passed to onConnect. sid and xa are also kept in static
				// fields so startReconnect and later connect() calls can resume this session.
				if(mtype == 0) {
					if(contime != 0l) {
						if(chandler != null) {
							chandler.onLog("onConnect time --->"+(System.currentTimeMillis() - contime));
						}
						contime = 0l;
					}
					// Optional fields are added only when present, because Hashtable rejects null
					// values.
					Hashtable<String, Object> props = new Hashtable<String, Object>();
					if(chandler != null) {
						Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
						String uname = (String)msg.get("uname");
						String orgid = (String)msg.get("orgid");
						String rsid = (String)msg.get("rsid");
						String deprecated = (String)msg.get("deprecated");
						if(deprecated != null) {
							props.put("deprecated", deprecated);
						}
						String nname = (String)msg.get("nname");
						if(nname != null) {
							props.put("nname", nname);
						}
						xa = (String)msg.get("xa");
						String emailid =  (String)msg.get("emailid");
						if(emailid != null) {
							props.put("emailid", emailid);
						}
						sid = (String)msg.get("sid");
						String t = (String)msg.get("t");
						if(t != null) {
							props.put("t", t);
						}
						String mT = (String)msg.get("ttl");
						if(mT != null) {
							props.put("ttl", mT);
						}
						chandler.onConnect(uname, orgid,rsid, sid, xa, props);
					}
				}else if(mtype == -3) {
					if(contime != 0l) {
						if(chandler != null) {
							chandler.onLog("onReconnect time --->"+(System.currentTimeMillis() - contime));
						}
						contime = 0l;
					}
					status = Status.CONNECTED;
					isreconnect = false;
					if (timer != null) {

                        timer.cancel();

                        timer.purge();
					}
					recvar = 0;
					chandler.onReconnect();

				}else if(mtype == -4) {
					if(contime != 0l) {
						if(chandler != null) {
							chandler.onLog("onNetworkUp time --->"+(System.currentTimeMillis() - contime));
						}
						contime = 0l;
					}
					status = Status.CONNECTED;
					isreconnect = false;
					if (timer != null) {
                        timer.cancel();
                        timer.purge();
					}
					recvar = 0;
					chandler.onNetworkUp();

				}else if(mtype == -11) {
					// Only sets the flag; the next onDisconnect reads it and then clears it.
					serverdisconnect = true;

				}else if(mtype == MType.WM_JOIN.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String ctype = (String)msg.get("ctype");
					String chid = (String)msg.get("chid");
					String customgroup = (String)msg.get("customgroup");
					String title = (String)msg.get("title");
					String history = (String)msg.get("history");
					String pcount = (String)msg.get("pcount");
					String blockpnsinterval = (String)msg.get("blockpnsinterval");
					ArrayList<Hashtable<String, Object>> users = (ArrayList<Hashtable<String, Object>>)msg.get("users");
					String addinfo = (String)msg.get("addinfo");
					// Only context and customgroup values that are present go into the extra
					// properties.
					Hashtable<String,Object> extraProps = new Hashtable<>();
					Object contextObject = msg.get("context");
					if (contextObject != null) {
						extraProps.put("context", contextObject);
					}
					if (customgroup != null) {
						extraProps.put("customgroup", customgroup);
					}
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							chatInterface.onJoin(chid, title, history, users,blockpnsinterval,addinfo,pcount,extraProps);
						}
					}
				}else if (mtype == MType.WM_TXT_MSG.getNumericType()){
					// An event may carry one message or a batch under "msglist". A single message
					// is wrapped in a list so the loop handles both cases. The ctype and "nc"
					// values come from the outer object and apply to every item.
					Hashtable<String, Object> msgObj = (Hashtable)eve.get("msg");
					String ctype = (String)msgObj.get("ctype");
					boolean isConferenceCall = false;
					if (msgObj.containsKey("nc")) {
						isConferenceCall = Boolean.parseBoolean((String)msgObj.get("nc"));
					}
					ArrayList<Hashtable<String, Object>> msglist = new ArrayList<>();
					if(msgObj.containsKey("msglist")){
						msglist = (ArrayList)msgObj.get("msglist");
					}else{
						msglist.add(msgObj);
					}
					for (Hashtable<String, Object> msg : msglist) {
						Hashtable<String, Object> mTable = new Hashtable<>();
						String chid = (String)msg.get("chid");
						String sender = (String)msg.get("sender");
						String dname = (String)msg.get("dname");
						String customgroup = (String)msg.get("customgroup");
						Object message = msg.get("msg");
						Object meta = msg.get("meta");

						try {
							// The cast throws if the value is not a Boolean. The local catch keeps
							// that from stopping delivery of the message.
							if (msg.containsKey("includesenderinunread") && ((boolean) msg.get("includesenderinunread"))) {
								mTable.put("unread",true);
							}
						} catch (Exception ex) {
							Log.e(TAG, Log.getStackTraceString(ex));
						}
						String msgid = (String)msg.get("msgid");
						String msguid = (String)msg.get("msguid");
						// -1 means no version was sent. "version" takes priority over "revision",
						// and either value is stored under "revision".
						int version = -1;
						try {
							if (msg.containsKey("version")) {
								version = (int) msg.get("version");
							} else if (msg.containsKey("revision")) {
								version = (int) msg.get("revision");
							}
						} catch (Exception ex) {
							Log.e(TAG, Log.getStackTraceString(ex));
						}
						if (version != -1) {
							mTable.put("revision",version);
						}
						if (customgroup != null) {
							mTable.put("customgroup",customgroup);
						}
						String m = (String)msg.get("m");
						String h = (String)msg.get("h");
						String history = (String) msg.get("history");
						String time = String.valueOf(msg.get("time"));
						String mod = null;
						// An item's own "mtype" replaces the event type for that item. Below, it
						// decides between onMessage and onAttachment.
						if(msg.containsKey("mtype")){
							mtype = Integer.valueOf((String)msg.get("mtype"));
						} else {
							mtype = MType.WM_TXT_MSG.getNumericType();
						}
						if (msg.containsKey("lmsgtime")) {
							Object lmsgtime = msg.get("lmsgtime");
							if (lmsgtime != null) {
								mTable.put("lmsgtime",lmsgtime);
							}
						}
						if (h != null) {
							mTable.put("h",h);
						}
						if (msg.containsKey("temp_info")) {
							mTable.put("temp_info", msg.get("temp_info"));
						}
						try {
							// Translation fields are grouped into a nested table, which is
							// attached only if at least one of them is present.
							Hashtable<String, Object> translations = new Hashtable<>();
							if (msg.containsKey("language_detection_version")) {
								translations.put("language_detection_version", msg.get("language_detection_version"));
							}
							if (msg.containsKey("detected_language")) {
								translations.put("detected_language", msg.get("detected_language"));
							}
							if (msg.containsKey("translation")) {
								translations.put("translation", msg.get("translation"));
							}
							if (!translations.isEmpty()) {
								mTable.put("translations", translations);
							}
						} catch (Exception ex) {
							Log.e(TAG, Log.getStackTraceString(ex));
						}

						String addinfo = (String)msg.get("addinfo");
						ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
						if(list != null) {
							// Items whose type is neither text nor attachment reach no listener.
							if(mtype == MType.WM_TXT_MSG.getNumericType()) {
								for (ChatInterface chatInterface : list) {
									chatInterface.onMessage(chid, sender,dname, history,message, msgid,msguid, time,isConferenceCall,addinfo,meta,m,mTable);
								}
							} else if(mtype == MType.WM_NFY_ATTACH.getNumericType()) {
								mod = (String)msg.get("mod");
								for (ChatInterface chatInterface : list) {
									chatInterface.onAttachment(chid, sender, dname, message, msgid, msguid, history, mod, isConferenceCall, time, addinfo, meta, m,mTable);
								}
							}
						}
					}
				}else if (mtype == MType.WM_NFY_ATTACH.getNumericType()) {
					Hashtable<String, Object> msgObj = (Hashtable)eve.get("msg");
					String ctype = (String)msgObj.get("ctype");
					boolean isConferenceCall = false;
					if (msgObj.containsKey("nc")) {
						isConferenceCall = Boolean.parseBoolean((String)msgObj.get("nc"));
					}
					ArrayList<Hashtable<String, Object>> msglist = new ArrayList<>();
					if(msgObj.containsKey("msglist")){
						msglist = (ArrayList)msgObj.get("msglist");
					}else{
						msglist.add(msgObj);
					}
					for (Hashtable<String, Object> msg : msglist) {
						Hashtable<String, Object> mTable = new Hashtable<>();
						String chid = (String)msg.get("chid");
						String sender = (String)msg.get("sender");
						String customgroup = (String)msg.get("customgroup");
						Object meta = msg.get("meta");
						String time = String.valueOf(msg.get("time"));
						String mod =  (String)msg.get("mod");
						String m = (String)msg.get("m");
						String h = (String)msg.get("h");
						String history = (String) msg.get("history");
						String msgid = (String)msg.get("msgid");
						String msguid = (String)msg.get("msguid");
						Object lmsgtime = msg.get("lmsgtime");
						if (lmsgtime != null) {
							mTable.put("lmsgtime",lmsgtime);
						}
						if (h != null) {
							mTable.put("h",h);
						}
						try {
							if (msg.containsKey("includesenderinunread") && ((boolean) msg.get("includesenderinunread"))) {
								mTable.put("unread",true);
							}
						} catch (Exception ex) {
							Log.e(TAG, Log.getStackTraceString(ex));
						}
						int version = -1;
						try {
							if (msg.containsKey("version")) {
								version = (int) msg.get("version");
							} else if (msg.containsKey("revision")) {
								version = (int) msg.get("revision");
							}
						} catch (Exception ex) {
							Log.e(TAG, Log.getStackTraceString(ex));
						}
						if (version != -1) {
							mTable.put("revision",version);
						}
						if (customgroup != null) {
							mTable.put("customgroup",customgroup);
						}
						String addinfo = (String)msg.get("addinfo");
						String dname = (String)msg.get("dname");
						Object message = msg.get("msg");
						ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
						if(list != null) {
							for (ChatInterface chatInterface : list) {
								chatInterface.onAttachment(chid,sender,dname,message,msgid,msguid,history,mod,isConferenceCall,time,addinfo,meta,m,mTable);
							}
						}
					}
				}else if (mtype == MType.WM_NFY_USERSTATUS.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String chid = (String)msg.get("chid");
					String uname = (String)msg.get("uname");
					String dname = (String)msg.get("dname");
					String scode = (String)msg.get("scode");
					String smsg = (String)msg.get("smsg");
					// This local variable hides the static connection status. "1" means
					// onMemberIn, "0" means onMemberOut, and any other value is ignored.
					String status = (String)msg.get("status");
					String ctype = (String)msg.get("ctype");
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							if(status.equals("1")) {
								chatInterface.onMemberIn(chid, uname, dname, new UserStatus(scode,smsg));
							}else if(status.equals("0")) {
								chatInterface.onMemberOut(chid, uname,dname, new UserStatus(scode,smsg));
							}
						}
					}
				}else if (mtype == MType.WM_NFY_MEMBERADD.getNumericType()){
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String chid = (String)msg.get("chid");
					String time = (String)msg.get("time");
					// The acting user's "zuid" is preferred over "uname" when both are present. If
					// "opruser" is missing, the outer catch drops the event.
					Hashtable<String, Object> opruser = (Hashtable<String, Object>) msg.get("opruser");
					String pcount = (String)msg.get("pcount");
					String uname = (String) opruser.get("uname");
					if(opruser.containsKey("zuid")){
						uname = (String) opruser.get("zuid");
					}
					String nname = (String) opruser.get("nname");
					ArrayList<Hashtable<String, Object>> users = (ArrayList<Hashtable<String, Object>>)msg.get("users");
					String ctype = (String)msg.get("ctype");
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							chatInterface.onMembersAdded(chid,uname,nname,users,pcount,time);
						}
					}
				}else if (mtype == MType.WM_NFY_MEMBERDELETE.getNumericType()){
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String chid = (String)msg.get("chid");
					String time = (String)msg.get("time");
					Hashtable<String, Object> opruser = (Hashtable<String, Object>) msg.get("opruser");
					String pcount = (String)msg.get("pcount");
					String uname = (String) opruser.get("uname");
					if(opruser.containsKey("zuid")){
						uname = (String) opruser.get("zuid");
					}
					String nname = (String) opruser.get("nname");
					ArrayList<Hashtable<String, Object>> users = (ArrayList<Hashtable<String, Object>>)msg.get("users");
					String ctype = (String)msg.get("ctype");
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							chatInterface.onMembersDeleted(chid,uname,nname,users,pcount,time);
						}
					}
				}else if (mtype == MType.WM_NFY_INVITE.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String chid = (String)msg.get("chid");
					// The uname argument is filled from "zuid".
					String uname = (String)msg.get("zuid");
					String nname = (String)msg.get("nname");
					String ctype = (String)msg.get("ctype");
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							chatInterface.onInvite(chid, uname, nname);
						}
					}
				}else if(mtype == MType.WM_NFY_REMOVE.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String chid = (String)msg.get("chid");
					String uname = (String)msg.get("zuid");
					String nname = (String)msg.get("nname");
					String ctype = (String)msg.get("ctype");
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							chatInterface.onRemove(chid, uname, nname);
						}
					}
				}else if(mtype == MType.WM_NFY_INFOMSG.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String chid = (String)msg.get("chid");
					Hashtable<String, Object> message = (Hashtable)msg.get("msg");
					String mode = (String)message.get("mode");
					String title = (String)message.get("title");
					String access = (String)message.get("access");
					Hashtable<String, Object> opruser = (Hashtable)message.get("opruser");
					String uname = (String)opruser.get("zuid");
					String nname = (String)opruser.get("nname");
					String ctype = (String)msg.get("ctype");
					String msguid = (String)msg.get("msguid");
					String addinfo = (String)msg.get("addinfo");
					String time = (String) msg.get("time");
					Object msgObject = message.get("userslist");
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							// For modes containing any of these markers, the handler gets the
							// inner "msg" payload; for all other modes it gets "userslist".
							if(mode != null && (mode.contains("CALLNOTIFICATION") || mode.contains("CHANNEL_MENTION") || mode.contains("CALL_INFO") || mode.contains("MESSAGE_PINNED"))){
								msgObject = message.get("msg");
								chatInterface.onInfoMessage(chid, mode, access, title, uname, nname, msgObject,time,msguid,addinfo);
							} else {
								chatInterface.onInfoMessage(chid, mode, access, title, uname, nname, msgObject,time,msguid,addinfo);
							}
						}
					}
				}else if(mtype == MType.WM_NFY_TYPING.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String msgObj = (String)msg.get("oc");
					// "oc" is colon-separated: sender, ctype, chat id, and then any remaining
					// text. For example, "u1:3:c9:x" gives from "u1", ctype "3" and chid "c9".
					// With fewer than three fields the indexing throws and the outer catch drops
					// the event.
					String[] array = msgObj.split(":", 4);
					String from  = array[0];
					String ctype = array[1];
					String chid = array[2];
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							chatInterface.onTyping(from,chid);
						}
					}

				}else if(mtype == MType.WM_NFY_IDLE.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String msgObj = (String)msg.get("oc");
					String[] array = msgObj.split(":", 4);
					String from  = array[0];
					String ctype= array[1];
					String chid = array[2];
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							chatInterface.onIdle(from,chid);
						}
					}

				}else if(mtype == MType.WM_NFY_TXTENTRD.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String msgObj = (String)msg.get("oc");
					String[] array = msgObj.split(":", 4);
					String from  = array[0];
					String ctype = array[1];
					String chid = array[2];
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							chatInterface.onTextEntered(from,chid);
						}
					}

				}else if(mtype == MType.WM_NFY_TITLECHANGE.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String msgObj = (String)msg.get("oc");
					String[] array = msgObj.split(":", 4);
					String from  = array[0];
					String ctype = array[1];
					String chid = array[2];
					// msgObj is reused to hold the new title, taken from the nested "msg" table.
					msgObj = (String)((Hashtable)msg.get("msg")).get("title");
					String time = (String)msg.get("time");
					ArrayList<ChatInterface> list = wmshandler.get(Integer.valueOf(ctype));
					if(list != null) {
						for (ChatInterface chatInterface : list) {
							chatInterface.onTitleChange(from, chid, msgObj, time);
						}
					}
				}
				else if(mtype == MType.WM_CONTACTS_MSG.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					// The status string selects the contacts callback: "-1" for invite, "10" for
					// accept, "-4" for delete, "-3" for add and "-5" for remove. Any other value
					// goes to the message handler. Nothing is delivered if no contacts handler is
					// registered. The keys st, scode and smsg are read into the scode, smsg and
					// stime arguments in that order.
					String status = (String)msg.get("status");
					String zuid = (String)msg.get("zuid");
					String uname = (String)msg.get("uname");
					String email = (String)msg.get("email");
					String dname = (String)msg.get("dname");
					String scode = (String)msg.get("st");
					String smsg = (String)msg.get("scode");
					String stime = (String)msg.get("smsg");
					if(conthandler != null) {
						if(status.equals("-1")) {
							conthandler.onInvite(zuid,uname,dname,email,scode,smsg,stime);
						}else if(status.equals("10")) {
							conthandler.onAccept(zuid,uname,dname,email,scode,smsg,stime);
						}else if(status.equals("-4")) {
							conthandler.onDelete(zuid,uname,dname,email,scode,smsg,stime);
						}else if(status.equals("-3")) {
							conthandler.onAdd(zuid,uname,dname,email,scode,smsg,stime);
						}else if(status.equals("-5")) {
							conthandler.onRemove(zuid,uname,dname,email,scode,smsg,stime);
						}else {
							if(mhandler!=null){
								mhandler.onMessage(mtype, msg);
							}
						}
					}
				}else if(mtype == MType.WM_STATUS_CHANGE.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String msgObj = (String)msg.get("s");

					// "s" is split into at most five fields: zuid, status, an unused field, state
					// and an optional message. The limit keeps colons inside the message. For
					// example, "42:1:x:2:busy:now" gives status "1", state "2" and smsg
					// "busy:now".
					String[] array = msgObj.split(":",5);
					String zuid = array[0];
					String dname = (String)msg.get("dname");
					String state = array[3];
					String status = array[1];
					String smsg = null;
					if(array.length==5) {
						smsg = (String)array[4];
					}
					if(conthandler != null) {
						// zuid is passed both as the id and as the name argument.
						conthandler.onStatusChange(zuid,zuid,dname,state,status,smsg);
					}
				}
				else if(mtype == MType.WM_CUSTOM_MSG.getNumericType()) {
					Object msg = eve.get("msg");
					if(mhandler!=null){
						mhandler.onCustomMessage(msg);
					}
				}
				else if(mtype == MType.WM_CROSSPRD_MSG.getNumericType()) {
					// The product id comes from the top level of the event, not from "msg", and is
					// wrapped in a WmsService for the handler.
					String prd = (String)eve.get("prd");
					Object msg = eve.get("msg");
					if(mhandler!=null){
						WmsService wmsService = new WmsService(prd);
						mhandler.onCrossProductMessage(wmsService, msg);
					}
				}
				else if(mtype == MType.ZOHO_MSG.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					String prd = (String)eve.get("prd");
					// The payload uses upper-case keys. The product id again comes from the top
					// level of the event.
					Object  message = msg.get("MSG");
					String url = (String)msg.get("URL");
					String urlstring = (String)msg.get("URLSTRING");
					String category = (String)msg.get("CATEGORY");
					String sender = (String)msg.get("SENDER");
					Object attachments = msg.get("ATTACHMENTS");
					String params = (String)msg.get("PARAMS");
					String id = (String)msg.get("ID");
					String dname = (String)msg.get("DNAME");
					String orgs = (String)msg.get("ORGS");
					String groups = (String)msg.get("GROUPS");
					if(mhandler!=null){
						WmsService wmsService = new WmsService(prd);
						mhandler.onZohoMessage(wmsService,message, url, urlstring, category, sender, attachments, params, id, dname, orgs, groups);
					}
				}
				else if(mtype == MType.WM_ACS_MSG.getNumericType()){
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
				
					String type = (String)msg.get("type");
					Object  message = msg.get("data");
	
					
					if(mhandler!=null){
						
						mhandler.onACSMessage(type, message);
					}
				}
				else if(mtype == MType.WM_CONTACTS_UPDATE.getNumericType() || mtype == MType.WM_CONTACTS_DETAILS.getNumericType()) {
					Hashtable<String, Object> msg = (Hashtable)eve.get("msg");
					// count stays null unless the event has a "meta" table with "count". It is
					// converted to a string whatever its type. An update event calls onReinit with
					// the count; a details event calls onUpdate with just the payload.
					String count = null;
					if (eve.containsKey("meta")) {
						Hashtable<String, Object> meta = (Hashtable)eve.get("meta");
						if (meta.containsKey("count")) {
							count = String.valueOf(meta.get("count"));
						}
					}
					if(conthandler != null) {
						if(mtype == MType.WM_CONTACTS_UPDATE.getNumericType()) {
							conthandler.onReinit(msg,count);
						}else {
							conthandler.onUpdate(msg);
						}
					}
				}
				else if(mtype == -1) {
					// Reconnects at once with null sid and xa, so no earlier session is resumed,
					// unless the connection is held.
					if(!pex.isHold()) {
						try {
							pex.reconnect(null, null);
						}catch (WMSCommunicationException e) {
							Log.e(TAG, Log.getStackTraceString(e));
						}
					}
				}
				else if(mtype == -5) {
					// Does the same as setNoReconnect() inline, then passes the raw payload on to
					// the message handler.
					isforcedisconnect = true;
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
					recvar = 0;
					if(mhandler!=null){
						Object msg = eve.get("msg");
						mhandler.onMessage(mtype, msg);
					}
				}
				else if(mhandler!=null){
					Object msg = eve.get("msg");
					mhandler.onMessage(mtype, msg);
				}
			}catch (Exception e) {
				// Any failure while unpacking ends the handling of this event only. Later events
				// are still processed.
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}

	}

	/**
	 * Records the start time so a following -3 or -4 event can log how long the reconnect took. It
	 * reuses the sid and xa saved from the last mtype 0 event.
	 */
	private static void startReconnect() {

		try {
			contime = System.currentTimeMillis();
			pex.reconnect(sid, xa);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Passes the token straight to PEX. pex is created only in connect(), so connect() must have
	 * been called first.
	 */
	public static void updateOauthToken(String oauthToken, long expireIn)
	{
		pex.updateOauthToken(oauthToken, expireIn);
	}

}
