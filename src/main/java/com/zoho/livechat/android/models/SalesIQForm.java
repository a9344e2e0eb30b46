/*
 * Converts a form description between a Hashtable and typed fields. The constructor reads four
 * strings and wraps each "msglist" entry in a SalesIQFormMessage. toHashtable rebuilds the same
 * keys and asks each message for its own table, and toString serializes that rebuilt table through
 * HttpDataWraper.
 */
package com.zoho.livechat.android.models;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;

import java.util.ArrayList;
import java.util.Hashtable;

public class SalesIQForm {

    private String visitor_question;
    private String form_type;
    private String dname;
    private String title;
    private ArrayList<SalesIQFormMessage> msglist;

    public SalesIQForm(Hashtable hashtable) {
        this.visitor_question = (String) hashtable.get("visitor_question");
        this.form_type = (String) hashtable.get("form_type");
        this.dname = (String) hashtable.get("dname");
        this.title = (String) hashtable.get("title");
        // Without a "msglist" key, msglist stays null rather than empty, so getMsglist returns
        // null.
        ArrayList<Hashtable> mesglistHashtables = (ArrayList<Hashtable>) hashtable.get("msglist");
        if (mesglistHashtables != null) {
            this.msglist = new ArrayList<SalesIQFormMessage>();
            for (int i = 0; i < mesglistHashtables.size(); i++) {
                Hashtable mesglistHashtable = mesglistHashtables.get(i);
                // Entries keep their incoming order, so message i here matches entry i of the
                // source list.
                this.msglist.add(new SalesIQFormMessage(mesglistHashtable));
            }
        }
    }

    public String getVisitorQuestion() {
        return visitor_question;
    }

    public String getFormType() {
        return form_type;
    }

    public String getDname() {
        return dname;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the held list itself, so edits to its messages, such as setMsg, show up in later
     * toHashtable output.
     */
    public ArrayList<SalesIQFormMessage> getMsglist() {
        return msglist;
    }

    public Hashtable toHashtable() {
        Hashtable hashtable = new Hashtable();
        // Null fields are skipped because java.util.Hashtable rejects null values, which also
        // keeps absent keys absent on a round trip.
        if (this.visitor_question != null) {
            hashtable.put("visitor_question", this.visitor_question);
        }
        if (this.form_type != null) {
            hashtable.put("form_type", this.form_type);
        }
        if (this.dname != null) {
            hashtable.put("dname", this.dname);
        }
        if (this.title != null) {
            hashtable.put("title", this.title);
        }
        if (this.msglist != null) {
            ArrayList<Hashtable> mesglistHashtables = new ArrayList<Hashtable>();
            for (int i = 0; i < this.msglist.size(); i++) {
                mesglistHashtables.add(this.msglist.get(i).toHashtable());
            }
            hashtable.put("msglist", mesglistHashtables);
        }
        return hashtable;
    }

    @Override
    public String toString() {
        return HttpDataWraper.getString(toHashtable());
    }
}
