/*
 * Declares the Retrofit endpoints the SDK calls on the desk portal API. They cover tickets with
 * their threads and comments, knowledge-base articles and categories, community topics, comments
 * and categories, the user profile, feed registration and attachments. Each method only describes
 * a request: calling it returns a Retrofit Call, and nothing is sent until execute or enqueue runs
 * on that Call. Every method takes a query map that becomes URL parameters, and all of them except
 * createTicketRequest also take an Authorization header value. A nested subclass of
 * HttpClientFactory, whose builder supplies shared headers, timeouts and caching, closes the
 * interface.
 */
package com.zoho.desk.asap.api;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.response.ASAPAttachmentsList;
import com.zoho.desk.asap.api.response.CommunityCategoriesList;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.api.response.CommunityPreference;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.response.DeskUserProfileWrapper;
import com.zoho.desk.asap.api.response.KBArticle;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.response.KBCategoriesList;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.api.response.LayoutRulesList;
import com.zoho.desk.asap.api.response.ProductsList;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.response.TicketComment;
import com.zoho.desk.asap.api.response.TicketConversation;
import com.zoho.desk.asap.api.response.TicketFieldsList;
import com.zoho.desk.asap.api.response.TicketForm;
import com.zoho.desk.asap.api.response.TicketTemplate;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.response.TicketThreads;
import com.zoho.desk.asap.api.response.TicketsList;
import com.zoho.desk.asap.api.response.ValidationRulesList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface DeskApi {

    /**
     * Relative paths such as this one resolve against the Retrofit base URL, which Retrofit
     * requires to end in a slash, so "tickets" is appended under the base path.
     */
    @GET("tickets")
    Call<TicketsList> getTickets(@QueryMap Map<String, String> options,@Header("Authorization") String oauth);

    /**
     * Passing null for flags omits the featureFlags header entirely instead of sending an empty
     * value.
     */
    @GET("ticketsFields")
    Call<TicketFieldsList> getTicketFields(@QueryMap Map<String, String> options,@Header("Authorization") String oauth, @Header("featureFlags") String flags);

    /**
     * The id is URL-encoded before it replaces {ticketId}, so a value containing "/" stays one
     * path segment instead of adding a level to the path.
     */
    @GET("tickets/{ticketId}")
    Call<Ticket> getTicket(@Path("ticketId") String id,@QueryMap Map<String, String> options,@Header("Authorization") String oauth);

    @GET("departments")
    Call<DepartmentsList> getDepartments(@QueryMap Map<String, String> options,@Header("Authorization") String oauth);

     /**
      * The "me" path is used with three verbs. POST here yields the wrapper type, while GET in
      * getUserProfile and PUT in updateUserProfile yield the bare profile.
      */
     @POST("me")
     Call<DeskUserProfileWrapper> registerUserProfile(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * The keyword-metrics switch travels as a header rather than as a query parameter, sent as
     * true or false.
     */
    @GET("kbArticles/search")
    Call<KBArticlesList> searchArticles(@QueryMap Map<String, String> params, @Header("isKeywordMetricsNeeded") boolean isKeywordMetricsNeeded, @Header("Authorization") String oauth);

    /**
     * A RequestBody argument is written out as given, with its own content type, without passing
     * through the converter that serialises the JsonObject bodies used elsewhere. The caller must
     * build the full body, for example a multipart one.
     */
    @POST("communityAttachments")
    Call<ASAPAttachmentUploadResponse> uploadCommunityAttachment(@Body RequestBody body, @QueryMap Map<String, String> params, @Header("Authorization") String oauth);

    @PUT("communityTopics/{topicId}/comments/{commentId}")
    Call<CommunityTopicComment> updateTopicComment(@Body JsonObject jsonobj, @Path("topicId") String topicId, @Path("commentId") String commentId, @QueryMap Map<String, String> params, @Header("Authorization") String oauth);


    /**
     * The JsonObject body is serialised by the converter the Retrofit instance was built with. The
     * ticket id fills the path, and params adds query parameters alongside the body.
     */
    @PUT("tickets/{ticketId}")
    Call<Ticket> updateTicket(@Body JsonObject jsonobj, @Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String oauth);

    @POST("tickets")
    Call<Ticket> addTicket(@Body JsonObject jsonobj, @QueryMap Map<String, String> params, @Header("Authorization") String oauth);


    @PUT("communityTopics/{topicId}")
    Call<CommunityTopic> updateTopic(@Path("topicId") String id, @Body JsonObject body, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * Delete calls return a plain ResponseBody, which the caller should close after reading or
     * ignoring it so the connection can be released.
     */
    @DELETE("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
    Call<ResponseBody> deleteCommentReply(@Path("topicId") String id, @Path("commentId") String commentId, @Path("replyId") String replyId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("kbArticles/{articleId}/locale/{locale_id}/relatedArticles")
    Call<KBArticlesList> getRelatedArticles(@Path("articleId") String articleId, @Path("locale_id") String localeId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityCategory/{categoryId}")
    Call<CommunityCategory> getCategory(@Path("categoryId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * registerFeed and unregisterFeed share the "feed/register" path and differ only by verb, POST
     * versus DELETE. Each also sends the isRegister header, so its true or false value travels
     * with whichever verb is used.
     */
    @POST("feed/register")
    Call<ResponseBody> registerFeed(@QueryMap Map<String, String> options, @Header("isRegister") boolean isRegister, @Header("Authorization") String oauth);

    /**
     * Same contract as uploadCommunityAttachment: the supplied RequestBody is sent untouched, and
     * the parsed response describes the uploaded file.
     */
    @POST("uploads")
    Call<ASAPAttachmentUploadResponse> uploadFile(@Body RequestBody body, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @PUT("tickets/{ticketId}/threads/{threadId}")
    Call<TicketThread> updateTicketThread(@Body JsonObject jsonobj, @Path("ticketId") String ticketId, @Path("threadId") String threadId, @QueryMap Map<String, String> params, @Header("Authorization") String oauth);

    @POST("tickets/{ticketId}/threads")
    Call<TicketThread> createTicketThread(@Body JsonObject jsonobj, @Path("ticketId") String ticketId, @QueryMap Map<String, String> params, @Header("Authorization") String oauth);

    @PUT("me")
    Call<DeskUserProfile> updateUserProfile(@Body JsonObject jsonobj, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityTopics/{topicId}/comments/{commentId}/attachments/{attachId}/content")
    Call<ResponseBody> getTopicAttachmentContent(@Path("topicId") String topicId,@Path("commentId") String commentId,@Path("attachId") String attachId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("kbArticles/{id}/locale/{locale_id}/attachments")
    Call<ASAPAttachmentsList> getArticleAttachments(@Path("id") String id,@Path("locale_id") String localeId,@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @POST("communityCategory/{categoryId}/follow")
    Call<ResponseBody> followCategory(@Path("categoryId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path the
     * base URL carries. For example, a base URL whose path is /a/b/ still yields the path
     * /portal/api/kbCategories/categoryTreeByPermalink.
     */
    @GET("/portal/api/kbCategories/categoryTreeByPermalink")
    Call<KBCategory>  getCategoryTreeByPermalink(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * Same path as registerFeed, sent with DELETE. The isRegister header is still sent here,
     * carrying whatever value the caller passes.
     */
    @DELETE("feed/register")
    Call<ResponseBody> unregisterFeed(@QueryMap Map<String, String> options, @Header("isRegister") boolean isRegister, @Header("Authorization") String oauth);

    @GET("tickets/{ticketId}/threads/{threadId}/attachments/{attachId}/content")
    Call<ResponseBody> getThreadAttachmentContent(@Path("ticketId") String ticketId,@Path("threadId") String threadId,@Path("attachId") String attachId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * Like and dislike send only the article id, locale and query values, with no body. The locale
     * string fills its own path segment, so an article is addressed per locale.
     */
    @POST("kbArticles/{solutionId}/locale/{locale_id}/like")
    Call<ResponseBody> likeArticle(@Path("solutionId") String id, @Path("locale_id") String localeId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @POST("communityCategory/{categoryId}/unFollow")
    Call<ResponseBody> unfollowCategory(@Path("categoryId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("kbArticles")
    Call<KBArticlesList> getArticles(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("tickets/{ticketId}/comments/{commentId}/attachments/{attachId}/content")
    Call<ResponseBody> getCommentAttachmentContent(@Path("ticketId") String ticketId,@Path("commentId") String commentId,@Path("attachId") String attachId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @POST("kbArticles/{solutionId}/locale/{locale_id}/dislike")
    Call<ResponseBody> dislikeArticle(@Path("solutionId") String id,@Path("locale_id") String localeId,@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityTopics/{forumId}")
    Call<CommunityTopic> getTopicsByForum(@Path("forumId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("kbArticles/articleByPermalink")
    Call<KBArticle> getArticleByPermalink(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @DELETE("communityTopics/{topicId}/comments/{commentId}")
    Call<ResponseBody> deleteTopicComment(@Path("topicId") String id, @Path("commentId") String commentId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * skipPlainTextConversion is sent as a header, true or false, on ticket comment create and
     * update and on getTicketConversations.
     */
    @PUT("tickets/{ticketId}/comments/{commentId}")
    Call<TicketComment> updateTicketComment(@Body JsonObject jsonobj, @Path("ticketId") String ticketId, @Path("commentId") String commentId, @QueryMap Map<String, String> params, @Header("Authorization") String oauth, @Header("skipPlainTextConversion")boolean shouldSkipPlainTextConversion);

    /**
     * The response type here is a bare List instead of a wrapper model like the other list
     * endpoints, so the converter must produce a list directly from the response body.
     */
    @GET("communityTopics/{topicId}/comments")
    Call<List<CommunityTopicComment>> getTopicComments(@Path("topicId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @POST("tickets/{ticketId}/comments")
    Call<TicketComment> createTicketComment(@Body JsonObject body, @Path("ticketId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth, @Header("skipPlainTextConversion") boolean shouldSkipPlainTextConversion);

    @POST("communityTopics/{topicId}/comments")
    Call<CommunityTopicComment> createTopicComment(@Body JsonObject body, @Path("topicId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityCategory")
    Call<CommunityCategoriesList> getCategories(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityTopics/{topicId}/attachments/{attachId}/content")
    Call<ResponseBody> getTopicAttachment(@Path("topicId") String id,@Path("attachId") String attachId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @DELETE("communityTopics/{topicId}")
    Call<ResponseBody> deleteTopic(@Path("topicId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @POST("communityTopics")
    Call<CommunityTopic> createTopic(@Body JsonObject body, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("tickets/{ticketId}/threads/{threadId}")
    Call<TicketThread> getTicketThread(@Path("ticketId") String ticketId, @Path("threadId") String threadId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityTopicByPermalink")
    Call<CommunityTopic> getTopicByPermalink(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * Replies are addressed by both the topic id and the parent comment id. Update and delete
     * calls for a reply add the reply id as a third path segment.
     */
    @POST("communityTopics/{topicId}/comments/{commentId}/replies")
    Call<CommunityTopicComment> createCommentReply(@Body JsonObject body, @Path("topicId") String topicid, @Path("commentId") String commentid, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityCategoryByPermalink")
    Call<CommunityCategory> getCategoryByPermalink(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityPreferences")
    Call<CommunityPreference> getCommunityPreferences(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * Unlike every other method here, this one has no Authorization parameter, so the request
     * carries only the headers the HTTP client itself adds.
     */
    @POST("createTickets")
    Call<Ticket> createTicketRequest(@Body JsonObject body, @QueryMap Map<String, String> options);

    @GET("tickets/{ticketId}/conversations")
    Call<TicketConversation> getTicketConversations(@Path("ticketId") String ticketId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth, @Header("skipPlainTextConversion") boolean shouldSkipPlainTextConversion);

    @PUT("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
    Call<CommunityTopicComment> updateCommentReply(@Body JsonObject body, @Path("topicId") String topicId,@Path("commentId") String commentid,@Path("replyId") String replyid, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @POST("communityTopics/{topicId}/follow")
    Call<ResponseBody> followTopic(@Path("topicId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @DELETE("tickets/{ticketId}/comments/{commentId}")
    Call<ResponseBody> deleteTicketComment(@Path("ticketId") String ticketId,@Path("commentId") String commentid, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @POST("communityTopics/{topicId}/unFollow")
    Call<ResponseBody> unfollowTopic(@Path("topicId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityTopics")
    Call<DeskTopicsList> getTopics(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @POST("communityTopics/{topicId}/like")
    Call<ResponseBody> likeTopic(@Path("topicId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityTopics/search")
    Call<DeskTopicsList> searchTopics(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * The argument named ticketId fills the {templateId} segment. The response is an untyped map
     * of String to Object, unlike getTicketTemplates, which yields TicketTemplate models.
     */
    @GET("ticketTemplates/{templateId}")
    Call<HashMap<String, Object>> getTicketTemplate(@Path("templateId") String ticketId, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("communityMyDraftedTopics")
    Call<DeskTopicsList> getDraftedTopics(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);


    @GET("mostPopularCommunityTopics")
    Call<DeskTopicsList> getMostPopularTopics(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("tickets/{ticketId}/threads")
    Call<TicketThreads> getTicketThreads(@Path("ticketId") String id, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("mostDiscussedCommunityTopics")
    Call<DeskTopicsList> getMostDiscussedTopics(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * The raw HashMap type leaves keys and values unchecked, so callers must cast whatever the
     * converter produced.
     */
    @GET("feed/installationId")
    Call<HashMap> getInstallationId(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("me")
    Call<DeskUserProfile> getUserProfile(@QueryMap Map<String, String> options,@Header("Authorization") String oauth);


    /**
     * The article id and the locale id each fill a path segment. The related-articles and
     * attachment-list calls above use the same id-then-locale order.
     */
    @GET("kbArticles/{id}/locale/{locale_id}")
    Call<KBArticle> getArticle(@Path("id") String id,@Path("locale_id") String localeId, @QueryMap Map<String, String> options,@Header("Authorization") String oauth);

    @GET("kbRootCategories/{categId}/categoryTree")
    Call<KBCategory> getCategoryTree(@Path("categId") String id, @QueryMap Map<String, String> options,@Header("Authorization") String oauth);

    @GET("kbRootCategories")
    Call<KBCategoriesList> getRootCategories(@QueryMap Map<String, String> options,@Header("Authorization") String oauth);

    @GET("kbArticles/{solutionId}/locale/{locale_id}/attachments/{attachId}/content")
    Call<ResponseBody> getArticleAttachmentContent(@Path("solutionId") String solutionId,@Path("locale_id") String localeId,@Path("attachId") String attachId, @QueryMap Map<String, String> options,@Header("Authorization") String oauth);

    @GET("ticketTemplates")
    Call<ArrayList<TicketTemplate>> getTicketTemplates(@QueryMap Map<String, String> options,@Header("Authorization") String oauth);

    /**
     * The move is a PUT to the draft's move sub-path, with the JSON body sent by the converter and
     * any query values appended as usual.
     */
    @PUT("communityMyDraftedTopics/{topicId}/move")
    Call<ResponseBody> moveDraftedTopic(@Path("topicId") String topicId, @Body JsonObject body, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("products")
    Call<ProductsList> getProducts(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("ticketForm")
    Call<TicketForm> getTicketForm(@QueryMap Map<String, String> options,@Header("Authorization") String oauth);

    @GET("layoutRules")
    Call<LayoutRulesList> getLayoutRules(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    @GET("validationRules")
    Call<ValidationRulesList> getValidationRules(@QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * This is the only knowledge-base article call in the interface that takes a JSON body. Like
     * and dislike send nothing but path and query values.
     */
    @POST("kbArticles/{solutionId}/locale/{locale_id}/feedbacks")
    Call<ResponseBody> postArticleFeedback(@Path("solutionId") String id,@Path("locale_id") String localeId, @Body JsonObject body, @QueryMap Map<String, String> options, @Header("Authorization") String oauth);

    /**
     * Member classes of an interface are implicitly public and static, so this class is created
     * without any DeskApi instance. It adds nothing to HttpClientFactory, whose single static
     * method can also be reached through this subclass name.
     */
    final class DefaultHttpClientFactory extends HttpClientFactory {}

}
