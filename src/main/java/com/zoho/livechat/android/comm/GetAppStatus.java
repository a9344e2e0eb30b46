/*
 * Runs on its own thread to GET the presence of one app's departments. It then merges each
 * returned department status into the department list cached in shared preferences under
 * "android_channel". It sets the "embedstatus" flag to true when any returned department reports
 * "available", sends an "appstatus" local broadcast, and posts an OPERATOR_ONLINE or
 * OPERATOR_OFFLINE listener event to the application handler. When a DepartmentListener is given,
 * it receives the valid departments and the fetch time is stored; on a non-200 response the
 * listener gets the departments without any cache update. Failures are only logged.
 */
package com.zoho.livechat.android.comm;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.SIQDepartment;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.listeners.DepartmentListener;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class GetAppStatus extends Thread
{
    /**
     * The app whose presence is fetched; it becomes the path segment after "apps".
     */
    private String appID;
    /**
     * Optional; when null, no department list is built, no DEPARTMENT_API_TIME is written and no
     * callback is made.
     */
    private DepartmentListener departmentListener = null;
	
	public GetAppStatus(String appID)
    {
        this.appID = appID;
	}
    public GetAppStatus(String appID, DepartmentListener departmentListener)
    {
        this.appID = appID;
        this.departmentListener = departmentListener;
    }

	/**
	Fetches the presence of the app's departments from the server and updates the stored department statuses.
	*/
	@Override
	public void run()
	{
        InputStream in = null;

		try
		{
            String serviceUrl = UrlUtil.getServiceUrl();
            String screenName = LiveChatUtil.getScreenName();
            // For example, screen name "acme" and app "42" give
            // "/visitor/v2/acme/apps/42/presence", which is appended to the service base URL.
            String URI = String.format("/visitor/v2/%1$s/apps/%2$s/presence", screenName, appID);
            String pageURL = serviceUrl + URI;

            URL url = new URL(pageURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			connection.setRequestProperty("X-SIQ-Channel", "android");
			connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Pex-Agent", DeviceConfig.getUserAgentDetails());
            connection.setRequestProperty("X-Mobilisten-Version-Name", LiveChatUtil.getMobilistenVersionName());
            connection.setRequestProperty("X-Mobilisten-Platform", LiveChatUtil.getPlatformName());

			// Both timeouts are 30 seconds; exceeding either throws into the outer catch, so the
			// listener is never called in that case.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");

            int responseCode = connection.getResponseCode();
			// Only a 200 response is parsed; any other code skips the cache update, the broadcast
			// and the operator event.
			if(responseCode == HttpURLConnection.HTTP_OK)
			{
				StringBuilder sb = new StringBuilder();

				in = connection.getInputStream();

				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line;

                // Read the entire API response into a single string
				while((line = reader.readLine()) != null)
				{
                    // readLine strips line breaks, so the lines are joined without separators
                    // before the JSON is parsed.
                    sb.append(line);
                }

                // Stays false unless at least one returned department has status "available", so
                // an empty or missing list reports the operators as offline.
                boolean embedStatus = false;

                Hashtable channelData = new Hashtable();
                SharedPreferences prefs = DeviceConfig.getPreferences();
                // Starts empty so that, when nothing is cached, the merge loop has nothing to
                // update and an empty department list is saved.
                ArrayList<Hashtable> prevDepartments = new ArrayList<>();
                if(prefs != null)
                {
                    String previousJSON = prefs.getString("android_channel", null);
                    if(previousJSON != null)
                    {
                        // The cached channel table is reused and written back whole, so its other
                        // keys survive and only "departments" is replaced.
                        channelData = (Hashtable) HttpDataWraper.getObject(previousJSON);
                        if(channelData != null)
                        {
                            prevDepartments = (ArrayList) channelData.get("departments");
                        }
                    }
                }

                String data = sb.toString();
                Hashtable response = (Hashtable) HttpDataWraper.getObject(data);

                // The server wraps its payload, so the departments are read from under the "data"
                // key.
                if(response != null && response.containsKey("data")) {
                    response = (Hashtable) response.get("data");
                    if (response.containsKey("departments"))
                    {
                        ArrayList<Hashtable> availBits = (ArrayList) response.get("departments");

                        if(availBits != null)
                        {
                            embedStatus = false;
                            Hashtable deptAvailBitMap;
                            String deptId;
                            String status;
                            // deptAvailBitMap = {status=available, id=543}
                            for (int i = 0; i < availBits.size(); i++)
                            {
                                deptAvailBitMap = availBits.get(i);
                                // An entry without a status is skipped entirely: it neither counts
                                // toward embedStatus nor updates the cache.
                                if (deptAvailBitMap.containsKey("status")) {
                                    status = LiveChatUtil.getString(deptAvailBitMap.get("status"));
                                    if (status.equalsIgnoreCase("available")) {
                                        embedStatus = true;
                                    }
                                    deptId = LiveChatUtil.getString(deptAvailBitMap.get("id"));
                                    // Only departments already in the cache are updated, and ids
                                    // that the server returns but the cache lacks are ignored. Ids
                                    // are compared case-insensitively, and the first match ends
                                    // the search.
                                    for (int j = 0; j < prevDepartments.size(); j++) {
                                        Hashtable prevDept = prevDepartments.get(j);
                                        String prevDeptId = LiveChatUtil.getString(prevDept.get("id"));

                                        if (deptId.equalsIgnoreCase(prevDeptId)) {
                                            prevDept.put("status", status);
                                            prevDepartments.set(j, prevDept);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Puts the updated list back into the channel table before that table is
                // serialised for storage.
                channelData.put("departments", prevDepartments);

                if(prefs != null)
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    // apply writes to disk asynchronously, but the in-memory preferences take the
                    // new values at once, so later reads in this process see them.
                    editor.putBoolean("embedstatus", embedStatus);
                	editor.putString("android_channel", HttpDataWraper.getString(channelData));
                    editor.apply();
                }

                if(departmentListener!=null){
                    ArrayList<SIQDepartment> departments = new ArrayList<SIQDepartment>();
                    // Builds the listener's list after the cache write, converting each valid
                    // department to the public SIQDepartment form with its id, name and
                    // availability.
                    ArrayList<Department> deptList = DepartmentsUtil.getValidDepartments(false,null);
                    if (deptList != null && deptList.size() > 0) {
                        for (int i = 0; i < deptList.size(); i++) {
                            Department department = deptList.get(i);
                            departments.add(new SIQDepartment(department.getId(),department.getName(),department.isAvailable()));
                        }
                    }
                    if(prefs != null)
                    {
                        SharedPreferences.Editor editor = prefs.edit();
                        // Stamps this fetch with the current server time under
                        // DEPARTMENT_API_TIME.
                        editor.putLong("DEPARTMENT_API_TIME", LDChatConfig.getServerTime());
                        editor.apply();
                    }
                    departmentListener.onSuccess(departments);

                }

            	// Tells in-app receivers of "receivelivechat" that the app status changed; the
            	// only extra it carries is the "appstatus" marker.
            	Intent intent = new Intent("receivelivechat");
    			intent.putExtra("message","appstatus");
    			LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
                try{
                    // Copied into a final local so that the anonymous Runnable can capture it.
                    final boolean finalEmbedStatus = embedStatus;
                    // Posting to the application handler makes the listener event fire on the
                    // handler's thread instead of this worker thread; exceptions there are logged
                    // and do not escape.
                    ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(!finalEmbedStatus){
                                    LiveChatUtil.triggerSalesIQListener("OPERATOR_OFFLINE",null,null);
                                }else{
                                    LiveChatUtil.triggerSalesIQListener("OPERATOR_ONLINE",null,null);
                                }
                            }catch (Exception e){
                                LiveChatUtil.log(e);
                            }
                        }
                    });
                }catch (Exception e){
                    LiveChatUtil.log(e);
                }

			}else{
                // On a non-200 response the listener still gets onSuccess, built from the
                // departments that are currently valid, and the fetch time is stamped the same
                // way.
                if(departmentListener!=null){
                   ArrayList<SIQDepartment> departments = new ArrayList<SIQDepartment>();
                   ArrayList<Department> deptList = DepartmentsUtil.getValidDepartments(false,null);
                   if (deptList != null && deptList.size() > 0) {
                       for (int i = 0; i < deptList.size(); i++) {
                           Department department = deptList.get(i);
                           departments.add(new SIQDepartment(department.getId(),department.getName(),department.isAvailable()));
                       }
                	}
                    SharedPreferences prefs = DeviceConfig.getPreferences();
                    if(prefs != null)
                    {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putLong("DEPARTMENT_API_TIME", LDChatConfig.getServerTime());
                        editor.apply();
                    }
                    departmentListener.onSuccess(departments);
            	}
            }
		}
		catch(Exception ex)
		{
			LiveChatUtil.log(ex);
		}
		finally
		{
			// Only the response stream is closed here, and it is still null when the response was
			// not 200.
			if(in != null)
			{
				try
				{
					in.close();
				}catch(Exception ex)
				{
					LiveChatUtil.log(ex);
				}
			}
		}
	}
}
