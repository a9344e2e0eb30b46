/*
 * Downloads one url on its own thread and writes the body to the disk file that ImageUtils gives
 * for fName. Progress, completion and failure go to the listener FileDownloader holds for the url,
 * posted to the application handler. When the thread ends, the url is dropped from
 * FileDownloader's in-progress list. Cancellation runs the other way: once the url leaves that
 * list, the next progress check aborts the copy and the partial file is deleted.
 */
package com.zoho.livechat.android.utils;

import android.util.Log;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.listeners.OperatorImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownload extends Thread{
    private String url,fName;
    /**
     * Expected length in bytes, used only to space progress reports. A value of 0 turns off both
     * progress reports and cancellation checks.
     */
    private long fSize;
    private OperatorImageListener imageListener = null;
    private Boolean fetchDefaultImage = false;

    public FileDownload(String url,String fName,long fSize) {
        super();
        this.url = url;
        this.fName = fName;
        this.fSize = fSize;
    }

    public FileDownload(String url,String fName,long fSize, Boolean fetchDefaultImage, OperatorImageListener imageListener) {
        super();
        this.url = url;
        this.fName = fName;
        this.fSize = fSize;
        this.fetchDefaultImage = fetchDefaultImage;
        this.imageListener = imageListener;
    }

    @Override
    public void run() {
        InputStream is=null;
        HttpURLConnection connection=null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            // Only HTTP 200 counts as success. Other codes write no file and never notify the
            // download listener.
            int rcode=connection.getResponseCode();
            if(rcode==HttpURLConnection.HTTP_OK){
                is=connection.getInputStream();
                writeAttachtoFile(is);
                // The listener is looked up again inside the posted runnable, so a listener set or
                // replaced in the meantime is the one notified. It is removed after completion.
                if(FileDownloader.getInstance().getListener(url)!=null){
                    ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                FileDownloader.getInstance().getListener(url).onDownloadComplete();
                                FileDownloader.getInstance().removeListener(url);
                            } catch (Exception e) {
                                LiveChatUtil.log(e);
                            }
                        }
                    });
                
                }

            } else if (imageListener != null) {
                // This callback runs on the download thread, not through the handler, and receives
                // either the default operator drawable or null.
                if (fetchDefaultImage) {
                    imageListener.onSuccess(ZohoLiveChat.getApplicationManager().getApplication().getResources().getDrawable(R.drawable.salesiq_operator_default_light));
                } else {
                    imageListener.onSuccess(null);
                }
                // Cleared so this instance calls it at most once.
                imageListener = null;
            }
                
        } catch (Exception e) {
            // Any exception ends here, including the IOException thrown on cancellation and a
            // wrapped write failure, and is reported as onDownloadFailed.
            if(FileDownloader.getInstance().getListener(url)!=null){
                ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            FileDownloader.getInstance().getListener(url).onDownloadFailed();
                            FileDownloader.getInstance().removeListener(url);
                        } catch (Exception e) {
                            LiveChatUtil.log(e);
                        }
                    }
                });
            }
        }finally{
            // Runs on every outcome, so a later downloadFile call for the same url starts a new
            // thread instead of being treated as already running.
            FileDownloader.getInstance().remove(url);
             try {
                 if(is!=null)
                     is.close();
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
            if(connection!=null)
                connection.disconnect();
        }
    }

    private void writeAttachtoFile(InputStream inputStream) throws Exception {
        File f =null;
        FileOutputStream fout =null;
        try {

            f=ImageUtils.INSTANCE.getFileFromDisk(fName);
            // An existing file is deleted and recreated, so every download starts from a new empty
            // file.
            if(!f.exists()){
                f.createNewFile();
            }else{
                f.delete();
                f.createNewFile();
            }
            fout = new FileOutputStream(f);
            copyStream(inputStream, fout);
        } catch (Exception e) {
            // The partial file is deleted before rethrowing, so a cancelled or failed download
            // does not leave half a file at fName.
            if(f!=null)
                f.delete();
            throw new Exception(e);
        }finally{
            try {
                if(fout!=null)
                    fout.close();
            } catch (Exception e) {
                Log.e(DeviceConfig.getLogName(),e.getMessage());
            }
        }

    }

    // Copies the stream, reporting progress in twentieths of fSize and aborting once the download is cancelled
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 4096;
        int count=0;
        int t=0;
        boolean flag=false;
        int divide = 20;
        // count1 is the current twentieth step, and flag marks a step that was already reported.
        int count1=1;
        byte[] bytes = new byte[buffer_size];
        while ((count = is.read(bytes)) != -1) {
            os.write(bytes, 0, count);
            if(fSize !=0){
                t=t+count;
                while(count1 < divide && t > fSize*count1/divide){ flag=false; count1=count1+1; }
                // A step is reported only while the running total is still at or below count1
                // twentieths of fSize and the step has not been reported. Otherwise, crossing the
                // threshold clears flag and moves to the next step, so step 1 is never reported.
                // Example: fSize 2000 with 100-byte reads: t=100 moves to step 2, and t=200
                // reports progress 2 of 20.
                if(count1 != 1 && t <= fSize*count1/divide && !flag){
                    flag=true;
                    // Cancellation is checked only when a report fires, so a copy that never
                    // reports runs to the end.
                    if(FileDownloader.getInstance().isCancelDownload(url)) {
                        throw new IOException();
                    }
                    if(FileDownloader.getInstance().getListener(url)!=null){
                        final int progress = count1;
                        ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
                            
                            @Override
                            public void run() {
                                try {
                                    FileDownloader.getInstance().getListener(url).onProgressUpdate(progress, divide);
                                } catch (Exception e) {
                                    LiveChatUtil.log(e);
                                }
                            }
                        });
                    }
                }else if(t >= fSize*count1/divide){
                    flag=false;
                    count1=count1+1;
                }
                
            }
        }
        os.flush();
    }
    
    
}
