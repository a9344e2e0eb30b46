/*
 * Loads one attachment for preview and hands it to the UI as LiveData holding a map from local
 * file path to attachment id. fetchAttachmentPreview picks a loader by sourceType. Each loader
 * builds a fresh AttachmentDownloader, which first looks for the file through fileStore and asks
 * the matching portal API to download it only when the file is absent. The downloader saves the
 * stream under the attachment's id and name, then publishes either the path or the exception. The
 * LiveData is kept in previewData, so later calls reuse it unless its last value carried an
 * exception.
 */
package com.zoho.desk.asap.common.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalKBAPI;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.common.utils.AttachmentFileHelper;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public class AttachmentPreviewViewmodel extends ViewModel {

    /**
     * Chooses the loader in fetchAttachmentPreview; only values 1 to 5 start a load, so it must be
     * set before the first fetch.
     */
    public int sourceType;
    public AttachmentFileHelper fileStore;
    /**
     * Result of the last load, which fetchAttachmentPreview returns again until its value carries
     * an exception.
     */
    private MutableLiveData<DeskModelWrapper<HashMap>> previewData;

    /**
     * Callback for one attachment. It shares a single wrapper and result map with its LiveData, so
     * every publish sends the same wrapper object with one path entry.
     */
    final class AttachmentDownloader implements ZDPortalCallback.DownloadAttachmentCallback {

        private DeskModelWrapper<HashMap> wrapper;
        private MutableLiveData<DeskModelWrapper<HashMap>> liveData;
        private HashMap<String, String> resultMap = new HashMap<>();
        private ASAPAttachment attachment;
        /**
         * Saves under the key built from the attachment's id and name, then publishes the path
         * that getAttachmentPath gives for the same pair. setValue delivers at once and must run
         * on the main thread, unlike the postValue in onException.
         */
        @Override
        public final void onAttachmentDownloaded(InputStream inputStream) {
            // With a null stream nothing is written, yet the path is still published.
            if(inputStream!=null) {
                fileStore.saveToFile(AttachmentFileHelper.buildFileKey(attachment.getId(), attachment.getName()), inputStream);
            }
            String fileLoc = fileStore.getAttachmentPath(attachment.getId(),attachment.getName());
            resultMap.put(fileLoc, attachment.getId());
            wrapper.setData(resultMap);
            liveData.setValue(wrapper);
        }

        @Override
        public final void onException(ZDPortalException e) {
            wrapper.setException(e);
            liveData.postValue(wrapper);
        }

        /**
         * Returns true and publishes the path when the file already exists, which lets the loaders
         * skip the network call. It runs synchronously inside fetchAttachmentPreview, so its
         * setValue call needs that fetch to run on the main thread.
         */
        public final boolean loadFromCache() {
            String fileLoc = fileStore.getAttachmentPath(attachment.getId(), attachment.getName());
            File file = new File(fileLoc);
            String userOrGuestId = attachment.getId();
            if(file.exists()) {
                resultMap.put(fileLoc, userOrGuestId);
                wrapper.setData(resultMap);
                liveData.setValue(wrapper);
                return true;
            }
            return false;
        }

        public AttachmentDownloader(ASAPAttachment attachment, DeskModelWrapper<HashMap> wrapper, MutableLiveData<DeskModelWrapper<HashMap>> liveData) {
            this.attachment = attachment;
            this.wrapper = wrapper;
            this.liveData = liveData;
        }
    }

    /**
     * On a cache hit the returned LiveData already has its value; otherwise it fills in when the
     * download callback fires.
     */
    private MutableLiveData<DeskModelWrapper<HashMap>> loadTopicAttachment(String topicId, ASAPAttachment attachment) {
        DeskModelWrapper<HashMap> wrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        AttachmentDownloader downloader = new AttachmentDownloader(attachment, wrapper, liveData);
        if(!downloader.loadFromCache()) {
            ZDPortalCommunityAPI.downloadTopicAttachment(downloader, topicId, attachment.getId(), null);
        }
        return liveData;
    }

    /**
     * Same cache-then-download flow; here the second id goes to the knowledge base API as the
     * entity type.
     */
    private MutableLiveData<DeskModelWrapper<HashMap>> loadArticleAttachment(String articleId, String entityType, ASAPAttachment attachment) {
        DeskModelWrapper<HashMap> wrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        AttachmentDownloader downloader = new AttachmentDownloader(attachment,wrapper,liveData);
        if(!downloader.loadFromCache()) {
            ZDPortalKBAPI.downloadArticleAttachment(downloader, articleId, entityType, attachment.getId(), null);
        }
        return liveData;
    }

    private MutableLiveData<DeskModelWrapper<HashMap>> loadTopicCommentAttachment(String topicId, String commentId, ASAPAttachment attachment) {
        DeskModelWrapper<HashMap> wrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        AttachmentDownloader downloader = new AttachmentDownloader(attachment,wrapper,liveData);
        if(!downloader.loadFromCache()) {
            ZDPortalCommunityAPI.downloadTopicCommentAttachment(downloader, topicId, commentId, attachment.getId(), null);
        }
        return liveData;
    }

    private MutableLiveData<DeskModelWrapper<HashMap>> loadTicketThreadAttachment(String ticketId, String threadId, ASAPAttachment attachment) {
        DeskModelWrapper<HashMap> wrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        AttachmentDownloader downloader = new AttachmentDownloader(attachment,wrapper,liveData);
        if(!downloader.loadFromCache()) {
            ZDPortalTicketsAPI.downloadTicketThreadAttachment(downloader, ticketId, threadId, attachment.getId(), null);
        }
        return liveData;
    }

    private MutableLiveData<DeskModelWrapper<HashMap>> loadTicketCommentAttachment(String ticketId, String commentId, ASAPAttachment attachment) {
        DeskModelWrapper<HashMap> wrapper = new DeskModelWrapper<>();
        MutableLiveData<DeskModelWrapper<HashMap>> liveData = new MutableLiveData<>();
        AttachmentDownloader downloader = new AttachmentDownloader(attachment,wrapper,liveData);
        if(!downloader.loadFromCache()) {
            ZDPortalTicketsAPI.downloadTicketCommentAttachment(downloader, ticketId, commentId, attachment.getId(), null);
        }
        return liveData;
    }

    /**
     * Starts a load only when no LiveData exists yet or the last value holds an exception.
     * Example: a second call while a download is pending sees a non-null previewData with a null
     * value, so it gets the same LiveData and sends no new request.
     */
    public final MutableLiveData<DeskModelWrapper<HashMap>> fetchAttachmentPreview(String firstId, String secondId, ASAPAttachment attachment) {
        if(previewData==null||(previewData.getValue()!=null)&&previewData.getValue().getException()!=null) {
            // sourceType: 1 article, 2 topic, 3 topic comment, 4 ticket thread, 5 ticket comment
            switch (sourceType) {
                case 2 : previewData = loadTopicAttachment(firstId, attachment);
                    break;
                case 1 : previewData = loadArticleAttachment(firstId, secondId, attachment);
                    break;
                case 3 : previewData = loadTopicCommentAttachment(firstId, secondId, attachment);
                    break;
                case 4 : previewData = loadTicketThreadAttachment(firstId, secondId, attachment);
                    break;
                case 5 :previewData = loadTicketCommentAttachment(firstId, secondId, attachment);
                    break;
            }
        }
        // Null when the first call had a sourceType outside 1 to 5, since then no case assigns
        // previewData.
        return previewData;
    }
}
