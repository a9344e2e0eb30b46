/*
 * Helpers for comma-separated lists, time-zone shifting, byte-size labels and text escaping. The
 * set-style list functions parse a string into Hashtable keys with getHash and join them back with
 * getString. That removes duplicates and empty entries, but the output order is whatever the
 * Hashtable enumerates, not the input order. getList and split instead keep order and duplicates
 * and trim each item.
 */
package com.zoho.livechat.android.messaging.wms.common;

import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Logger;

public class CommonUtil{

	private static Logger logger = Logger.getLogger(CommonUtil.class.getName());

	/**
	 * Adds one entry to a comma list as a set: addList("b", "a,b") still has only a and b, in some
	 * order. An empty or null side returns the other argument unchanged, unparsed.
	 */
	public static String addList(String addedList, String moduleList){
		if(isEmpty(moduleList)){
			return addedList;
		}

		if(isEmpty(addedList)){
			return moduleList;
		}

		Hashtable h = getHash(moduleList);
		h.put(addedList + "", "");
		return getString(h);
	}

	/**
	 * A null list comes back as null; an empty one gives "". A null addedList becomes the key
	 * "null" through string concatenation.
	 */
	public static String removeList(String moduleList, String addedList){
		if(moduleList == null){
			return moduleList;
		}

		Hashtable h = getHash(moduleList);
		h.remove(addedList + "");
		return getString(h);
	}

	/**
	 * Returns the distinct tokens of the list, or null for a null input.
	 */
	public static Enumeration enumerate(String str){
		if(str == null)
			return null;

		return getHash(str).keys();
	}

	/**
	 * StringTokenizer skips empty tokens, so "a,,b" gives keys a and b. Tokens are not trimmed:
	 * "a, b" stores " b".
	 */
	public static Hashtable getHash(String str){
		if(str == null)
			return null;

		Hashtable h = new Hashtable();
		StringTokenizer st = new StringTokenizer(str, ",");
		while(st.hasMoreTokens()){
			h.put(st.nextToken() + "", "");
		}
		return h;
	}

	public static ArrayList getList(String str){
		return getList(str, ",");
	}

	/**
	 * CR and LF become spaces before tokenizing, and each token is trimmed. For example, "a ,b\n"
	 * gives [a, b].
	 */
	public static ArrayList getList(String str, String del){
		ArrayList l = new ArrayList();
		if(str == null)
			return l;

		str = str.replace('\r',' ').replace('\n',' ');

		StringTokenizer st = new StringTokenizer(str, del);
		while(st.hasMoreTokens()){
			l.add(st.nextToken().trim());
		}
		return l;
	}

	/**
	 * Keys are cast to String, so the table must hold only String keys.
	 */
	public static String getString(Hashtable h){
		if(h.size() == 0)
			return "";

		StringBuffer sb = new StringBuffer();
		Enumeration en = h.keys();
		if(en.hasMoreElements()){
			sb.append((String)en.nextElement());
		}
		while(en.hasMoreElements()){
			sb.append(",");
			sb.append((String)en.nextElement());
		}
		return sb.toString();
	}

	public static String getString(HashMap h){
		if(h.size() == 0)
			return "";

		StringBuffer sb = new StringBuffer();
		Iterator en = h.keySet().iterator();
		if(en.hasNext()){
			sb.append((String)en.next());
		}
		while(en.hasNext()){
			sb.append(",");
			sb.append((String)en.next());
		}
		return sb.toString();
	}

	/**
	 * Elements go through ""+, so any object works and null appears as "null".
	 */
	public static String getString(ArrayList a){
		if(a.size() == 0)
			return "";

		StringBuffer sb = new StringBuffer();
		Iterator en = a.iterator();
		if(en.hasNext()){
			sb.append(""+en.next());
		}
		while(en.hasNext()){
			sb.append(",");
			sb.append(""+en.next());
		}
		return sb.toString();
	}

	public static Date convertTimeZone(final long date, final String toTimezone){
		return convertTimeZone(date, null, toTimezone);
	}

