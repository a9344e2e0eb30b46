/*
 * Describes a user. name and photoURL can be overwritten after loading, while id and email have
 * only getters.
 */
package com.zoho.desk.asap.api.response;

public class ASAPUser {
    private String id;
    private String name;
    private String photoURL;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getEmail() {
        return email;
    }
}
