/*
 * Wraps the portal's ticket endpoints (creating tickets, reading form metadata and templates,
 * comments, conversations, threads and attachments) behind callback-based methods. Each public
 * method builds a RequestTask, either inline or as a named request class, and hands it to the
 * inherited execute together with two boolean flags. Inline tasks call super.run() first, stop if
 * that left error set, and otherwise enqueue a call on apiService using the params and headers the
 * task holds. An ApiCallback then routes the result to the matching method of the caller's
 * callback, or passes the ZDPortalException to onException.
 */
package com.zoho.desk.asap.api.community;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.LayoutRulesList;
import com.zoho.desk.asap.api.response.ProductsList;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.response.TicketComment;
import com.zoho.desk.asap.api.response.TicketConversation;
import com.zoho.desk.asap.api.response.TicketFieldsList;
import com.zoho.desk.asap.api.response.TicketTemplate;
import com.zoho.desk.asap.api.response.TicketForm;
import com.zoho.desk.asap.api.response.TicketThreads;
import com.zoho.desk.asap.api.response.ValidationRulesList;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Methods return at once; results arrive later through the ZDPortalCallback passed in, so callers
 * must not expect data when a method returns.
 */
public final class TicketApi extends ApiRequest {
    /**
     * Public and static, so any code can read or replace it; the constructor below does not assign
     * it.
     */
    public static TicketApi instance;

    public TicketApi(Context context) {
        super(context);
    }

