/*
 * Keeps a Mobilisten folder under the external cache directory, or the internal one when external
 * is unavailable. The folder is created on construction and again on any access after it was
 * removed.
 */
package com.zoho.livechat.android.utils;

import android.content.Context;

import java.io.File;

public class FileCache {
    
    private File cacheDir;
    
    public FileCache(Context context){
        //Find the dir to save cached images
        if (context.getExternalCacheDir() != null)
            cacheDir=context.getExternalCacheDir();
        else
            cacheDir=context.getCacheDir();
        cacheDir=new File(cacheDir, "Mobilisten");
        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File getCacheDir(){
        if(!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir;
    }
    
    public File getFile(String url){
        // Returns null when nothing is cached under that name.
        File f = new File(getCacheDir(),url);
        if(f.exists())
            return f;
        return null;
    }
    

}
