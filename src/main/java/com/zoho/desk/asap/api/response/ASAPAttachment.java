/*
 * A plain data holder for one attachment. size is kept as text, not a number, so callers must
 * parse it before doing any arithmetic.
 */
package com.zoho.desk.asap.api.response;

public class ASAPAttachment {
    private String id;
    private String name;
    private String size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setSize(String size) {
        this.size = size;
    }
}
