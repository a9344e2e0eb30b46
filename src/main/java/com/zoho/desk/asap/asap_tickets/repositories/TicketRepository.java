/*
 * Turns portal responses into local entities and keeps the stored copies of tickets, threads and
 * comments in step with what the portal returns. Each public fetch method creates a fresh live
 * data, hands a callback to ZDPortalTicketsAPI and returns the live data at once, empty until the
 * callback fills it. The nested callbacks share one pattern: write any local change first through
 * conversationsDao or ticketFieldsMap, then publish the result in a DeskModelWrapper. Gson round
 * trips copy matching fields from response objects into entity types, so a field is carried over
 * only if both sides use the same JSON name.
 */
package com.zoho.desk.asap.asap_tickets.repositories;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.response.LayoutRule;
import com.zoho.desk.asap.api.response.LayoutRulesList;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.response.TicketConversation;
import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.api.response.TicketFieldsList;
import com.zoho.desk.asap.api.response.TicketTemplate;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.response.ValidationRule;
import com.zoho.desk.asap.api.response.ValidationRulesList;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketConversationEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches tickets, conversations and form data from the portal and keeps the local copies in
 * the tickets database and the per-department field cache.
 */
public class TicketRepository {

    /**
     * Lazily created shared instance; every caller of getInstance gets this same object and its
     * database handle and field cache.
     */
    private static TicketRepository instance;
    /**
     * One Gson is shared by all the static converters; Gson instances can be used from several
     * threads.
     */
    private static final Gson gson = new Gson();

    public DeskTicketsDatabase conversationsDao;
    /**
     * Ticket fields cached per department id, filled by TicketFieldsCallback; a later download for
     * the same department replaces the earlier list.
     */
    public HashMap<String, ArrayList<TicketField>> ticketFieldsMap = new HashMap<>();

    private TicketRepository(Context context) {
        conversationsDao = DeskTicketsDatabase.getInstance(context);
    }

    public static TicketRepository getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the one passed, so the long-lived
            // instance does not hold on to an activity.
            instance = new TicketRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds the single-entry query map that the template, validation-rule and layout-rule
     * requests send.
     */
    private static HashMap<String, String> departmentParams(String departmentId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentId", departmentId);
        return params;
    }

    public static TicketEntity toTicketEntity(Ticket ticket) {
        // Serialising to JSON and reading back copies every field whose JSON name matches on both
        // types; fields TicketEntity lacks are dropped and ones Ticket lacks stay at their
        // defaults.
        return gson.fromJson(gson.toJson(ticket), TicketEntity.class);
    }

    public static TicketThreadEntity toThreadEntity(Object thread) {
        // Takes either a TicketThread or a conversation JsonObject; toJsonTree turns both into the
        // same JSON tree form.
        JsonObject json = gson.toJsonTree(thread).getAsJsonObject();
        // The portal names the thread's author what the entity calls its responder
        if (!json.has("responder") && json.has("author")) json.add("responder", json.get("author"));
        TicketThreadEntity entity = gson.fromJson(json, TicketThreadEntity.class);
        // The type is set after parsing, so it is "thread" even when the JSON carried another
        // value.
        entity.setType("thread");
        return entity;
    }

    public static TicketCommentEntity toCommentEntity(Object comment) {
        // Same round trip as toTicketEntity; the type is forced to "comment" whatever the JSON
        // held.
        TicketCommentEntity entity = gson.fromJson(gson.toJson(comment), TicketCommentEntity.class);
        entity.setType("comment");
        return entity;
    }

    // Applies a changed status or priority to the stored copy of the ticket
    void updateStoredTicket(String ticketId, String status, String priority) {
        // Scans every stored ticket instead of looking one up, and writes back each one whose id
        // matches; ticketId must not be null because equals is called on it.
        for (TicketEntity ticket : conversationsDao.getTicketDao().getAll()) {
            if (ticketId.equals(ticket.getId())) {
                // A null status or priority leaves that field as stored, which lets the status and
                // priority callbacks share this method.
                if (status != null) ticket.setStatus(status);
                if (priority != null) ticket.setPriority(priority);
                conversationsDao.getTicketDao().insert(ticket);
            }
        }
    }

    public LiveData<TicketEntity> getTicket(String ticketId) {
        final MutableLiveData<TicketEntity> data = new MutableLiveData<>();
        ZDPortalTicketsAPI.getTicketDetails(new ZDPortalCallback.TicketDetailsCallback() {
            @Override
            public void onTicketDetailsCallback(Ticket ticket) {
                // Observers get the ticket converted through toTicketEntity.
                data.setValue(toTicketEntity(ticket));
            }

            @Override
            public void onException(ZDPortalException exception) {
                // On failure observers receive null, so they must handle a null entity; postValue,
                // unlike setValue, may be called off the main thread.
                data.postValue(null);
            }
        }, ticketId, null);
        return data;
    }

