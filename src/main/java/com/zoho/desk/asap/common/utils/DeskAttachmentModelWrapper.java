package com.zoho.desk.asap.common.utils;

import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;

/**
 * Result of one attachment upload, with the index of the attachment row it belongs to.
 */
public class DeskAttachmentModelWrapper<T extends ASAPAttachmentUploadResponse> extends DeskModelWrapper<T> {

    private int attachIndex;

    @Override
    public T getData() {
        return super.getData();
    }

    public int getAttachIndex() {
        return attachIndex;
    }

    public void setAttachIndex(int attachIndex) {
        this.attachIndex = attachIndex;
    }
}
