/*
 * Keeps a process-wide registry of file paths now uploading and their progress listeners.
 * uploadFile ignores a path that is already registered; otherwise it registers the path and starts
 * one FileUpload thread for it. That thread checks isAlreadyUploading between chunks, so calling
 * remove cancels a running upload.
 */
package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.ui.listener.FileUploadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class FileUploader {

	private static FileUploader fileUploader;
	/**
	 * Listeners are keyed by path in a synchronized WeakHashMap, so an entry may disappear once
	 * its key string is no longer referenced elsewhere.
	 */
	private Map<String,FileUploadingListener> uploadlisteners = Collections.synchronizedMap(new WeakHashMap<String, FileUploadingListener>());
	private ArrayList<String> uploadfilesmap = new ArrayList<String>();
	
	public static FileUploader getInstance() {
		if (fileUploader == null) {
			fileUploader = new FileUploader();
		}
		return fileUploader;
	}
	
	public synchronized void uploadFile(String file, SalesIQMessage message, boolean islog) {
		if(!isAlreadyUploading(file)){
			uploadfilesmap.add(file);
			new FileUpload(file,message,islog).start();
			return;
		}
	}
	
	public synchronized boolean isAlreadyUploading(String file) {
		return uploadfilesmap.contains(file);
	}
	
	FileUploadingListener getListener(String file) {
		return uploadlisteners.get(file);
	}
	
	void removeListener(String file) {
		uploadlisteners.remove(file);
	}
	
	/**
	 * A listener is stored only while the path is registered; a callback set before uploadFile, or
	 * after the upload is done, is dropped.
	 */
	public void setListener(SalesIQMessage messageMeta, String file, FileUploadingListener progressCallback) {
		if(isAlreadyUploading(file)) {
			uploadlisteners.put(file, progressCallback);
		}	
	}
	
	public synchronized void remove(String file) {
		uploadfilesmap.remove(file);
	}
}