	/**
	 * Reads the calendar fields of the instant in the default zone and reinterprets them as
	 * wall-clock time in fromTimezone. With a UTC default, 12:00 UTC and fromTimezone "GMT+05:30"
	 * yields 06:30 UTC. Unknown zone IDs fall back to GMT, as TimeZone.getTimeZone does.
	 */
	public static Date convertTimeZone(final long date, final String fromTimezone, final String toTimezone){
		Calendar utc = Calendar.getInstance(Locale.getDefault());
		utc.setTimeInMillis(date);

		TimeZone fromTimeZone = (fromTimezone == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(fromTimezone);
		Calendar fromCal = new GregorianCalendar(fromTimeZone, Locale.getDefault());
		fromCal.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH), utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND));

		TimeZone toTimeZone = (toTimezone == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(toTimezone);
		Calendar toCal = new GregorianCalendar(toTimeZone, Locale.getDefault());
		toCal.setTimeInMillis(fromCal.getTimeInMillis());
		return toCal.getTime();
	}

	public static long getCurrentTimeMillis(){
		return System.currentTimeMillis();
	}

	/**
	 * Same field reinterpretation, but into toTimezone. With a UTC default, 12:00 and "GMT+01:00"
	 * returns the millis of 11:00 UTC.
	 */
	public static long getTimeZoneMillis(final long date, final String toTimezone){
		Calendar utc = Calendar.getInstance(Locale.getDefault());
		utc.setTimeInMillis(date);

		TimeZone toTimeZone = (toTimezone == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(toTimezone);
		Calendar toCal = new GregorianCalendar(toTimeZone, Locale.getDefault());
		toCal.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH), utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND));
		return toCal.getTimeInMillis();
	}

	/**
	 * Null is caught and treated as empty, as are whitespace-only strings.
	 */
	public static boolean isEmpty(String s){
		try{
			return (s.trim().length() == 0);
		}catch(NullPointerException e){
			return true;
		}
	}

	/**
	 * Removes duplicates and empty entries from a comma list but does not keep the order.
	 */
	public static String trim(String urlList){
		return getString(getHash(urlList));
	}

	/**
	 * Example: join("-", [a,b,c]) gives "a-b-c"; an empty list gives "".
	 */
	public static String join(String delimiter, ArrayList parts) {
		StringBuffer sb = new StringBuffer();
		if (parts.isEmpty()) {
			return sb.toString();
		}
		for(int i=0; i<parts.size()-1; i++) {
			sb.append(parts.get(i)+"");
			sb.append(delimiter);
		}

		sb.append(parts.get(parts.size()-1));
		return sb.toString();
	}

	public static ArrayList split(String str){
		return split(str, ",");
	}

	public static ArrayList split(String str, String del){
		ArrayList l = new ArrayList();
		if(str == null)
			return l;

		//For removing newline feed
		str = str.replace('\r',' ').replace('\n',' ');

		StringTokenizer st = new StringTokenizer(str, del);
		while(st.hasMoreTokens()){
			l.add(st.nextToken().trim());
		}
		return l;
	}

	/**
	 * The thresholds use strict >, so exactly 1024 prints "1024 Bytes". Integer division truncates
	 * to two decimals: 1536 gives 153600/1024=150, then 1.5 KB. 1048576 gives 1024.0 KB.
	 */
	public static String getMemSize(long bytes) {
		if(bytes > 1024*1024*1024*1024l) {
			return (bytes*100/(1024*1024*1024*1024l))/100f + " TB"; // TeraBytes
		}
		if(bytes > 1024*1024*1024) {
			return (bytes*100/(1024*1024*1024))/100f + " GB"; // GigaBytes
		}
		if(bytes > 1024*1024) {
			return (bytes*100/(1024*1024))/100f + " MB"; // MegaBytes
		}
		if(bytes > 1024) {
			return (bytes*100/(1024))/100f + " KB"; // KiloBytes
		}
		return bytes + " Bytes"; // Bytes
	}

	/**
	 * Returns true only for regular files, not directories. Any exception, such as a null name, is
	 * logged and gives false.
	 */
	public static boolean isFileExist(String fileName) {
		try {
			File file = new File(fileName) ;
			return file.isFile() ;
		}
		catch(Exception e){
			LiveChatUtil.log(e);
			return false ;
		}
	}
	
	/**
	 * Null or blank input is returned as is. Otherwise, for example, "a<b" becomes "a&lt;b".
	 */
	public static String escapeHTML(String Text) {
		if (Text != null && !Text.trim().equals("")) {
			StringBuilder escapedXml = new StringBuilder(Text.length() + 50);
			for (char Char : Text.toCharArray()) {
				switch (Char) {
				case '<':
					escapedXml.append("&lt;");
					break;
				case '>':
					escapedXml.append("&gt;");
					break;
				case '&':
					escapedXml.append("&amp;");
					break;
				case '\'':
					escapedXml.append("&#39;");
					break;
				case '"':
					escapedXml.append("&quot;");
					break;
				default:
					escapedXml.append(Char);
				}
			}
			Text = escapedXml.toString();

		}
		return Text;
	}

	/**
	 * Backslash-escapes newline, CR, backslash and both quote kinds. An empty string returns "".
	 */
	public static String escape(String Text) {
		StringBuffer ret = new StringBuffer(); 
		StringCharacterIterator itr = new StringCharacterIterator(Text); 
		char ch = itr.current(); 
		while (ch != CharacterIterator.DONE) { 
			if (ch == '\n') { 
        ret.append("\\n"); 
			} else if (ch == '\r') { 
        ret.append("\\r"); 
			} else if (ch == '\\') { 
        ret.append("\\\\"); 
			} else if (ch == '\"') { 
        ret.append("\\\""); 
			} else if (ch == '\'') { 
        ret.append("\\\'"); 
			} else { 
       	 ret.append(ch); 
			} 
			ch = itr.next(); 
		} 
		return ret.toString(); 
	} 
}
