/*
 * Tracks downloads in progress by url, with the listener for each, as a singleton created on first
 * use and shared with FileDownload threads. downloadFile starts at most one FileDownload per url.
 * That thread reads its listener and cancel state from here and removes its url when done.
 */
package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.listeners.OperatorImageListener;
import com.zoho.livechat.android.ui.listener.FileDownloadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class FileDownloader {
    /**
     * A synchronized WeakHashMap keyed by url. An entry can be dropped once its url string is no
     * longer strongly referenced elsewhere.
     */
    private Map<String,FileDownloadingListener> downloadlisteners=Collections.synchronizedMap(new WeakHashMap<String,FileDownloadingListener>());
    /**
     * Urls that have a running thread. A url's absence is what isCancelDownload reports as
     * cancelled.
     */
    private ArrayList<String> downloadfilesmap = new ArrayList<String>();
    private static FileDownloader fileDownloader;
    
    
    public static FileDownloader getInstance(){
        if(fileDownloader==null)
            fileDownloader=new FileDownloader();
        return fileDownloader;
    }
    
    public synchronized void downloadFile(String fileUrl,String fName,long fSize,FileDownloadingListener listener){
        // The listener is stored even when the url is already downloading, replacing any earlier
        // one so it receives the running thread's callbacks. onDownloadStarted fires only when a
        // new thread starts.
        if(listener!=null)
            downloadlisteners.put(fileUrl,listener);
        if(!isAlreadyDownloading(fileUrl)){
            downloadfilesmap.add(fileUrl);
            FileDownload d = new FileDownload(fileUrl, fName, fSize);
            d.start();
            if(listener!=null)
                listener.onDownloadStarted();
        }
    }

    public synchronized void downloadFile(String fileUrl, String fName, long fSize, FileDownloadingListener listener, Boolean fetchDefaultImage, OperatorImageListener imageListener) {
        if(listener!=null)
            downloadlisteners.put(fileUrl,listener);
        if(!isAlreadyDownloading(fileUrl)){
            downloadfilesmap.add(fileUrl);
            FileDownload d = new FileDownload(fileUrl, fName, fSize, fetchDefaultImage, imageListener);
            d.start();
            if(listener!=null)
                listener.onDownloadStarted();
        }
    }

    public synchronized boolean isAlreadyDownloading(String f){
        return (downloadfilesmap.contains(f));
    }
    
    public FileDownloadingListener getListener(String f){
        return (downloadlisteners.get(f));
    }
    
    public void removeListener(String f){
        downloadlisteners.remove(f);
    }
    
    /**
     * Removing a url while its thread runs makes isCancelDownload return true, which aborts the
     * copy at its next progress report.
     */
    public synchronized void remove(String f){
        downloadfilesmap.remove(f);
    }
    
    public void removeAllListener(){
        downloadlisteners.clear();
    }
    
    public void setListener(String f,FileDownloadingListener listener){
        downloadlisteners.put(f,listener);
    }

    public synchronized boolean isCancelDownload(String f){
        return !(downloadfilesmap.contains(f));
    }
    

}