    /**
     * Sends jsonObject as the new ticket's body with the caller's extra headers; the created
     * Ticket is delivered through onTicketCreated. Unlike the metadata getters below, the first
     * flag given to execute is true here.
     */
    public final void createTicket(final ZDPortalCallback.CreateTicketCallback callback, final JsonObject jsonObject, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                // Must run before anything else in the task, because error, params and headers are
                // read right after it.
                super.run();
                // A non-null error means the request could not be prepared, so no network call is
                // made for this task.
                if(error != null) {
                    return;
                }
                // enqueue makes the call asynchronous; onSuccess and onFailure fire later, after
                // run() has already returned.
                apiService.addTicket(jsonObject, params, headers).enqueue(new ApiCallback<Ticket>() {
                    @Override
                    public void onSuccess(Ticket ticket) {
                        callback.onTicketCreated(ticket);
                    }

                    @Override
                    public void onFailure(ZDPortalException error) {
                        // Failures from the service are passed straight to the caller with no
                        // retry or mapping.
                        callback.onException(error);
                    }
                });
            }
        }, true, false);
    }

    /**
     * The only method here that calls execute with the flags false, true; the body is handled by
     * CreateGuestTicketRequest, which receives this instance and the callback twice, once in each
     * of two constructor positions.
     */
    public final void createGuestTicket(final ZDPortalCallback.CreateGuestTicketCallback callback, final JsonObject jsonObject, final HashMap<String, String> customHeaders) {
        execute(new CreateGuestTicketRequest(this, customHeaders, callback, jsonObject, callback), false, true);
    }

    /**
     * departmentId goes to the service after params and headers, so it selects the fields for that
     * department; it is passed through without any null check.
     */
    public final void getTicketFields(final ZDPortalCallback.TicketFieldsCallback callback, final HashMap<String, String> customHeaders, final String departmentId) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                // The call arguments are params, headers and departmentId, in that order, matching
                // the service method's signature.
                apiService.getTicketFields(
                        params,
                        headers,
                        departmentId
                )
                        .enqueue(new ApiCallback<TicketFieldsList>() {
                            @Override
                            public void onSuccess(TicketFieldsList ticketFieldsList) {
                                callback.onTicketFieldsDownloaded(ticketFieldsList);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, false, false);
    }

    /**
     * Fetches the ticket form; like the other metadata getters, it runs with both execute flags
     * set to false.
     */
    public final void getTicketForm(final ZDPortalCallback.TicketFormCallback callback, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.getTicketForm(params, headers)
                        .enqueue(new ApiCallback<TicketForm>() {
                            @Override
                            public void onSuccess(TicketForm ticketForm) {
                                callback.onTicketFormDownloaded(ticketForm);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, false, false);
    }

    /**
     * Fetches the layout rules and delivers the LayoutRulesList through onLayoutRulesDownloaded.
     */
    public final void getLayoutRules(final ZDPortalCallback.LayoutRulesCallback callback, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.getLayoutRules(params, headers)
                        .enqueue(new ApiCallback<LayoutRulesList>() {
                            @Override
                            public void onSuccess(LayoutRulesList layoutRulesList) {
                                callback.onLayoutRulesDownloaded(layoutRulesList);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, false, false);
    }

    /**
     * Fetches the validation rules; errors reach onException the same way as in the other inline
     * tasks.
     */
    public final void getValidationRules(final ZDPortalCallback.ValidationRulesCallback callback, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.getValidationRules(params, headers)
                        .enqueue(new ApiCallback<ValidationRulesList>() {
                            @Override
                            public void onSuccess(ValidationRulesList validationRulesList) {
                                callback.onValidationRulesDownloaded(validationRulesList);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, false, false);
    }

    /**
     * Fetches the product list; the ProductsList is delivered through onProductsDownloaded.
     */
    public final void getProducts(final ZDPortalCallback.ProductsCallback callback, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.getProducts(params, headers)
                        .enqueue(new ApiCallback<ProductsList>() {
                            @Override
                            public void onSuccess(ProductsList productsList) {
                                callback.onProductsDownloaded(productsList);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, false, false);
    }

    /**
     * Lists the ticket templates; the service returns a bare ArrayList of TicketTemplate that is
     * handed on as received.
     */
    public final void getTemplatesList(final ZDPortalCallback.TemplatesListCallback callback, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.getTicketTemplates(params, headers)
                        .enqueue(new ApiCallback<ArrayList<TicketTemplate>>() {
                            @Override
                            public void onSuccess(ArrayList<TicketTemplate> templates) {
                                callback.onTemplatesListDownloaded(templates);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, false, false);
    }

    /**
     * templateId selects which template to fetch; the details come back as an untyped map of
     * String to Object, so callers must cast each value themselves.
     */
    public final void getTemplateDetails(final ZDPortalCallback.TemplatesDetailsCallback callback, final String templateId, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                // templateId comes first here, ahead of params and headers, unlike the getters
                // that take only params and headers.
                apiService.getTicketTemplate(templateId, params, headers)
                        .enqueue(new ApiCallback<HashMap<String, Object>>() {
                            @Override
                            public void onSuccess(HashMap<String, Object> templateData) {
                                callback.onTemplateDetailsDownloaded(templateData);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, false, false);
    }

    /**
     * Posts jsonObject as a new comment on ticketId. forGuestUser is passed through to the service
     * call, which lets the same method serve both signed-in and guest users.
     */
    public final void addTicketComment(final ZDPortalCallback.TicketCommentCallback callback, final JsonObject jsonObject, final String ticketId, final HashMap<String, String> customHeaders, final boolean forGuestUser) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                // The argument order is body, ticket id, params, headers, guest flag;
                // updateTicketComment below adds commentId after ticketId.
                apiService.createTicketComment(
                        jsonObject,
                        ticketId,
                        params,
                        headers,
                        forGuestUser
                )
                        .enqueue(new ApiCallback<TicketComment>() {
                            @Override
                            public void onSuccess(TicketComment ticketComment) {
                                callback.onTicketComment(ticketComment);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, true, false);
    }

    /**
     * Replaces the comment commentId on ticketId with jsonObject; success is reported through the
     * same onTicketComment used when a comment is added.
     */
    public final void updateTicketComment(final ZDPortalCallback.TicketCommentCallback callback, final JsonObject jsonObject, final String ticketId, final String commentId, final HashMap<String, String> customHeaders, final boolean forGuestUser) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.updateTicketComment(
                        jsonObject,
                        ticketId,
                        commentId,
                        params,
                        headers,
                        forGuestUser
                )
                        .enqueue(new ApiCallback<TicketComment>() {
                            @Override
                            public void onSuccess(TicketComment ticketComment) {
                                callback.onTicketComment(ticketComment);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, true, false);
    }

    /**
     * Deletion is delegated to DeleteTicketCommentRequest and run with the flags true, false;
     * unlike add and update, this method takes no guest flag.
     */
    public final void deleteComment(final ZDPortalCallback.CommentDeleteCallback callback, final String ticketId, final String commentId, final HashMap<String, String> customHeaders) {
        execute(new DeleteTicketCommentRequest(this, customHeaders, callback, ticketId, commentId, callback), true, false);

    }

    /**
     * Fetches the conversation of ticketId, with forGuestUser passed through as in the comment
     * calls, and delivers it through onConversationDownloaded.
     */
    public final void getTicketConversation(final ZDPortalCallback.TicketConversationCallback callback, final String ticketId, final HashMap<String, String> customHeaders, final boolean forGuestUser) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.getTicketConversations(
                        ticketId,
                        params,
                        headers,
                        forGuestUser
                )
                        .enqueue(new ApiCallback<TicketConversation>() {
                            @Override
                            public void onSuccess(TicketConversation ticketConversation) {
                                callback.onConversationDownloaded(ticketConversation);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, true, false);
    }

    /**
     * Updates the ticket id with jsonObject through UpdateTicketRequest; it shares
     * TicketDetailsCallback with getTicketDetails, so one callback type serves both reads and
     * writes.
     */
    public final void updateTicketDetails(final ZDPortalCallback.TicketDetailsCallback callback, final JsonObject jsonObject, final String id, final HashMap<String, String> customHeaders) {
        execute(new UpdateTicketRequest(this, customHeaders, callback, jsonObject, id, callback), true, false);
    }

    /**
     * Reads a single ticket by id through GetTicketDetailsRequest, with the flags true, false.
     */
    public final void getTicketDetails(final ZDPortalCallback.TicketDetailsCallback callback, final String id, final HashMap<String, String> customHeaders) {
        execute(new GetTicketDetailsRequest(this, customHeaders, callback, id, callback), true, false);
    }

    /**
     * Lists tickets through GetTicketsRequest; apart from the callback, only the custom headers
     * vary the request.
     */
    public final void getTickets(final ZDPortalCallback.TicketsCallback callback, final HashMap<String, String> customHeaders) {
        execute(new GetTicketsRequest(this, customHeaders, callback, callback), true, false);
    }

    /**
     * Updates thread threadId of ticket id with jsonObject through UpdateTicketThreadRequest, with
     * the flags true, false.
     */
    public final void updateThreadDetails(final ZDPortalCallback.ThreadDetailsCallback callback, final JsonObject jsonObject, final String id, final String threadId, final HashMap<String, String> customHeaders) {
        execute(new UpdateTicketThreadRequest(this, customHeaders, callback, jsonObject, id, threadId, callback), true, false);
    }

    /**
     * Takes only one id, threadId, which is handed to CreateTicketThreadRequest together with the
     * body.
     */
    public final void createThread(final ZDPortalCallback.ThreadDetailsCallback callback, final JsonObject jsonObject, final String threadId, final HashMap<String, String> customHeaders) {
        execute(new CreateTicketThreadRequest(this, customHeaders, callback, jsonObject, threadId, callback), true, false);
    }

    /**
     * Reads one thread, identified by ticket id and threadId, through GetTicketThreadRequest.
     */
    public final void getThreadDetails(final ZDPortalCallback.ThreadDetailsCallback callback, final String id, final String threadId, final HashMap<String, String> customHeaders) {
        execute(new GetTicketThreadRequest(this, customHeaders, callback, id, threadId, callback), true, false);
    }

    /**
     * Lists the threads of ticket id and delivers the TicketThreads through onThreadsDownloaded.
     */
    public final void getThreads(final ZDPortalCallback.ThreadsCallback callback, final String id, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if (error != null) {
                    return;
                }
                apiService.getTicketThreads(
                        id,
                        params,
                        headers
                )
                        .enqueue(new ApiCallback<TicketThreads>() {
                            @Override
                            public void onSuccess(TicketThreads ticketThreads) {
                                callback.onThreadsDownloaded(ticketThreads);
                            }

                            @Override
                            public void onFailure(ZDPortalException error) {
                                callback.onException(error);
                            }
                        });
            }
        }, true, false);
    }

    /**
     * Despite its name, fileBytes is a File object, which is handed to the upload request. The
     * execute flags are false, false, as for the metadata getters and the attachment downloads.
     */
    public final void uploadAttachment(final ZDPortalCallback.UploadAttachmentCallback callback, final File fileBytes, final HashMap<String, String> customHeaders) {
        // validateFile receives the same callback and file before the upload task is queued.
        validateFile(callback, fileBytes);
        // UploadTicketAttachmentRequest is given this instance, the headers, the file and the
        // callback in two positions.
        execute(new UploadTicketAttachmentRequest(this, customHeaders, callback, fileBytes, callback), false, false);
    }


    /**
     * Fetches the content of attachment attachmentId on comment commentId of ticket ticketId; the
     * response is handled by DownloadCallback rather than an ApiCallback.
     */
    public final void downloadAttachment(final ZDPortalCallback.DownloadAttachmentCallback callback, final String ticketId, final String commentId, final String attachmentId, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if(error != null) {
                    return;
                }
                // TicketApi.this.new is needed because DownloadCallback is created from inside the
                // anonymous RequestTask, and it binds the callback to this TicketApi instance.
                apiService.getCommentAttachmentContent(
                        ticketId,
                        commentId,
                        attachmentId,
                        params,
                        headers
                )
                        .enqueue(TicketApi.this.new DownloadCallback(callback));
            }
        }, false, false);
    }


    /**
     * Shares the signature and DownloadCallback handling of downloadAttachment but calls a
     * different service endpoint.
     */
    public final void downloadAttachmentBytes(final ZDPortalCallback.DownloadAttachmentCallback callback, final String ticketId, final String commentId, final String attachmentId, final HashMap<String, String> customHeaders) {
        execute(new RequestTask(customHeaders, callback) {
            @Override
            public void run() {
                super.run();
                if(error != null) {
                    return;
                }
                // Calls getThreadAttachmentContent, passing commentId in the second position where
                // downloadAttachment's comment endpoint also takes it.
                apiService.getThreadAttachmentContent(
                        ticketId,
                        commentId,
                        attachmentId,
                        params,
                        headers
                )
                        .enqueue(TicketApi.this.new DownloadCallback(callback));
            }
        }, false, false);
    }
}
