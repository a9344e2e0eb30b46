/*
 * Wraps one string kept under the key "value" and converts it to and from a Hashtable; toString
 * serializes that table through HttpDataWraper.
 */
package com.zoho.livechat.android.models;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;

import java.util.Hashtable;

public class FormData {

    private String value;

    public FormData(String value) {
        this.value = value;
    }

    public FormData(Hashtable hashtable) {
        this.value = (String) hashtable.get("value");
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Hashtable toHashtable() {
        Hashtable hashtable = new Hashtable();
        // Skipped when null, because java.util.Hashtable rejects null values, which leaves an
        // empty table.
        if (this.value != null) {
            hashtable.put("value", this.value);
        }
        return hashtable;
    }

    @Override
    public String toString() {
        return HttpDataWraper.getString(toHashtable());
    }

}
