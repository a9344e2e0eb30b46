/*
 * Maps a product record that Gson reads from JSON: its name, id, code, description and a list of
 * department id strings. Accessors pass the stored values through unchanged.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("all")
public class Product {

    @SerializedName("productName")
    @Expose
    private String productName;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Starts empty, so an absent "departmentIds" key leaves an empty list instead of null.
     */
    @SerializedName("departmentIds")
    @Expose
    private ArrayList<String> departmentIds = new ArrayList<>();

    @SerializedName("description")
    @Expose
    private String description = null;

    @SerializedName("productCode")
    @Expose
    private String productCode = null;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
