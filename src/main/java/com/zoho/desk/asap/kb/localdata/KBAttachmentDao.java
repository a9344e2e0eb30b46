/*
 * Declares the attachment queries and adds replaceAttachments, which swaps an article's stored
 * attachments for a new list.
 */
package com.zoho.desk.asap.kb.localdata;

import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class KBAttachmentDao {
    public abstract List<KBArticleAttachmentEntity> queryAttachments(String articleId, String locale);

    public abstract void insertAttachments(ArrayList<KBArticleAttachmentEntity> articleAttachmentEntityArrayList);

    public abstract void deleteAttachments(String articleId);


    /**
     * Order matters here: deleting after inserting would remove the rows just added.
     */
    public void replaceAttachments(String articleId, ArrayList<KBArticleAttachmentEntity> articleAttachmentEntityArrayList){
            deleteAttachments(articleId);
            insertAttachments(articleAttachmentEntityArrayList);
    }

    public abstract void deleteAll();
}
