/*
 * Carries the server's answer to an attachment upload. Only name can be changed after it is read;
 * id and size are read-only.
 */
package com.zoho.desk.asap.api.response;

public class ASAPAttachmentUploadResponse {
    private String id;
    private String name;
    private String size;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }
}
