/*
 * Caches the SDK's portal settings, push details and current-user data in memory, backed by a
 * private SharedPreferences file. The user profile fields live in the ASAPAPIDatabase profile
 * table. Most getters load lazily: a field is read from storage only while its in-memory value is
 * empty, null or false, and is then served from memory. Setters update the field first and then
 * write the preference, mostly with apply, so readers in the same process see the new value at
 * once. setDeskKey stores a fetched ASAPConfiguration, and clearPreference wipes everything except
 * the org and app ids.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.zoho.desk.asap.api.localdata.ASAPAPIDatabase;
import com.zoho.desk.asap.api.localdata.ProfileEntity;
import com.zoho.desk.asap.api.response.ASAPConfiguration;
import com.zoho.desk.asap.api.response.ASAPLocale;
import com.zoho.desk.asap.api.response.BusinessHoursPreference;
import com.zoho.desk.asap.api.response.CommunityPreference;
import com.zoho.desk.asap.api.response.DeskUserProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ZohoDeskPrefUtil {

	/**
	 * One instance per process; the context given to the first getInstance call is the one kept,
	 * and later contexts are ignored.
	 */
	private static ZohoDeskPrefUtil instance;
	private Context context;
	private SharedPreferences prefs;

	//objects to maintain in pref
	private long orgId = -1;
	private String appId = null;
	private String deskKey;
	private boolean initFetchDone;
	private String departmentId;
	private String communityCategoryId;
	//Permission objects
	private boolean forumVisible, kbVisible, helpCenterPublic, pushAllowed, pushRegistered, userSignedIn , liveChatInitiated;
	/**
	 * The time zone, user id, email and name are loaded from the profile table, not from
	 * preferences.
	 */
	private String userTimeZone, currentUserId, currentUserEmail, currentUserName, kbArticleCssVersion, insId, fcmToken;
	private String chatAppKey, chatAccessKey,chatAppKeyWithDc;
	private BusinessHoursPreference businessHoursPreference;
	private List<String> kbRootCategoryIds;
	private String primaryLocale;
	private String searchScope;
	private List<ASAPLocale> locales;

	private ZohoDeskPrefUtil(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("ZohoDeskASAPSDK", Context.MODE_PRIVATE);
	}

	public static ZohoDeskPrefUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ZohoDeskPrefUtil(context);
		}
		return instance;
	}

	/**
	 * Clears the stored data when the given credentials differ from the saved ones, then saves them.
	 **/
	public void checkAndSaveAppCredentials(long orgId, String appId) {
		// The defaults "" and -1 stand for no saved credentials.
		String prefAppId = prefs.getString("appId", "");
		long prefOrgId = prefs.getLong("orgId", -1);

		// A mismatch counts only when something was saved before; an empty stored app id or a
		// stored org id of -1 never triggers the wipe. Example: stored org 5, new org 7, so the
		// data is cleared and then 7 is saved.
		if ((!TextUtils.isEmpty(prefAppId) && !prefAppId.equals(appId))
				|| (prefOrgId != -1 && prefOrgId != orgId)) {
			// The old portal's data, network cache, preferences and IAM state are all cleared
			// before the new ids are saved.
			ZohoDeskAPIImpl.getInstance().triggerCleardataContract(context,true);
			ZohoDeskAPIImpl.checkAndClearNetworkCache();
			clearPreference();
			ZohoDeskAPIImpl.getInstance(context).checkAndClearIAM();
		}
		saveAppData(orgId, appId);
	}

	public void clearPreference() {
		// The ids are read before the fields are reset, since getOrgId and getAppId fall back to
		// storage that editor.clear() is about to erase; saveAppData writes them back at the end.
		long orgid = getOrgId();
		String appid = getAppId();
		this.orgId = -1;
		this.appId = null;
		this.deskKey = null;
		this.departmentId = null;
		this.communityCategoryId = null;
		this.forumVisible = false;
		this.kbVisible = false;
		this.helpCenterPublic = false;
		this.userTimeZone = null;
		this.currentUserId = null;
		this.currentUserEmail = null;
		this.currentUserName = null;
		this.kbArticleCssVersion = null;
		this.currentUserId = null;
		this.currentUserEmail = null;
		this.currentUserName = null;
		this.initFetchDone = false;
		this.userSignedIn = false;
		this.fcmToken = null;
		this.insId = null;
		this.pushRegistered = false;
		this.pushAllowed = false;
		this.liveChatInitiated = false;
		this.chatAppKey = null;
		this.chatAppKeyWithDc = null;
		this.chatAccessKey = null;
		this.businessHoursPreference = null;
		this.kbRootCategoryIds = null;
		this.primaryLocale=null;
		this.locales = null;
		this.searchScope=null;
		// Profile rows are deleted as well, so the profile-backed getters find nothing until a
		// user is stored again; getCurrentUserID then gives "0".
		ASAPAPIDatabase.getInstance(context).profileDao().deleteAll();
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();
		// This commit comes after the queued clear, so the two ids end up stored again.
		saveAppData(orgid, appid);
	}

	public String getAppId() {
		// A stored app id is reread only while the cached one is empty; if nothing is stored, the
		// result is the empty string.
		if(TextUtils.isEmpty(appId)) {
			appId = prefs.getString("appId", "");
		}
		return appId;
	}

	public BusinessHoursPreference getBusinessHoursPreference() {
		return businessHoursPreference;
	}

	/**
	 * Chat keys default to null when never stored, unlike most string settings here, which default
	 * to the empty string.
	 */
	public String getChatSDKAccessKey() {
		if(TextUtils.isEmpty(chatAccessKey)) {
			chatAccessKey = prefs.getString("chatAccessKey", null);
		}
		return chatAccessKey;
	}

	public String getChatSDKAppKey() {
		if(TextUtils.isEmpty(chatAppKey)) {
			chatAppKey = prefs.getString("chatAppKey", null);
		}
		return chatAppKey;
	}

	public String getChatSDKAppKeyWithDC() {
		if(TextUtils.isEmpty(chatAppKeyWithDc)) {
			chatAppKeyWithDc = prefs.getString("chatAppKeyWithDC", null);
		}
		return chatAppKeyWithDc;
	}

	public String getCommunityCategoryId() {
		if(TextUtils.isEmpty(communityCategoryId)) {
			communityCategoryId = prefs.getString("communityCategoryId", "");
		}
		return communityCategoryId;
	}

	public String getCommunityDefaultType() {
		return prefs.getString("communityDefaultType", "");
	}

	/**
	 * Parses the string written by setCommunityPreferences as a JSON array.
	 */
	public JsonArray getCommunityTypes() {
		String types = prefs.getString("communityAllowedTypes", "");
		return new Gson().fromJson(types, JsonArray.class);
	}

	/**
	 * The email comes from the profile table rows written by saveUserDetails or setUserPref.
	 */
	public String getCurrentUserEmailID() {
		if(TextUtils.isEmpty(currentUserEmail)) {
			currentUserEmail = ASAPAPIDatabase.getInstance(context).profileDao().getPropValue("email");
		}
		return currentUserEmail;
	}

	/**
	 * The "0" fallback is cached too, so the table is not read again until a setter or
	 * clearPreference resets the field.
	 */
	public String getCurrentUserID() {
		if(TextUtils.isEmpty(currentUserId)) {
			String zuId = ASAPAPIDatabase.getInstance(context).profileDao().getPropValue("zuId");
			currentUserId = TextUtils.isEmpty(zuId) ? "0" : zuId;
		}
		return currentUserId;
	}

	public String getCurrentUserName() {
		if(TextUtils.isEmpty(currentUserName)) {
			currentUserName = ASAPAPIDatabase.getInstance(context).profileDao().getPropValue("userName");
		}
		return currentUserName;
	}

	public String getDepartmentId() {
		if(TextUtils.isEmpty(departmentId)) {
			departmentId = prefs.getString("departmentId", "");
		}
		return departmentId;
	}

	public String getDeskDomain() {
		return prefs.getString("deskDomain", "");
	}

	/**
	 * Held only in memory: it is null until setDeskKey runs in this process, and clearPreference
	 * resets it.
	 */
	public String getDeskKey() {
		return deskKey;
	}

	public String getFcmToken() {
		if(TextUtils.isEmpty(fcmToken)) {
			fcmToken = prefs.getString("fcmToken", "");
		}
		return fcmToken;
	}

	public String getInsId() {
		if(TextUtils.isEmpty(insId)) {
			insId = prefs.getString("insId", "");
		}
		return insId;
	}

	/**
	 * Defaults to "v1" when no version has been stored.
	 */
	public String getKbArticleCSSVersion() {
		if(TextUtils.isEmpty(kbArticleCssVersion)) {
			kbArticleCssVersion = prefs.getString("kbArticleCSSVersion", "v1");
		}
		return kbArticleCssVersion;
	}

	/**
	 * An empty list triggers a reread on each call. The stored value is a set, so the order of the
	 * list is not fixed.
	 */
	public List<String> getKbRootCategoryIds() {
		if(kbRootCategoryIds == null || kbRootCategoryIds.isEmpty()) {
			kbRootCategoryIds = new ArrayList<>(prefs.getStringSet("kbRootCategIds", new HashSet<>()));
		}
		return kbRootCategoryIds;
	}

	/**
	 * The default "[]" parses to an empty list, which is read from storage again on every call.
	 */
	public List<ASAPLocale> getLocales() {
		if (locales == null || locales.isEmpty()) {
			SharedPreferences sharedPreferences = prefs;
			Gson gson = new Gson();
			String json = sharedPreferences.getString("locales", "[]");
			locales  = gson.fromJson(json, new TypeToken<List<ASAPLocale>>() {
			}.getType());
		}
		return locales;
	}

	public long getOrgId() {
		if(orgId == -1) {
			orgId = prefs.getLong("orgId", -1);
		}
		return orgId;
	}

	/**
	 * This getter and getSearchScope check only for null, so an empty stored value is cached and
	 * not reread.
	 */
	public String getPrimaryLocale(){
		if(primaryLocale == null){
			primaryLocale = prefs.getString("primaryLocale", "");
		}
		return primaryLocale;
	}

	public String getSearchScope(){
		if(searchScope == null){
			searchScope = prefs.getString("searchScope", "");
		}
		return searchScope;
	}

	public String getUserTimeZone() {
		if(TextUtils.isEmpty(userTimeZone)) {
			userTimeZone = ASAPAPIDatabase.getInstance(context).profileDao().getPropValue("userTZ");
		}
		return userTimeZone;
	}

	/**
	 * Boolean flags are reread only while cached as false; once true in memory, a flag stays true
	 * until a setter or clearPreference resets the field.
	 */
	public boolean isForumVisible() {
		if(!forumVisible) {
			forumVisible = prefs.getBoolean("isForumVisible", false);
		}
		return forumVisible;
	}

	public boolean isHelpCenterPublic(){
		if(!helpCenterPublic) {
			helpCenterPublic = prefs.getBoolean("isHelpcenterPublic", false);
		}
		return helpCenterPublic;
	}

	/**
	 * Updates memory only; isInitFetchDone still reads the stored flag whenever this field is
	 * false.
	 */
	public void isInitFetchDone(boolean initFetchDone) {
		this.initFetchDone = initFetchDone;
	}

	public boolean isInitFetchDone() {
		if(!initFetchDone) {
			initFetchDone = prefs.getBoolean("isInitFetchDone", false);
		}
		return initFetchDone;
	}

	public boolean isKBVisisble() {
		if(!kbVisible) {
			kbVisible = prefs.getBoolean("isKbVisible", false);
		}
		return kbVisible;
	}

	/**
	 * Kept only in memory; saveConfiguration resets it to false.
	 */
	public void isLiveChatInitiated(boolean liveChatInitiated) {
		this.liveChatInitiated = liveChatInitiated;
	}

	public boolean isLiveChatInitiated() {
		return liveChatInitiated;
	}

	/**
	 * The value comes from the configuration via saveConfiguration or from savePushDetails.
	 */
	public boolean isPushAllowed() {
		if(!pushAllowed) {
			pushAllowed = prefs.getBoolean("isPushAllowed", false);
		}
		return pushAllowed;
	}

	/**
	 * Unlike the other setters named is..., this one also writes the stored flag.
	 */
	public void isPushRegistered(boolean pushRegistered) {
		this.pushRegistered = pushRegistered;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isPushRegistered",pushRegistered);
		editor.apply();
	}

	public boolean isPushRegistered() {
		if(!pushRegistered) {
			pushRegistered = prefs.getBoolean("isPushRegistered", false);
		}
		return pushRegistered;
	}

	public boolean isUserSignedIn() {
		if(!userSignedIn) {
			userSignedIn = prefs.getBoolean("isUserSignedIn", false);
		}
		return userSignedIn;
	}

	/**
	 * Uses commit, which returns only once the ids are written, while the other setters here use
	 * apply.
	 */
	public void saveAppData(final long orgId, final String appId) {
		this.appId = appId;
		this.orgId = orgId;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("appId", appId);
		editor.putLong("orgId", orgId);
		editor.commit();
	}

	/**
	 * The key with DC is not touched here; only saveConfiguration stores it.
	 */
	public void saveChatKeys(String appKey, String accessKey){
		this.chatAppKey = appKey;
		this.chatAccessKey = accessKey;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("chatAppKey", appKey);
		editor.putString("chatAccessKey", accessKey);
		editor.apply();
	}

	public void saveHelpCenterPreferences(boolean kb, boolean forum,  boolean helpcenterPublic, String kbArticleCSSVersion) {
		this.kbVisible = kb;
		this.forumVisible = forum;
		this.helpCenterPublic = helpcenterPublic;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isForumVisible", forumVisible);
		editor.putBoolean("isKbVisible", kbVisible);
		editor.putBoolean("isHelpcenterPublic", helpCenterPublic);
		editor.putString("kbArticleCSSVersion", kbArticleCSSVersion);
		editor.apply();
	}

	/**
	 * The caches and the stored values are set together, so the lazy getters agree with storage.
	 */
	public void savePushDetails(boolean pushAllowed, boolean pushRegistered, String insID, String fcm) {
		this.pushAllowed = pushAllowed;
		this.pushRegistered = pushRegistered;
		this.insId = insID;
		this.fcmToken = fcm;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fcmToken", fcmToken);
		editor.putString("insId", insId);
		editor.putBoolean("isPushAllowed", pushAllowed);
		editor.putBoolean("isPushRegistered", pushRegistered);
		editor.apply();
	}

	/**
	 * kbCategoryId is stored in preferences but has no cached field or getter here.
	 */
	public void saveSingleDeptDetails(String deptId, String kbCategoryId, String communityCategoryId) {
		this.departmentId = deptId;
		this.communityCategoryId = communityCategoryId;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("departmentId", departmentId);
		editor.putString("kbCategoryId", kbCategoryId);
		editor.putString("communityCategoryId", communityCategoryId);
		editor.apply();
	}

	/**
	 * userSignedIn is set only in memory; setUserSignedIn writes the stored flag. Email, zuId and
	 * time zone go to the profile table, where the profile getters read them.
	 */
	public void saveUserDetails(String timeZone, String currentUserID, String currentUserEmailId, boolean userSignedIn) {
		this.userTimeZone = timeZone;
		this.currentUserId = currentUserID;
		this.currentUserEmail = currentUserEmailId;
		this.userSignedIn = userSignedIn;

		List<ProfileEntity> pList = new ArrayList<>();
		ProfileEntity emailId = new ProfileEntity();
		emailId.propName = "email";
		emailId.propValue = currentUserEmailId;

		ProfileEntity userId = new ProfileEntity();
		userId.propName = "zuId";
		userId.propValue = currentUserId;

		ProfileEntity tz = new ProfileEntity();
		tz.propName = "userTZ";
		tz.propValue = timeZone;

		pList.add(emailId);
		pList.add(userId);
		pList.add(tz);
		ASAPAPIDatabase.getInstance(context).profileDao().insertAll(pList);
	}

	/**
	 * Topic types are stored via toString and read back by getCommunityTypes as a JSON array.
	 */
	public void setCommunityPreferences(CommunityPreference communityPreference) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("communityDefaultType", communityPreference.getDefaultTopicType());
		editor.putString("communityAllowedTypes", communityPreference.getTopicTypes().toString());
		editor.apply();
	}

	/**
	 * Stores the fetched configuration, then starts live chat and the IAM SDK with its keys. When
	 * initIAMSDK returns true, the ids and configuration are written a second time after that
	 * setup.
	 */
	public void setDeskKey(ASAPConfiguration asapConfiguration) {
		this.deskKey = asapConfiguration.getAppSecretId();
		saveDeptAndCommunityIds(asapConfiguration);
		saveConfiguration(asapConfiguration);
		ZohoDeskAPIImpl.getInstance(context.getApplicationContext()).checkAndInitLiveChat(asapConfiguration.getChatSDKAppKey(), asapConfiguration.getChatSDKAccessKey(), asapConfiguration.getChatSDKAppKeyWithDC());
		boolean isAuthLib = ZohoDeskAPIImpl.getInstance(context.getApplicationContext()).initIAMSDK(asapConfiguration.getClientId(), asapConfiguration.getClientSecretId(), asapConfiguration.getPortalId(), asapConfiguration.getClientAuthDomain());
		if (isAuthLib) {
			saveDeptAndCommunityIds(asapConfiguration);
			saveConfiguration(asapConfiguration);
		}
	}

	/**
	 * putString with null removes the key, so a missing id later reads back as the empty string.
	 */
	private void saveDeptAndCommunityIds(ASAPConfiguration asapConfiguration) {
		this.departmentId = asapConfiguration.getDepartmentId();
		this.communityCategoryId = asapConfiguration.getForumCategoryId();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("departmentId", departmentId);
		editor.putString("communityCategoryId", communityCategoryId);
		editor.apply();
	}

	/**
	 * Marks the init fetch as done in memory and in storage, and resets liveChatInitiated, so each
	 * stored configuration starts with chat not yet initiated.
	 */
	private void saveConfiguration(ASAPConfiguration asapConfiguration) {
		this.initFetchDone = true;
		this.forumVisible = asapConfiguration.isForumsVisible();
		this.kbVisible = asapConfiguration.isKBVisisble();
		this.helpCenterPublic = asapConfiguration.isHelpCenterPublic();
		this.kbArticleCssVersion = asapConfiguration.getKbArticleCSSVersion();
		this.pushAllowed = asapConfiguration.isPushNotifAllowed();
		this.liveChatInitiated = false;
		this.chatAccessKey = asapConfiguration.getChatSDKAccessKey();
		this.chatAppKey = asapConfiguration.getChatSDKAppKey();
		this.chatAppKeyWithDc = asapConfiguration.getChatSDKAppKeyWithDC();
		this.businessHoursPreference = asapConfiguration.getBusinessHoursPref();
		this.primaryLocale = asapConfiguration.getPrimaryLocale();
		this.locales = asapConfiguration.getLocales();
		this.searchScope = asapConfiguration.getSearchScope();
		Gson gson = new Gson();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isForumVisible", asapConfiguration.isForumsVisible());
		editor.putBoolean("isKbVisible", asapConfiguration.isKBVisisble());
		editor.putBoolean("isHelpcenterPublic", asapConfiguration.isHelpCenterPublic());
		// The stored flag is true exactly when the chat app key is non-empty, because the
		// right-hand clause already requires it. Example: app key empty and key with DC set gives
		// false.
		editor.putBoolean("isLiveChatEnabled", (!TextUtils.isEmpty(asapConfiguration.getChatSDKAppKey()) || !TextUtils.isEmpty(asapConfiguration.getChatSDKAppKeyWithDC())) && !TextUtils.isEmpty(asapConfiguration.getChatSDKAppKey()));
		editor.putString("kbArticleCSSVersion", asapConfiguration.getKbArticleCSSVersion());
		editor.putBoolean("isPushAllowed", asapConfiguration.isPushNotifAllowed());
		editor.putBoolean("isInitFetchDone", true);
		editor.putString("chatAppKey", asapConfiguration.getChatSDKAppKey());
		editor.putString("chatAccessKey", asapConfiguration.getChatSDKAccessKey());
		editor.putString("chatAppKeyWithDC", asapConfiguration.getChatSDKAppKeyWithDC());
		editor.putString("deskDomain", asapConfiguration.getDeskDomain());
		editor.putString("primaryLocale",asapConfiguration.getPrimaryLocale());
		// Locales are saved as a JSON list with the same TypeToken type that getLocales uses to
		// parse them.
		editor.putString("locales",gson.toJson(asapConfiguration.getLocales(), new TypeToken<List<ASAPLocale>>() {
		}.getType()));
		editor.putString("searchScope",asapConfiguration.getSearchScope());
		editor.apply();
	}

	/**
	 * The token is cached first, so getFcmToken returns it without a storage read.
	 */
	public void setFcmToken(String fcmToken) {
		this.fcmToken = fcmToken;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fcmToken",fcmToken);
		editor.apply();
	}

	public void setInsId(String insID) {
		this.insId = insID;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("insId",insID);
		editor.apply();
	}

	/**
	 * Also records userName and sets userSignedIn in memory, then passes the profile on to the
	 * chat layer through checkAndSetUserDetailsToChat.
	 */
	public void setUserPref(DeskUserProfile deskUserProfile) {
		this.currentUserId = deskUserProfile.getId();
		this.userTimeZone = deskUserProfile.getTimeZone();
		this.currentUserId = deskUserProfile.getId();
		this.currentUserEmail = deskUserProfile.getEmailId();
		this.currentUserName = deskUserProfile.getFullName();
		this.userSignedIn = true;

		List<ProfileEntity> pList = new ArrayList<>();
		ProfileEntity emailId = new ProfileEntity();
		emailId.propName = "email";
		emailId.propValue = this.currentUserEmail;

		ProfileEntity userId = new ProfileEntity();
		userId.propName = "zuId";
		userId.propValue = this.currentUserId;

		ProfileEntity tz = new ProfileEntity();
		tz.propName = "userTZ";
		tz.propValue = this.userTimeZone;

		ProfileEntity userName = new ProfileEntity();
		userName.propName = "userName";
		userName.propValue = this.currentUserName;

		pList.add(emailId);
		pList.add(userId);
		pList.add(tz);
		pList.add(userName);
		ASAPAPIDatabase.getInstance(context).profileDao().insertAll(pList);

		ZohoDeskAPIImpl.getInstance().checkAndSetUserDetailsToChat(deskUserProfile);
	}

	/**
	 * Writes only the stored flag, not the cached field; isUserSignedIn reads storage only while
	 * that field is false.
	 */
	public void setUserSignedIn(boolean signedIn) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isUserSignedIn", signedIn);
		editor.apply();
	}

}