    public LiveData<DeskModelWrapper<TicketThreadEntity>> getThread(String ticketId, String threadId) {
        MutableLiveData<DeskModelWrapper<TicketThreadEntity>> data = new MutableLiveData<>();
        // ThreadCallback stores the returned thread in the database before publishing it, so the
        // screen and the local copy see the same thread.
        ZDPortalTicketsAPI.getThreadDetails(new ThreadCallback(this, new DeskModelWrapper<>(), data), ticketId, threadId, null);
        return data;
    }

    public LiveData<DeskModelWrapper<TicketThreadEntity>> updateThread(String ticketId, String threadId, HashMap<String, Object> threadData) {
        MutableLiveData<DeskModelWrapper<TicketThreadEntity>> data = new MutableLiveData<>();
        // The update reuses ThreadCallback, so the thread the portal returns after the edit
        // replaces the stored one just as a fetch would.
        ZDPortalTicketsAPI.updateThread(new ThreadCallback(this, new DeskModelWrapper<>(), data), ticketId, threadId, threadData, null);
        return data;
    }

    public MutableLiveData<DeskModelWrapper<ArrayList<TicketTemplate>>> getTicketTemplates(String departmentId) {
        MutableLiveData<DeskModelWrapper<ArrayList<TicketTemplate>>> data = new MutableLiveData<>();
        // A local class so its constructor can pass TicketRepository.this; all it adds to
        // WrapperCallback is the hook that publishes the downloaded list.
        class TemplatesCallback extends WrapperCallback<ArrayList<TicketTemplate>> implements ZDPortalCallback.TemplatesListCallback {
            TemplatesCallback(MutableLiveData<DeskModelWrapper<ArrayList<TicketTemplate>>> data) {
                super(TicketRepository.this, new DeskModelWrapper<>(), data);
            }

            @Override
            public void onTemplatesListDownloaded(ArrayList<TicketTemplate> ticketTemplates) {
                publish(ticketTemplates);
            }
        }
        ZDPortalTicketsAPI.getTemplatesList(new TemplatesCallback(data), departmentParams(departmentId));
        return data;
    }

    public MutableLiveData<DeskModelWrapper<ArrayList<ValidationRule>>> getValidationRules(String departmentId) {
        MutableLiveData<DeskModelWrapper<ArrayList<ValidationRule>>> data = new MutableLiveData<>();
        class RulesCallback extends WrapperCallback<ArrayList<ValidationRule>> implements ZDPortalCallback.ValidationRulesCallback {
            RulesCallback(MutableLiveData<DeskModelWrapper<ArrayList<ValidationRule>>> data) {
                super(TicketRepository.this, new DeskModelWrapper<>(), data);
            }

            @Override
            public void onValidationRulesDownloaded(ValidationRulesList validationRulesList) {
                // Only the list inside the response is published, not the wrapper object from the
                // portal.
                publish(validationRulesList.getData());
            }
        }
        ZDPortalTicketsAPI.getValidationRules(new RulesCallback(data), departmentParams(departmentId));
        return data;
    }

    public MutableLiveData<DeskModelWrapper<ArrayList<LayoutRule>>> getLayoutRules(String departmentId) {
        MutableLiveData<DeskModelWrapper<ArrayList<LayoutRule>>> data = new MutableLiveData<>();
        class RulesCallback extends WrapperCallback<ArrayList<LayoutRule>> implements ZDPortalCallback.LayoutRulesCallback {
            RulesCallback(MutableLiveData<DeskModelWrapper<ArrayList<LayoutRule>>> data) {
                super(TicketRepository.this, new DeskModelWrapper<>(), data);
            }

            @Override
            public void onLayoutRulesDownloaded(LayoutRulesList layoutRulesList) {
                // As with validation rules, only the inner list reaches the live data.
                publish(layoutRulesList.getData());
            }
        }
        ZDPortalTicketsAPI.getLayoutRules(new RulesCallback(data), departmentParams(departmentId));
        return data;
    }

    /**
     * Base of the callbacks the screens hand to ZDPortalTicketsAPI: the result goes into the
     * wrapper, which is then published on the live data.
     */
    abstract static class WrapperCallback<T> implements ZDPortalCallback {
        final TicketRepository repository;
        final DeskModelWrapper<T> wrapper;
        final MutableLiveData<DeskModelWrapper<T>> data;

        WrapperCallback(TicketRepository repository, DeskModelWrapper<T> wrapper, MutableLiveData<DeskModelWrapper<T>> data) {
            this.repository = repository;
            this.wrapper = wrapper;
            this.data = data;
        }

        /**
         * The refreshing flag and any earlier exception are cleared before the data is set, so a
         * wrapper that once held an error now shows only the new value; the same wrapper instance
         * is published every time.
         */
        final void publish(T value) {
            wrapper.setBgRefreshing(false);
            wrapper.setException(null);
            wrapper.setData(value);
            data.setValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            // The data already in the wrapper is left untouched, so a reused wrapper carries its
            // last good value next to the exception.
            wrapper.setBgRefreshing(false);
            wrapper.setException(exception);
            // postValue hands the update to the main thread, so it works whichever thread reports
            // the failure.
            data.postValue(wrapper);
        }
    }

