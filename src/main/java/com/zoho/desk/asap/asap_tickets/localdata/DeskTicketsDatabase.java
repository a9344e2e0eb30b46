/*
 * Stores tickets, their threads and their comments in a local Room database reached through one
 * shared instance, and adds helpers above the three DAOs. getConversations reads a ticket's
 * threads and comments and merges them into one list. saveConversations splits a mixed list back
 * into threads and comments and either replaces or appends them. updateThread rewrites a stored
 * thread from a server response.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketConversationEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class DeskTicketsDatabase extends RoomDatabase {

    public abstract TicketDao getTicketDao();

    public abstract TicketThreadDao getThreadDao();

    public abstract TicketCommentDao getCommentDao();

    private Gson gson = new Gson();

    private static DeskTicketsDatabase instance;

    /**
     * Lazily creates the database; later calls return the same object whatever context they pass.
     * The application context is held so the instance does not keep the caller's context alive.
     * Main-thread queries are allowed, so every method here may run on the UI thread.
     */
    public static DeskTicketsDatabase getInstance(Context context){
        if(null == instance){
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    DeskTicketsDatabase.class, "ASAPTickets.db")
                    .allowMainThreadQueries().build();
        }
        return instance;
    }

    /**
     * Interleaves comments between threads by time, assuming both lists are newest first; a
     * comment's time is modifiedTime, or commentedTime when modifiedTime is empty. Comments
     * strictly newer than a thread go before it, so on a tie the thread comes first. Comments
     * older than the last thread are appended. Example: threads at 100 and 50 and comments at 120,
     * 80 and 30 give 120, 100, 80, 50, 30.
     */
    private static ArrayList<TicketConversationEntity> mergeConversations(List<TicketThreadEntity> threads, List<TicketCommentEntity> comments){
        ArrayList<TicketConversationEntity> conversations = new ArrayList<>();
        // The index carries over from one thread to the next, so each comment is added exactly
        // once.
        int conversationIndex = 0;
        for(TicketThreadEntity thread : threads){
            long threadTime = DeskCommonUtil.convertTimeToLong(thread.getCreatedTime());
            for(; conversationIndex < comments.size(); conversationIndex++){
                TicketCommentEntity comment = comments.get(conversationIndex);
                long commentTime = DeskCommonUtil.convertTimeToLong(TextUtils.isEmpty(comment.getModifiedTime()) ? comment.getCommentedTime() : comment.getModifiedTime());
                if (commentTime > threadTime) {
                    conversations.add(comment);
                } else {
                    break;
                }
            }
            conversations.add(thread);
        }
        for (; conversationIndex < comments.size(); conversationIndex ++){
            conversations.add(comments.get(conversationIndex));
        }
        return conversations;
    }

    public final List<TicketConversationEntity> getConversations(String ticketId){
        List<TicketThreadEntity> threads = getThreadDao().getByTicketId(ticketId);
        List<TicketCommentEntity> comments = getCommentDao().getCommentsByTicketId(ticketId);
        return mergeConversations(threads, comments);
    }

    public final void updateThread(TicketThread threadResponse){
        TicketThreadEntity threadEntity = TicketRepository.toThreadEntity(threadResponse);
        // A thread that is not already stored is ignored rather than inserted.
        TicketThreadEntity entityDb = getThreadDao().getById(threadEntity.getId());
        if(null == entityDb){
            return;
        }
        // Row id, ticket id and type are taken from the stored row, so the update matches that row
        // and keeps those stored values.
        threadEntity.setRowId(entityDb.getRowId());
        threadEntity.setTicketId(entityDb.getTicketId());
        threadEntity.setType(entityDb.getType());
        getThreadDao().update(threadEntity);
    }

    public final void saveConversations(String ticketId, int replaceType, ArrayList<TicketConversationEntity> conversations){
        // Every entity is stamped with the given ticketId before saving, overwriting any ticket id
        // it carried.
        for(int index =0; index < conversations.size(); index++){
            TicketConversationEntity entity = conversations.get(index);
            entity.setTicketId(ticketId);
        }
        ArrayList<TicketThreadEntity> threadEntities = new ArrayList<>();
        ArrayList<TicketCommentEntity> commentEntities = new ArrayList<>();
        // Anything that is not a thread entity is cast to a comment entity.
        for(TicketConversationEntity entity : conversations){
            if(entity instanceof TicketThreadEntity){
                threadEntities.add((TicketThreadEntity) entity);
            }
            else{
                commentEntities.add((TicketCommentEntity) entity);
            }
        }
        // 1 replaces the stored conversation of the ticket, anything else appends
        if(1 == replaceType){
            getThreadDao().replaceForTicket(ticketId, threadEntities);
            getCommentDao().replaceComments(ticketId, commentEntities);
        }
        else {
            getThreadDao().insertAll(threadEntities);
            getCommentDao().insertAll(commentEntities);
        }
    }

}
