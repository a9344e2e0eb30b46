/*
 * Plain data holder for one search-history record: its row id, the searched text, the time as a
 * string and the kind as a string. SearchHistoryType gives the string value for each of its two
 * kinds through getVal.
 */
package com.zoho.desk.asap.common.entities;

public class DeskSearchHistoryEntity {

	private int rowId;

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public enum SearchHistoryType {
		KB("kb"), COMMUNITY("community");

		private String type;

		SearchHistoryType(String type) {
			this.type = type;
		}

		public final String getVal() {
			return type;
		}
	}
}
