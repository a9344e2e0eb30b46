package com.zoho.livechat.android.messaging.wms.common.pex;

/**
 * Util Class to add new types to the tasks
 */
public class PEXTaskTypes {
	public static final PEXTaskTypes CHAT_MSG = new PEXTaskTypes("cmsg"); //No I18N
	public static final PEXTaskTypes ANNON_CHAT_MSG = new PEXTaskTypes("acmsg"); //No I18N
	public static final PEXTaskTypes CREATE_CHAT = new PEXTaskTypes("createchat"); //No I18N
	public static final PEXTaskTypes CREATE_GROUP_CHAT = new PEXTaskTypes("creategchat"); //No I18N
	public static final PEXTaskTypes ADD_MEMBER = new PEXTaskTypes("addmember"); //No I18N
	public static final PEXTaskTypes JOIN_CHAT = new PEXTaskTypes("joinchat"); //No I18N
	public static final PEXTaskTypes ATTACH_JOIN_CHAT = new PEXTaskTypes("attachsessionandjoin"); //No I18N
	public static final PEXTaskTypes DELETE_MEMBER = new PEXTaskTypes("deletemember"); //No I18N
	public static final PEXTaskTypes QUIT_CHAT = new PEXTaskTypes("quitchat"); //No I18N
	public static final PEXTaskTypes CHAT_INFO_MSG = new PEXTaskTypes("sendchatinfomessage");//No I18N
	public static final PEXTaskTypes INFO_MSG = new PEXTaskTypes("sendinfomessage");//No I18N
	public static final PEXTaskTypes GET_TRANSCRIPT = new PEXTaskTypes("gettranscript");//No I18N
	public static final PEXTaskTypes SET_IDLE = new PEXTaskTypes("setsessionstatus");//No I18N
	public static final PEXTaskTypes SET_USERSTATUS = new PEXTaskTypes("setuserstatus");//No I18N
	public static final PEXTaskTypes SET_HISTORY = new PEXTaskTypes("sethistory");//No I18N
	public static final PEXTaskTypes GET_INSID = new PEXTaskTypes("getinsid");//No I18N
	public static final PEXTaskTypes REGISTER_UNS = new PEXTaskTypes("registeruns");//No I18N
	public static final PEXTaskTypes UNREGISTER_UNS = new PEXTaskTypes("unregisteruns");//No I18N
	public static final PEXTaskTypes CLEAR_UNREAD = new PEXTaskTypes("clearunreadchats");//No I18N
	public static final PEXTaskTypes GETCONTACTINFO = new PEXTaskTypes("getcontactinfo");//No I18N
	public static final PEXTaskTypes BLOCKPNSFORCHAT = new PEXTaskTypes("mutechat");//No I18N
	public static final PEXTaskTypes SETPNSLEEP = new PEXTaskTypes("setpnsleep");//No I18N
	public static final PEXTaskTypes SYNCCONTACTS = new PEXTaskTypes("synccontacts");//No I18N
	public static final PEXTaskTypes SETLOCATION = new PEXTaskTypes("setlocation");//No I18N
	public static final PEXTaskTypes GETBADGE = new PEXTaskTypes("getbadge");//No I18N
	public static final PEXTaskTypes LOGERROR = new PEXTaskTypes("logerror");//No I18N
	public static final PEXTaskTypes SENDATTMSG = new PEXTaskTypes("sendattmessage");//No I18N
	public static final PEXTaskTypes CREATE_MPCHAT = new PEXTaskTypes("creatempchat"); //No I18N
	public static final PEXTaskTypes ACK_MESSAGE = new PEXTaskTypes("ackmessage");//No I18N

	private String type;

	PEXTaskTypes(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return type;
	}
}
