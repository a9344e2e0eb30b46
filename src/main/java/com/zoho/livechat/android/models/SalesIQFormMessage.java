/*
 * Holds one form message's text, display name and optional meta, plus an error flag that is set
 * locally and never read from or written to a Hashtable.
 */
package com.zoho.livechat.android.models;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;

import java.util.Hashtable;

public class SalesIQFormMessage {

    private String msg;
    private String dname;
    private SalesIQFormMessageMeta meta;
    private boolean error;

    public SalesIQFormMessage(Hashtable hashtable) {
        // Every new message starts without an error, and only setError changes that.
        this.error = false;
        this.msg = (String) hashtable.get("msg");
        this.dname = (String) hashtable.get("dname");
        // meta is built only when the key exists, so otherwise getMeta returns null and
        // toHashtable omits "meta".
        if (hashtable.containsKey("meta")) {
            Hashtable meta_hashtable = (Hashtable) hashtable.get("meta");
            this.meta = new SalesIQFormMessageMeta(meta_hashtable);
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public SalesIQFormMessageMeta getMeta() {
        return meta;
    }

    public String getDname() {
        return dname;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return this.error;
    }

    public Hashtable toHashtable() {
        Hashtable hashtable = new Hashtable();
        if (this.msg != null) {
            hashtable.put("msg", this.msg);
        }
        if (this.dname != null) {
            hashtable.put("dname", this.dname);
        }
        if (this.meta != null) {
            // The nested meta is turned back into its own Hashtable, so the output mirrors the
            // nested structure the constructor read.
            hashtable.put("meta", this.meta.toHashtable());
        }
        return hashtable;
    }

    @Override
    public String toString() {
        return HttpDataWraper.getString(toHashtable());
    }
}
