/*
 * Holds an image entry's id, name, file name, size and time, and changes only the name, at the
 * moment it is read.
 */
package com.zoho.livechat.android.models;

import com.zoho.livechat.android.parser.SmileyParser;
import com.zoho.livechat.android.utils.LiveChatUtil;

public class ChatImageItem {
	long time;
	String name, fname;
	int imageid;
	long size;
	public ChatImageItem(int image_id, String name, long time, long size, String fname) {

		this.time = time;
		this.name = name;
		this.imageid = image_id;
		this.fname=fname;
		this.size=size;

	}
	public String getName() {
		// Unescapes HTML in the stored raw name, runs the result through the smiley parser and
		// returns the text as a String.
		return SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(name)).toString();	}
	public int getImageid() {
		return imageid;
	}
	public String getFname() {
		return fname;
	}
	public long getTime() {
		return time;
	}

	public long getSize(){
		return size;
	}
}
