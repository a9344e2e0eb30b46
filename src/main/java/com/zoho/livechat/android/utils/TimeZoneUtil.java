/*
 * Builds the rows for a time zone picker. Each row is a map keyed by the KEY_ constants, holding
 * the zone id, a short city-style name, a localized GMT offset label, the current offset in
 * milliseconds, and the zone's display name. getZonesList walks every available zone id, can
 * filter by a search string, and sorts the result by current offset with TimeZoneComparator.
 * getDefaultTimeZone builds a single row the same way for the device zone, and getTimeZoneIndex
 * finds a row's position by id.
 */
package com.zoho.livechat.android.utils;

import android.os.Build;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TimeZoneUtil {

	public static final String KEY_ID = "id";
	public static final String KEY_DISPLAYNAME = "name";
	public static final String KEY_GMT = "gmt";
	public static final String KEY_OFFSET = "offset";
	public static final String KEY_TZ_NAME = "tz_name";

	public static ArrayList<Map<String, Object>> getZonesList(String search) {
		final Locale locale = Locale.getDefault();
		final Date date = new Date();
		final String[] timeZones = TimeZone.getAvailableIDs();
		ArrayList<Map<String, Object>> displayEntries = new ArrayList<>();
		for (String timeZoneId : timeZones) {
			final TimeZone zone = TimeZone.getTimeZone(timeZoneId);
			// Only ids that contain a '/' are kept, so region ids pass and bare ids without a
			// slash are dropped.
			if(timeZoneId.matches(".*/.*"))
			{
				String displayName = timeZoneId.replaceAll(".*/","").replaceAll("_", " ");
				String gmtDisplayName = getGmtOffsetString(locale, zone, date);
				if(search == null)
				{
					displayEntries.add(createDisplayEntry(zone, gmtDisplayName, displayName, zone.getOffset(date.getTime())));
				}
				else
				{
					// Names are lowercased but the search string is not, so callers must pass it
					// in lowercase for the match to ignore case.
					if(displayName.toLowerCase().contains(search) || gmtDisplayName.toLowerCase().contains(search))
					{
						// The offset is taken at the current instant, so it includes daylight
						// saving when it is in effect. For example, a zone at GMT+05:30 stores
						// 19800000 ms.
						displayEntries.add(createDisplayEntry(zone, gmtDisplayName, displayName, zone.getOffset(date.getTime())));
					}
				}
			}
		}
		if(displayEntries.size() > 0)
		{
			TimeZoneComparator timeZoneComparator = new TimeZoneComparator(KEY_OFFSET);
			// Collections.sort is stable, so zones with equal offsets keep the order that
			// getAvailableIDs returned.
			Collections.sort(displayEntries, timeZoneComparator);
		}
		return displayEntries;
	}

	public static Map<String, Object> getDefaultTimeZone() {
		final Locale locale = Locale.getDefault();
		final Date date = new Date();
		final TimeZone zone = TimeZone.getDefault();
		String displayName = zone.getID().replaceAll(".*/","").replaceAll("_", " ");
		String gmtDisplayName = getGmtOffsetString(locale, zone, date);
		return createDisplayEntry(zone, gmtDisplayName, displayName, zone.getOffset(date.getTime()));
	}

	private static String getZoneDisplayName(Locale locale, TimeZone zone, Date date) {
		// Picks the daylight or standard long name depending on whether the given date falls
		// inside daylight time for that zone.
		return zone.getDisplayName(zone.inDaylightTime(date), TimeZone.LONG, locale);
	}

	private static String getGmtOffsetString(Locale locale, TimeZone timeZone, Date date) {
		// The "ZZZZ" pattern formats the offset as a localized GMT label such as "GMT+05:30".
		SimpleDateFormat gmtFormatter = new SimpleDateFormat("ZZZZ", locale);
		gmtFormatter.setTimeZone(timeZone);
		String gmtString = gmtFormatter.format(date);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			int directionMode = TextUtils.getLayoutDirectionFromLocale(locale);
			final boolean isRtl = directionMode == View.LAYOUT_DIRECTION_RTL;
			// On API 18 and above the label is wrapped with bidi marks in the locale's direction,
			// so its signs and digits keep their order inside right-to-left text.
			return BidiFormatter.getInstance().unicodeWrap(gmtString, isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
		} else {
			return gmtString;
		}
	}

	private static Map<String, Object> createDisplayEntry(TimeZone tz, String gmtOffset, String name, int offset) {
		final Map<String, Object> map = new HashMap<>();
		map.put(KEY_ID, tz.getID());
		map.put(KEY_DISPLAYNAME, name);
		map.put(KEY_GMT, gmtOffset);
		map.put(KEY_OFFSET, offset);
		// The no-argument getDisplayName uses the default locale and the standard-time long name,
		// whatever the date.
		map.put(KEY_TZ_NAME, tz.getDisplayName());
		return map;
	}

	/**
	 * Does a linear scan and returns the first row whose id equals the given id, or -1 when there
	 * is none. A null id throws before any row is checked.
	 */
	public static int getTimeZoneIndex(ArrayList<Map<String, Object>> timeZones,String id)
	{
		int count = timeZones.size();
		for(int i=0; i<count; i++)
		{
			Map<String, Object> map = timeZones.get(i);
			String timeZoneId = (String) map.get(KEY_ID);
			if(id.equals(timeZoneId))
			{
				return i;
			}
		}
		return -1;
	}

	static class TimeZoneComparator implements  Comparator<Map<?, ?>> {

		private String mSortingKey;

		public TimeZoneComparator(String sortingKey){
			mSortingKey = sortingKey;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public int compare(Map<?, ?> lhs, Map<?, ?> rhs) {
			Object lhsValue = lhs.get(mSortingKey);
			Object rhsValue = rhs.get(mSortingKey);
			// Null values and values that are not Comparable sort after comparable ones, and two
			// such values compare as equal.
			if(!isComparable(lhsValue)){
				return (isComparable(rhsValue)) ? 1 : 0;
			}

			if(!isComparable(rhsValue)){
				return (isComparable(lhsValue)) ? -1 : 0;
			}

			// For offset keys both values are Integers, so this orders rows from most negative to
			// most positive offset.
			return ((Comparable)lhsValue).compareTo(rhsValue);
		}

		private boolean isComparable(Object value){
			if(value == null){
				return false;
			}

			return (value instanceof Comparable);
		}
	}

}
