/*
 * Sends one chat attachment to the upload.ls endpoint on its own thread. It writes a hand-built
 * HTTP POST with a multipart/form-data body over a raw socket, using TLS for https. run calls
 * doConnect, addHeaders and addParam in that order, then reads the reply and sets the stored
 * message to SENT or FAILURE. Content-Length is computed up front by getTotalBodyLength, so the
 * length helpers and the write helpers must produce exactly the same text. FileUploader tracks the
 * same file path: this thread polls it to detect cancellation, reads progress listeners from it,
 * and removes the path once the body has been sent or the upload has failed.
 */
package com.zoho.livechat.android.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.nio.CharBuffer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class FileUpload extends Thread {
	
	private boolean islog = false;
    private SalesIQMessage message=null;
    private String filepath;
    /**
     * Built from the trimmed device product and OS version, and sent as the user-agent header.
     */
    private String userAgent = "LiveDesk/1.1("+DeviceConfig.getProduct().trim()+";" + DeviceConfig.getOSVersion().trim() + ")";
    private SalesIQMessageAttachment messageMeta=null;
    /**
     * One boundary per upload, taken from the current time; the same value goes into the
     * Content-Type header, the length count and every part delimiter.
     */
    private String boundary =  "SwA"+Long.toString(System.currentTimeMillis())+"SwA";
    private String contentType;
    private static final String LINE_FEED = "\r\n";
    /**
     * Holds the request line and all headers; CharBuffer.put throws BufferOverflowException if
     * they pass 1024 chars, and run would then treat the upload as failed.
     */
    private CharBuffer headerBuffer = CharBuffer.allocate (1024);
    private FileInputStream fis = null;
    private Socket socket = null;
    private InputStream in = null;
    private OutputStream out = null;
    /**
     * Set only by updateError; run checks it to skip the success branch.
     */
    private boolean error = false;
    
    /**
     * The message must be non-null because its attachment info is read here; that info later
     * supplies the file name sent in the form.
     */
    public FileUpload(String filepath, SalesIQMessage message, boolean islog) {
	    this.filepath = filepath;
		this.message = message;
		this.islog = islog;
		messageMeta = message.getAttachmentInfo();
    }
    
    // length of the multipart body written by addParam, excluding the file content
    private int getTotalBodyLength() {

        int length = 0;
        length += getParamLength("sender", message.getSender(), boundary);
        length += getParamLength("chid", message.getChid(), boundary);
        length += getParamLength("mod", "att", boundary);
        length += getParamLength("msgid", message.getMsgid(), boundary);
        
        // The filetype part is counted only for log uploads, as in addParam; the parts are counted
        // in a different order than they are written, but only the sum matters.
        if(this.islog) {
            length += getParamLength("filetype", "applogs", boundary);
        }

        length += getParamLength("sid", LiveChatUtil.getSID(), boundary);
        length += getParamLength("visitorid", LiveChatUtil.getVisitorID(message.getChid()), boundary);
        length += getParamLength("dname", message.getDname(), boundary);
        // Spaces become underscores exactly as in addParam; contentType must already have been set
        // by addHeaders or the count will not match the written header.
        length += getFileLength(messageMeta.getfName().replace(' ', '_'), boundary, contentType);

        return length;
    }

    /**
     * Mirrors writeParam line by line; for name "mod" and value "att" the total is the boundary
     * length plus 126 (4 + 43 + 39 + 33 + 2 + 3 + 2).
     */
    private int getParamLength(String paramName, String paramValue, String boundary) {

        int paramLength = 0;
        paramLength += ("--" + boundary + LINE_FEED).length();
        paramLength += ("content-disposition:form-data; name=\"" + paramName + "\"" + LINE_FEED)
                .length();
        paramLength += "Content-Type:text/plain;charset=UTF-8".length() + LINE_FEED.length();
        paramLength += "Content-Transfer-Encoding: 8bit".length() + LINE_FEED.length();
        paramLength += LINE_FEED.length();
        paramLength += paramValue.getBytes().length;
        paramLength += LINE_FEED.length();

        return paramLength;

    }

    /**
     * Counts everything in the file part except the file bytes themselves, which addHeaders adds
     * from File.length(); the name line is counted in UTF-8 bytes because writeFile encodes it
     * that way.
     */
    private int getFileLength(String fileName, String boundary, String contentType) {

        int fileLength = 0;

        fileLength += ("--" + boundary + LINE_FEED).length();
        try {
            fileLength += ("content-disposition:form-data;name=\"" + "file1" + "\";filename=\""
                    + fileName + "\"" + LINE_FEED).getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            LiveChatUtil.log(e);
        }
        fileLength += "Content-Transfer-Encoding: binary".length() + LINE_FEED.length();
        fileLength += ("Content-Type" + ":" + contentType + LINE_FEED).length();
        // These two line feeds are the blank line after the part headers in writeFile and the one
        // copyStream writes after the content, ahead of the closing boundary.
        fileLength += LINE_FEED.length();
        fileLength += LINE_FEED.length();
        fileLength += ("--" + boundary + "--").length();
        return fileLength;
    }

    /**
     * Any change here must also be made in getParamLength, or the Content-Length header will no
     * longer match the bytes sent.
     */
    private void writeParam(String paramName, String paramValue, OutputStream out, String boundary)
            throws UnsupportedEncodingException, IOException {
        out.write(("--" + boundary + LINE_FEED).getBytes());
        out.write(("content-disposition:form-data; name=\"" + paramName + "\"" + LINE_FEED)
                .getBytes());
        out.write(("Content-Type:text/plain;charset=UTF-8" + LINE_FEED).getBytes());
        out.write(("Content-Transfer-Encoding: 8bit" + LINE_FEED).getBytes());
        out.write(LINE_FEED.getBytes());
        out.write(paramValue.getBytes());
        out.write(LINE_FEED.getBytes());
        out.flush();

    }
    /**
     * Writes only the part headers; copyStream then sends the content, the final line feed and the
     * closing boundary.
     */
    private void writeFile(int length, String fileName, FileInputStream in, OutputStream out, String boundary, String contentType)
            throws Exception {
        out.write(("--" + boundary + LINE_FEED).getBytes());
        out.write(("content-disposition:form-data;name=\"" + "file1" + "\";filename=\"" + fileName + "\""
                + LINE_FEED).getBytes("UTF-8"));
        out.write(("Content-Transfer-Encoding: binary" + LINE_FEED).getBytes());
        out.write(("Content-Type" + ":" + contentType + LINE_FEED).getBytes());
        out.write(LINE_FEED.getBytes());
        copyStream(length, in, out);
    }
    
    // progress is reported to the listener in steps of one twentieth of the file length
    private void copyStream(int length, FileInputStream in, OutputStream out) throws Exception {
        byte[] b = new byte[4096];
        int i;
        int index = 1;
        int fileuploadprogress = 0;
        boolean firstTime = true;
        // Each 4096-byte chunk first checks that FileUploader still lists this path; once it is
        // removed, the exception ends the upload and run marks the message failed.
        while ((i = in.read(b)) != -1) {
        	if(!FileUploader.getInstance().isAlreadyUploading(filepath)){
        		throw new Exception("upload cancelled");
        	}
            out.write(b, 0, i);
            out.flush();
            fileuploadprogress = fileuploadprogress + i;
            // index counts twentieths of length, and an update is posted only when a chunk ends at
            // or below mark index for the first time after index advanced. For length 100000
            // (marks every 5000), the chunk totals 8192, 12288, 16384 and 20480 each raise index
            // by one, and 24576 is at or below mark 5 (25000), so update 5 of 20 is posted.
            if(index != 1 && fileuploadprogress <= length*index/20 && firstTime){
            	final int org = index;
            	firstTime = false;
            	if(FileUploader.getInstance().getListener(filepath) != null ) {
            		// The update runs later on the application's handler, so the listener is
            		// looked up again there in case run has removed it in the meantime.
            		ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                    		try {
                                if(FileUploader.getInstance().getListener(filepath) != null )
                                	FileUploader.getInstance().getListener(filepath).onProgressUpdate(org, 20);
                            }
                            catch (Exception e) {
                                LiveChatUtil.log(e);
                                updateError();
                            }
                        }
                    });
                }
            }
            else if(fileuploadprogress >= length*index/20){
            	index++;
                firstTime = true;
            }
        }
        // Ends the file content and closes the whole multipart body with the final "--" boundary.
        out.write(LINE_FEED.getBytes());
        out.write(("--" + boundary + "--").getBytes());
        out.flush();
    }
    
    @Override
    public void run() {
        try {
            doConnect();
            addHeaders();
            addParam();
            
        	// The path is cleared before the reply is read, so isAlreadyUploading turns false and
        	// the same file may be queued again while this thread is still waiting.
        	FileUploader.getInstance().remove(filepath);
            if(FileUploader.getInstance().getListener(filepath) != null ) {
            	FileUploader.getInstance().removeListener(filepath);
            }
            StringBuffer b = new StringBuffer();
            int i;
            // Reads the reply byte by byte until the server closes the stream.
            while ((i = in.read()) >=0 ){
                b.append((char) i);
            }
            
            if(b.length() == 0){
            	updateError();
            }

            // Characters 9 to 12 of a status line such as "HTTP/1.1 200 OK" hold the status code,
            // "200".
            if(!b.substring(9, 12).equals("200")) {
                updateError();
            } else if(b.substring(9, 12).equals("200") && (b.toString().contains("fileupload.operation_not_allowed") || b.toString().contains("maxfilesize"))) {
                updateError();
            }
            if(!error){
	            // A message that is already DELIVERED keeps its status; any other status is
	            // changed to SENT, saved, and announced with a refreshchat broadcast.
	            if(LiveChatUtil.getMessage(message.getMsgid()).getStatus() == ZohoLDContract.MSGSTATUS.DELIVERED.value()) {
	            }
	            else {
	            	message.setStatus(ZohoLDContract.MSGSTATUS.SENT.value());
	                CursorUtility.INSTANCE.syncMessage(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), message);
	                Intent intent = new Intent("receivelivechat");
	                intent.putExtra("message", "refreshchat");
	                intent.putExtra("chid", message.getChid());
	                LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
	            }
            }
            return;
        } catch (Exception e) {
            LiveChatUtil.log(e);
            FileUploader.getInstance().remove(filepath);
            updateError();
        } finally {
            // Runs on both success and failure, so the socket and the file stream are always
            // released.
            closeStream();
        }
    }
    
    /**
     * The target is the service URL plus the screen name and "/upload.ls". For https it always
     * connects to port 443; for http it uses the URI port, or 80 if none is given.
     */
    private void doConnect() throws Exception {
        try {
            String urlString = UrlUtil.getServiceUrl() + "/" + LiveChatUtil.getScreenName() + "/upload.ls";
            URI uri = new URI(urlString);
            String host = uri.getHost();
                    
            boolean isSsl = uri.getScheme().equalsIgnoreCase("https");
            if(isSsl) {
                SSLContext context = SSLContext.getInstance("TLS");
                // The null arguments select the default key managers, trust managers and random
                // source.
                context.init(null, null, null);
                SSLSocketFactory sslsocketfactory = context.getSocketFactory();
                SSLSocket sslSocket = (SSLSocket) sslsocketfactory.createSocket(host, 443);
                socket = sslSocket;
                // a raw SSLSocket does not check the host name of the certificate itself
                sslSocket.startHandshake();
                if(!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                    throw new Exception("host name verification failed");
                }
            } else {
                int port = uri.getPort() <= 0 ? 80:uri.getPort();
                socket = new Socket(host, port);
            }
  
            in = socket.getInputStream();
            out = socket.getOutputStream();
            
        } catch (Exception e) {
            // Only the message text of the cause is kept; run logs the error and marks the upload
            // failed.
            throw new Exception("Exception : "+e.getMessage());
        }
    }
    
    /**
     * Must run after doConnect, because it writes to out, and before addParam, because it sets the
     * contentType that writeFile and getTotalBodyLength use.
     */
    private void addHeaders() throws Exception {
    	String urlString = "\r\nPOST /"+ LiveChatUtil.getScreenName() + "/upload.ls" + " HTTP/1.1" + "\r\n";
    	headerBuffer.clear();
        headerBuffer.put(urlString);
        appendHeaderValue("Host", UrlUtil.getServerDomain());
        appendHeaderValue("Connection", "close");
        File f = new File(filepath);
	    // The MIME type is guessed from the file name's extension through the platform
	    // FileNameMap.
	    contentType = HttpsURLConnection.getFileNameMap().getContentTypeFor(f.getName());
        // Declared body size is the raw file length plus the multipart overhead from
        // getTotalBodyLength, cast to int.
        appendHeaderValue("Content-Length", String.valueOf((int)(f.length()+getTotalBodyLength())));
        appendHeaderValue("Origin", UrlUtil.getServiceUrl());
        appendHeaderValue("Content-Type", "multipart/form-data" + "; boundary=" + boundary);
        appendHeaderValue("user-agent", userAgent); 
        // The empty line ends the header block.
        headerBuffer.put("\r\n");
        // flip limits the buffer to the chars just put, so toString returns only the headers.
        headerBuffer.flip();
        writeBytes(headerBuffer.toString().getBytes("UTF-8"));
    }
    
    /**
     * Writes the form parts in order, ending with the file part; fis is kept in a field so
     * closeStream can close it.
     */
    private void addParam() throws Exception {
    	writeParam("sender", message.getSender(), out, boundary);
        writeParam("chid", message.getChid(), out, boundary);
        writeParam("mod", "att", out, boundary);
        writeParam("msgid", message.getMsgid(), out, boundary);
        writeParam("sid", LiveChatUtil.getSID(), out, boundary);
        if(this.islog) {
            writeParam("filetype", "applogs", out, boundary);
    	}
        writeParam("visitorid", LiveChatUtil.getVisitorID(message.getChid()), out, boundary);
        writeParam("dname", message.getDname(), out, boundary);
        File f = new File(filepath);
        fis = new FileInputStream(f);
        writeFile((int)f.length(), messageMeta.getfName().replace(' ', '_'), fis, out, boundary, contentType);
    }
    
    private void appendHeaderValue(String name, String value) {
        headerBuffer.put(name);
        headerBuffer.put(": ");
        headerBuffer.put(value);
        headerBuffer.put("\r\n");
    }
    
    /**
     * Wraps any write failure in the messaging layer's exception; run catches it like any other
     * error.
     */
    private void writeBytes(byte[] bytes) throws WMSCommunicationException {
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            throw new WMSCommunicationException("IOException on write");
        }
    }
    
    /**
     * If one close throws, the catch logs it and the remaining closes are skipped.
     */
    private void closeStream() {
        try {
            if(in != null) {
                in.close();
                in = null;
            }
            if(fis != null) {
                fis.close();
                fis = null;
            }
            if(out != null) {
                out.close();
                out = null;
            }
            if(socket != null) {
                socket.close();
            }
        } catch(Exception e) {
            LiveChatUtil.log(e);
        }
    }
    
    /**
     * Sets error, stores the message as FAILURE and broadcasts refreshchat so the chat view
     * reloads. It may be reached more than once for the same upload.
     */
    private void updateError(){
    	error = true;
    	if(message.getStatus() != ZohoLDContract.MSGSTATUS.DELIVERED.value() && message.getStatus() != ZohoLDContract.MSGSTATUS.SENT.value()){
	    	message.setStatus(ZohoLDContract.MSGSTATUS.FAILURE.value());
	        CursorUtility.INSTANCE.syncMessage(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), message);
    	}
        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", "refreshchat");
        intent.putExtra("chid", message.getChid());
        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
    }
}
