/*
 * Connects the portal SDK to the SalesIQ live chat library through one shared instance.
 * ZDPortalChat calls init and then the register methods. Each register method installs a callback
 * into ZohoDeskAPIImpl or DeskCommonUtil at most once, guarded by its own flag. The chat
 * interface's initChat starts SalesIQ, sets isChatInitDone, applies the theme and, when allowed,
 * pushes department names. Theme changes and push notifications reach the chat library only after
 * that flag is set. isChatAvailableByBusinessHours separately reads the stored business hours to
 * decide whether chat may open right now.
 */
package com.zoho.desk.chat;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.zoho.commons.ChatComponent;
import com.zoho.desk.asap.api.ZDPortalAPI;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.BusinessHoursPreference;
import com.zoho.desk.asap.api.response.BusinessHoursTimeDetails;
import com.zoho.desk.asap.api.response.Department;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.util.APIProviderContract;
import com.zoho.desk.asap.api.util.ZDPortalChatInterface;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.ZDPortalPushNotificationInterface;
import com.zoho.desk.common.asap.base.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.salesiqembed.ZohoSalesIQ;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ChatUtil {

    private static ChatUtil instance;
    private boolean isInit = false;
    /**
     * Each of these guards stops its register method from installing a second callback when it is
     * called again.
     */
    private boolean isLogoutRegistered = false;
    private boolean isInitInterfaceRegistered = false;
    private boolean isPushNotifRegistered = false;
    /**
     * Set only inside initChat, after SalesIQ has been initialised in this process; it gates theme
     * changes, notification handling and guest visitor details.
     */
    private boolean isChatInitDone = false;

    public static ChatUtil getInstance() {
        if (instance == null) {
            instance = new ChatUtil();
        }
        return instance;
    }

    public void init() {
        isInit = true;
    }

    /**
     * Logs when init has not run but never throws, so callers must act on the returned value.
     */
    public boolean checkInit() {
        if (!isInit) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk Portal Chat SDK is not yet initDesk.");
        }
        return isInit;
    }

    public void registerForLogout() {
        // When ZohoDeskAPIImpl has no instance yet, nothing is registered and the flag stays
        // false, so a later call can still register.
        if (!isLogoutRegistered && ZohoDeskAPIImpl.getInstance() != null) {
            ZohoDeskAPIImpl.getInstance().registerClearDataContract(new APIProviderContract.ClearDataContract() {
                @Override
                public void clearData(Context context) {
                    // Invoked through the clear-data contract, so SalesIQ data is cleared together
                    // with the portal's data.
                    ZohoSalesIQ.clearData(context);
                }
            });
            isLogoutRegistered = true;
        }
    }

    public void registerInitChatInterface() {
        if (!isInitInterfaceRegistered && ZohoDeskAPIImpl.getInstance() != null) {
            ZohoDeskAPIImpl.getInstance().setChatInterface(new ZDPortalChatInterface() {
                @Override
                public void initChat(Context context, String apiKey, String apiSalt, ZohoDeskPortalSDK.DataCenter dataCenter, boolean isOtherTokenCreationAllowed, String bundleName) {
                    ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(context);
                    // When the desk_domain property contains localzoho, livechat_domain is set to
                    // localzoho before SalesIQ is initialised below.
                    if (System.getProperty("desk_domain") != null && System.getProperty("desk_domain").contains("localzoho")) {
                        System.setProperty("livechat_domain", "localzoho");
                    }
                    // Initialisation needs a salt plus either an API key or a bundle name, and it
                    // runs once: after success, the stored initiated flag sends later calls to the
                    // else branch.
                    if (instance != null && (!TextUtils.isEmpty(apiKey) || !TextUtils.isEmpty(bundleName))
                            && !TextUtils.isEmpty(apiSalt) && !prefUtil.isLiveChatInitiated()) {
                        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Live Chat initiated");
                        // A non-empty bundle name replaces the API key. Otherwise the key gets a
                        // data-centre suffix; for example, key k with EU becomes k_EU. Data
                        // centres not listed keep the key unchanged.
                        if (!TextUtils.isEmpty(bundleName)) {
                            apiKey = bundleName;
                        } else {
                            switch (dataCenter) {
                                case IN:
                                    apiKey += "_IN";
                                    break;
                                case EU:
                                    apiKey += "_EU";
                                    break;
                                case AU:
                                    apiKey += "_AU";
                                    break;
                                case CN:
                                    apiKey += "_CN";
                                    break;
                                default:
                                    break;
                            }
                        }
                        ZohoSalesIQ.init((Application) context.getApplicationContext(), apiKey, apiSalt);
                        ZohoSalesIQ.forceInitialiseSDK();
                        checkAndSetLanguageToChat();
                        // The launcher, pre-chat form and FAQ are hidden, and the operator image
                        // is shown, so the portal opens chat itself through
                        // ZohoLiveChat.Chat.show.
                        ZohoSalesIQ.showLauncher(false);
                        ZohoLiveChat.Chat.setVisibility(ChatComponent.prechatForm, false);
                        ZohoLiveChat.Chat.setVisibility(ChatComponent.operatorImage, true);
                        ZohoLiveChat.FAQ.setVisibility(false);
                        prefUtil.isLiveChatInitiated(true);
                        // An FCM token already stored in preferences is registered with chat right
                        // away.
                        if (!TextUtils.isEmpty(prefUtil.getFcmToken())) {
                            ZohoLiveChat.Notification.enablePush(prefUtil.getFcmToken(), false);
                        }
                        // Must be set before applyTheme, which skips theme changes while this flag
                        // is false.
                        isChatInitDone = true;
                        applyTheme(context, DeskCommonUtil.getInstance().getCurrentTheme());
                        // Departments are pushed only when the caller allows other token creation;
                        // results arrive through the callback in setDepartmentsToChat.
                        if (isOtherTokenCreationAllowed) {
                            setDepartmentsToChat(context);
                        }
                    } else {
                        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Live chat is not enabled for this app");
                    }
                }

                @Override
                public void setUserPref(DeskUserProfile userProfile) {
                    // A null profile leaves the visitor details unchanged.
                    if (userProfile != null) {
                        ZohoSalesIQ.Visitor.setName(userProfile.getFullName());
                        ZohoSalesIQ.Visitor.setContactNumber(userProfile.getPhone());
                        ZohoSalesIQ.Visitor.setEmail(userProfile.getEmailId());
                    }
                }

                @Override
                public void enablePush(String fcmToken, boolean isDeskToken) {
                    // A Desk token enables chat push for that token; any other token disables it.
                    if (isDeskToken) {
                        ZohoLiveChat.Notification.enablePush(fcmToken, false);
                    } else {
                        ZohoLiveChat.Notification.disablePush(fcmToken, false);
                    }
                }

                @Override
                public void setThemeRes(Context context, int themeRes) {
                    applyTheme(context, themeRes);
                }

                // A themeRes of -1 means no theme was chosen and falls back to the light desk
                // theme. The style is applied to a fresh Theme only to read its isDarkTheme
                // attribute, which defaults to false. The chat theme changes only for light themes
                // and only after chat is initialised, so dark themes leave the chat library's
                // theme untouched.
                private void applyTheme(Context context, int themeRes) {
                    if (themeRes == -1) {
                        themeRes = R.style.deskTheme_Light;
                    }
                    Resources.Theme currentTheme = context.getResources().newTheme();
                    currentTheme.applyStyle(themeRes, true);
                    TypedArray ta = currentTheme.obtainStyledAttributes(new int[]{com.zoho.desk.common.asap.base.R.attr.isDarkTheme});
                    boolean isDarkTheme = ta.getBoolean(0, false);
                    // Releases the TypedArray; it must not be read after this.
                    ta.recycle();

                    if (isChatInitDone && !isDarkTheme) {
                        // Turns off OS theme syncing before the portal's theme is applied.
                        ZohoSalesIQ.syncThemeWithOS(false);
                        ZohoLiveChat.Chat.setTheme(themeRes);
                    }
                }
            });
            isInitInterfaceRegistered = true;
        }
    }

    /**
     * Fetches the portal's departments and hands their names to chat. With a department id stored
     * in preferences, only the first department whose id matches is kept; otherwise all are kept.
     * One name goes to setDepartment. Any other count goes to setDepartments, including zero when
     * the stored id matches nothing. Fetch errors are ignored, leaving chat departments unset.
     */
    private void setDepartmentsToChat(Context context) {
        ZDPortalAPI.getDepartments(new ZDPortalCallback.DepartmensCallback() {
            @Override
            public void onDepartmentsDownloaded(DepartmentsList departmentsList) {
                ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(context);
                ArrayList<String> departmentsArrayList = new ArrayList<>();
                List<Department> departments = new ArrayList<>();
                List<Department> responseDepartments = departmentsList.getData();
                if (!TextUtils.isEmpty(prefUtil.getDepartmentId())) {
                    for (Department department : responseDepartments) {
                        if (prefUtil.getDepartmentId().equals(String.valueOf(department.getId()))) {
                            departments.add(department);
                            break;
                        }
                    }
                } else {
                    departments.addAll(responseDepartments);
                }
                for (Department department : departments) {
                    departmentsArrayList.add(department.getName());
                }
                if (departmentsArrayList.size() == 1) {
                    ZohoLiveChat.Chat.setDepartment(departmentsArrayList.get(0));
                } else {
                    ZohoLiveChat.Chat.setDepartments(departmentsArrayList);
                }
            }

            @Override
            public void onException(ZDPortalException exception) {
            }
        }, null);
    }

    public boolean isChatInitDone() {
        return isChatInitDone;
    }

    /**
     * Notifications that arrive before chat is initialised are dropped rather than queued.
     */
    public void registerPushNotificationInterface() {
        if (!isPushNotifRegistered) {
            DeskCommonUtil.getInstance().addPushNotificationInterface(new ZDPortalPushNotificationInterface() {
                @Override
                public void handleNotification(Context context, Map data, int notifyId) {
                    if(isChatInitDone) {
                        ZohoLiveChat.Notification.handle(context, data, notifyId);
                    }
                }
            });
            isPushNotifRegistered = true;
        }
    }

    /**
     * Called at chat init and again before each show, so chat follows the current DeskCommonUtil
     * language.
     */
    public void checkAndSetLanguageToChat() {
        ZohoLiveChat.Chat.setLanguage(DeskCommonUtil.getInstance().getLanguage());
    }

    /**
     * With no stored preference, or an empty time zone id, chat counts as available. Otherwise a
     * holiday on today's date makes it unavailable, and then today's working hours decide. Missing
     * or unparseable hours count as available, and a Holiday marker counts as unavailable.
     */
    public boolean isChatAvailableByBusinessHours(Context context) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(context);
        BusinessHoursPreference businessHoursPreference = prefUtil.getBusinessHoursPreference();
        boolean isAvailableByBusinessHours = true;
        if(businessHoursPreference != null){
            Calendar calendar = null;
            String timeZoneId = businessHoursPreference.getTimeZone();
            BusinessHoursTimeDetails timeDetails = businessHoursPreference.getTimeDetails();
            if(!TextUtils.isEmpty(timeZoneId)){
                TimeZone timeZone;
                // Zone ids listed in getTimeDiffForMissingTZ are built as GMT plus the mapped
                // offset. Other ids go to TimeZone.getTimeZone, which yields GMT for an id it does
                // not recognise.
                if(DeskCommonUtil.getTimeDiffForMissingTZ().containsKey(timeZoneId)){
                    timeZone = TimeZone.getTimeZone("GMT" + DeskCommonUtil.getTimeDiffForMissingTZ().get(timeZoneId));
                } else {
                    timeZone = TimeZone.getTimeZone(timeZoneId);
                }
                JsonArray holidayList = businessHoursPreference.getYearlyHolidaysList();
                if(holidayList != null) {
                    // Today's midnight in the business time zone is compared with each holiday
                    // date, parsed at midnight in the same zone, so equal millis mean today is a
                    // holiday.
                    calendar = new GregorianCalendar(timeZone);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long todayTimeMilli = calendar.getTimeInMillis();
                    final SimpleDateFormat holidayDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    holidayDateFormat.setTimeZone(timeZone);
                    // A date that fails to parse ends the scan, leaving availability true unless
                    // an earlier entry matched.
                    try {
                        for (int i = 0; i < businessHoursPreference.getYearlyHolidaysList().size(); i++) {
                            long holidayTime = holidayDateFormat.parse(businessHoursPreference.getYearlyHolidaysList().get(i).getAsString()).getTime();
                            if (holidayTime == todayTimeMilli) {
                                isAvailableByBusinessHours = false;
                                break;
                            }
                        }
                    } catch (ParseException e) {
                    }
                }
                // The current time in the business time zone gives the hour, minute and weekday
                // used to pick that day's start and end.
                if(isAvailableByBusinessHours && timeDetails != null){
                    calendar = new GregorianCalendar(timeZone);
                    int presentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int presentMin =calendar.get(Calendar.MINUTE);
                    int presentDay = calendar.get(Calendar.DAY_OF_WEEK);
                    String startTime = null, endTime = null;
                    switch (presentDay) {
                        case Calendar.SUNDAY:
                            startTime = timeDetails.getSundayStart();
                            endTime = timeDetails.getSundayEnd();
                            break;
                        case Calendar.MONDAY:
                            startTime = timeDetails.getMondayStart();
                            endTime = timeDetails.getMondayEnd();
                            break;
                        case Calendar.TUESDAY:
                            startTime = timeDetails.getTuesdayStart();
                            endTime = timeDetails.getTuesdayEnd();
                            break;
                        case Calendar.WEDNESDAY:
                            startTime = timeDetails.getWednesdayStart();
                            endTime = timeDetails.getWednesdayEnd();
                            break;
                        case Calendar.THURSDAY:
                            startTime = timeDetails.getThursdayStart();
                            endTime = timeDetails.getThursdayEnd();
                            break;
                        case Calendar.FRIDAY:
                            startTime = timeDetails.getFridayStart();
                            endTime = timeDetails.getFridayEnd();
                            break;
                        case Calendar.SATURDAY:
                            startTime = timeDetails.getSaturdayStart();
                            endTime = timeDetails.getSaturdayEnd();
                            break;
                    }
                    // A day with no hours configured is treated as open all day.
                    if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
                        return true;
                    }
                    if("Holiday".equals(startTime) || "Holiday".equals(endTime)){
                        return false;
                    }
                    // Times are expected as hour;minute;AM or PM; 12 counts as 0 and PM adds 12. For
                    // example, 9;30;AM to 5;00;PM gives 9:30 to 17:00. At 10:15 the hour lies
                    // strictly between 9 and 17, so chat is available; at 9:45 the start-hour
                    // branch checks 45 > 30. Shorter or non-numeric values count as available.
                    String startSplit[] = startTime.split(";"), endSplit[]= endTime.split(";");
                    if(startSplit.length > 2 && endSplit.length > 2
                            && TextUtils.isDigitsOnly(startSplit[0]) && TextUtils.isDigitsOnly(startSplit[1])
                            && TextUtils.isDigitsOnly(endSplit[0]) && TextUtils.isDigitsOnly(endSplit[1])){
                        int startHour = Integer.valueOf(startSplit[0]) % 12 + ( "PM".equals(startSplit[2]) ? 12 : 0);
                        int startMin = Integer.valueOf(startSplit[1]);
                        int endHour = Integer.valueOf(endSplit[0]) % 12 + ( "PM".equals(endSplit[2]) ? 12 : 0);
                        int endMin = Integer.valueOf(endSplit[1]);
                        // The minute bounds are strict at both ends, so at exactly the start or
                        // end minute the result is false.
                        if(startHour == endHour && presentHour == startHour) {
                            return presentMin > startMin && presentMin < endMin;
                        } else if(presentHour == startHour) {
                            return presentMin > startMin;
                        } else if(presentHour == endHour) {
                            return presentMin < endMin;
                        } else if(presentHour > startHour && presentHour < endHour) {
                            return true;
                        }
                        // Outside the configured working hours
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }

        // Reached with no preference, no time zone, a holiday match, or no time details; the
        // result is true unless a holiday matched.
        return isAvailableByBusinessHours;
    }
}
