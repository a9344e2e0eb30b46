/*
 * Holds the LiveData for an article's details and attachments, and records a like or dislike both
 * on the loaded article and through the repository.
 */
package com.zoho.desk.asap.kb.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.kb.repositories.DeskKBRepository;
import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;

import java.util.List;

public class DeskKBArticleDetailsViewModel extends ViewModel {

    public DeskKBRepository repository;

    public LiveData<List<KBArticleAttachmentEntity>> attachmentsData;

    public LiveData<DeskModelWrapper<KBArticleEntity>> articleData;

    public final MutableLiveData<DeskModelWrapper> updateLikeStatus(String languageCode, boolean like, String articleId) {
        // With no article loaded the local update is skipped, but the repository request below is
        // still sent.
        if (articleData == null || articleData.getValue() == null || articleData.getValue().getData() == null) {
        } else {
            KBArticleEntity articleEntity = articleData.getValue().getData();
            // 1 marks a like and 2 a dislike; the matching counter rises by one, e.g. a like count
            // of 4 becomes 5. The entity is changed in place, which does not by itself re-notify
            // observers of articleData.
            articleEntity.setLikeOrDislike(like ? 1 : 2);
            if (like) articleEntity.setLikeCount(articleEntity.getLikeCount() + 1); else articleEntity.setDislikeCount(articleEntity.getDislikeCount() + 1);
        }
        return repository.updateArticleLikeStatus(languageCode, like, articleId);
    }
}
