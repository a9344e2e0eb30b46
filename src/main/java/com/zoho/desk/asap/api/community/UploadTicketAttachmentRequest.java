/*
 * Uploads one file as a ticket attachment. It extends UploadTask, whose constructor also takes the
 * File, and after the base run it enqueues uploadFile with that file, params and headers. The
 * server's ASAPAttachmentUploadResponse, or the failure, is passed to uploadCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.io.File;
import java.util.HashMap;

final class UploadTicketAttachmentRequest extends ApiRequest.UploadTask
{
    final ZDPortalCallback.UploadAttachmentCallback uploadCallback;
    
    UploadTicketAttachmentRequest(final TicketApi ticketApi, final HashMap hashMap, final ZDPortalCallback zdPortalCallback, final File file, final ZDPortalCallback.UploadAttachmentCallback uploadCallback) {
        // The upload task is an inner class of ApiRequest, bound to the given TicketApi.
        ticketApi.super(hashMap, zdPortalCallback, file);
        this.uploadCallback = uploadCallback;
    }
    
    @Override
    public final void run() {
        super.run();
        // The file handed to the constructor is read back here as this.file, which is held by the
        // upload base.
        ApiRequest.apiService.uploadFile(this.file, this.params, this.headers).enqueue(new ApiCallback() {
            @Override
            public final void onFailure(final ZDPortalException ex) {
                uploadCallback.onException(ex);
            }
            
            @Override
            public final void onSuccess(final Object o) {
                uploadCallback.onAttachmentUploaded((ASAPAttachmentUploadResponse)o);
            }
        });
    }
}