    static class ThreadCallback extends WrapperCallback<TicketThreadEntity> implements ZDPortalCallback.ThreadDetailsCallback {
        ThreadCallback(TicketRepository repository, DeskModelWrapper<TicketThreadEntity> wrapper, MutableLiveData<DeskModelWrapper<TicketThreadEntity>> data) {
            super(repository, wrapper, data);
        }

        @Override
        public void onThreadDetailsCallback(TicketThread ticketThread) {
            // The raw TicketThread goes to the database before the converted entity is published.
            repository.conversationsDao.updateThread(ticketThread);
            publish(toThreadEntity(ticketThread));
        }
    }

    public static class UpdateStatusCallback extends WrapperCallback<Boolean> implements ZDPortalCallback.TicketDetailsCallback {
        private final String ticketId;
        private final String status;

        public UpdateStatusCallback(TicketRepository repository, String ticketId, String status, DeskModelWrapper<Boolean> wrapper, MutableLiveData<DeskModelWrapper<Boolean>> data) {
            super(repository, wrapper, data);
            this.ticketId = ticketId;
            this.status = status;
        }

        @Override
        public void onTicketDetailsCallback(Ticket ticket) {
            // The returned ticket is not read; the stored copy gets the status this callback was
            // built with, and priority stays as it was because null is passed.
            repository.updateStoredTicket(ticketId, status, null);
            // Observers get true only after the local copy is updated; failures arrive through the
            // inherited onException.
            publish(true);
        }
    }

    public static class UpdatePriorityCallback extends WrapperCallback<Boolean> implements ZDPortalCallback.TicketDetailsCallback {
        private final String ticketId;
        private final String priority;

        public UpdatePriorityCallback(TicketRepository repository, String ticketId, String priority, DeskModelWrapper<Boolean> wrapper, MutableLiveData<DeskModelWrapper<Boolean>> data) {
            super(repository, wrapper, data);
            this.ticketId = ticketId;
            this.priority = priority;
        }

        @Override
        public void onTicketDetailsCallback(Ticket ticket) {
            // Mirror of the status case: only the priority is written, status is passed as null.
            repository.updateStoredTicket(ticketId, null, priority);
            publish(true);
        }
    }

    public static class DeleteCommentCallback extends WrapperCallback<Boolean> implements ZDPortalCallback.CommentDeleteCallback {
        private final String commentId;

        public DeleteCommentCallback(TicketRepository repository, String commentId, DeskModelWrapper<Boolean> wrapper, MutableLiveData<DeskModelWrapper<Boolean>> data) {
            super(repository, wrapper, data);
            this.commentId = commentId;
        }

        @Override
        public void onCommentDeleted() {
            // The local comment is removed by the id given at construction, not by anything in the
            // portal's reply.
            repository.conversationsDao.getCommentDao().deleteByCommentId(commentId);
            publish(true);
        }
    }

    public static class TicketFieldsCallback extends WrapperCallback<ArrayList<TicketField>> implements ZDPortalCallback.TicketFieldsCallback {
        private final String departmentId;

        public TicketFieldsCallback(TicketRepository repository, String departmentId, DeskModelWrapper<ArrayList<TicketField>> wrapper, MutableLiveData<DeskModelWrapper<ArrayList<TicketField>>> data) {
            super(repository, wrapper, data);
            this.departmentId = departmentId;
        }

        @Override
        public void onTicketFieldsDownloaded(TicketFieldsList ticketFieldsList) {
            // The field list is cached under this department before publishing, so later reads of
            // ticketFieldsMap see the newest download.
            repository.ticketFieldsMap.put(departmentId, ticketFieldsList.getData());
            publish(ticketFieldsList.getData());
        }
    }

    public static class TicketConversationCallback extends WrapperCallback<List<TicketConversationEntity>> implements ZDPortalCallback.TicketConversationCallback {
        private final String ticketId;
        private final int offset;

        public TicketConversationCallback(TicketRepository repository, String ticketId, int offset, DeskModelWrapper<List<TicketConversationEntity>> wrapper, MutableLiveData<DeskModelWrapper<List<TicketConversationEntity>>> data) {
            super(repository, wrapper, data);
            this.ticketId = ticketId;
            this.offset = offset;
        }

        @Override
        public void onConversationDownloaded(TicketConversation ticketConversation) {
            ArrayList<TicketConversationEntity> conversations = new ArrayList<>();
            for (JsonObject item : ticketConversation.getData()) {
                // Only items whose "type" is exactly "thread" become threads; a missing type or
                // any other value makes the item a comment.
                boolean isThread = item.has("type") && "thread".equals(item.get("type").getAsString());
                conversations.add(isThread ? toThreadEntity(item) : toCommentEntity(item));
            }
            // The flag is 1 only when offset is exactly 1 and 0 otherwise, for example offset 1
            // gives 1 and offset 11 gives 0; how it is used is up to saveConversations.
            repository.conversationsDao.saveConversations(ticketId, offset == 1 ? 1 : 0, conversations);
            // The list published is the one just saved, in the portal's order.
            publish(conversations);
        }
    }
}
