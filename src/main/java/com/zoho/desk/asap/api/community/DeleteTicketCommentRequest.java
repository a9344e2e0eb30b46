/*
 * Task that deletes one comment of one ticket. After the base checks it calls deleteTicketComment
 * with both ids, the params and the authorization header, then reports success or the error to the
 * delete callback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.HashMap;

final class DeleteTicketCommentRequest extends ApiRequest.RequestTask
{
    final String ticketId;
    final String commentId;
    final ZDPortalCallback.CommentDeleteCallback deleteCallback;
    
    DeleteTicketCommentRequest(final TicketApi ticketApi, final HashMap hashMap, final ZDPortalCallback zdPortalCallback, final String ticketId, final String commentId, final ZDPortalCallback.CommentDeleteCallback deleteCallback) {
        // The task is an inner class of ApiRequest, bound to the given TicketApi.
        ticketApi.super(hashMap, zdPortalCallback);
        this.ticketId = ticketId;
        this.commentId = commentId;
        this.deleteCallback = deleteCallback;
    }
    
    @Override
    public final void run() {
        super.run();
        if (this.error != null) {
            return;
        }
        // Network errors found in super.run go to the base callback, not deleteCallback, so
        // callers may need to listen on both.
        ApiRequest.apiService.deleteTicketComment(this.ticketId, this.commentId, this.params, this.headers).enqueue(new ApiCallback() {
            @Override
            public final void onFailure(final ZDPortalException ex) {
                deleteCallback.onException(ex);
            }
            
            @Override
            public final void onSuccess(final Object o) {
                // The response body is ignored; any successful response counts as a deletion.
                deleteCallback.onCommentDeleted();
            }
        });
    }
}
