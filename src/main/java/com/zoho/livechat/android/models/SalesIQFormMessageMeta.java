/*
 * Wraps the metadata map of a form-style chat message, pulling an optional input card, a
 * suggestion list, a format, a field name and a skippable flag out of a Hashtable and rebuilding
 * an equivalent Hashtable on demand. The nested InputCard does the same for the input_card
 * sub-map, and toHashtable delegates to it so the output nests the same way the input did.
 * toString feeds that map to HttpDataWraper.getString, so the string form is always derived from
 * the current field values.
 */
package com.zoho.livechat.android.models;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;

import java.util.ArrayList;
import java.util.Hashtable;

public class SalesIQFormMessageMeta
{
    private InputCard input_card;
    private ArrayList suggestions;
    private String format;
    private String field_name;
    private boolean skippable;

    /**
     * Values are cast directly, so each key that is present must hold the expected type
     * (Hashtable, ArrayList, String or Boolean) or a ClassCastException escapes; absent keys just
     * leave the field null or false.
     */
    public SalesIQFormMessageMeta(Hashtable htObj)
    {
        if(htObj.containsKey("input_card"))
        {
            Hashtable htInputcard = (Hashtable) htObj.get("input_card");
            input_card = new InputCard(htInputcard);
        }
        suggestions = (ArrayList) htObj.get("suggestions");
        format = (String) htObj.get("format");
        field_name = (String) htObj.get("field_name");
        // A Hashtable cannot store null values, so a present key always yields a non-null Boolean
        // and this unboxing never meets null.
        if(htObj.containsKey("skippable")) {
            skippable =(Boolean)htObj.get("skippable");
        }
    }

    public String getFormat() {
        return format;
    }
    public  boolean isSkippable() {
        return skippable;
    }
    public String getFieldName() {
        return field_name;
    }
    public InputCard getInputCard() {
        return input_card;
    }
    public ArrayList getSuggestions() {
        return suggestions;
    }

    @Override
    public String toString()
    {
        return HttpDataWraper.getString(toHashtable());
    }
    /**
     * Null fields are skipped because Hashtable.put rejects null values; skippable is always
     * written, so a false flag survives a round trip through the constructor.
     */
    public Hashtable toHashtable()
    {
        Hashtable htObj = new Hashtable();
        if(format != null)
        {
            htObj.put("format", format);
        }
        htObj.put("skippable", skippable);
        if(field_name != null)
        {
            htObj.put("field_name", field_name);
        }
        if(input_card != null)
        {
            htObj.put("input_card", input_card.toHashtable());
        }

        if(suggestions != null)
        {
            htObj.put("suggestions", suggestions);
        }

        return htObj;
    }

    /**
     * As a non-static inner class, an InputCard can only be created through an enclosing
     * SalesIQFormMessageMeta instance.
     */
    public class InputCard
    {
        private String visibility;
        private ArrayList options;
        private String placeholder;
        private int maxlength;
        private String type;
        private ArrayList error;

        public InputCard(Hashtable htObject)
        {
            visibility = (String) htObject.get("visibility");
            if(htObject.containsKey("maxlength"))
            {
                maxlength = (Integer) htObject.get("maxlength");
            }
            options = (ArrayList) htObject.get("options");
            placeholder = (String) htObject.get("placeholder");
            type = (String) htObject.get("type");
        }

        public String getVisibility() {
            return visibility;
        }

        public int getMaxlength() {
            return maxlength;
        }

        public ArrayList getOptions() {
            return options;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString()
        {
            return HttpDataWraper.getString(toHashtable());
        }
        public Hashtable toHashtable()
        {
            Hashtable htObj = new Hashtable();
            if(visibility != null)
            {
                htObj.put("visibility", visibility);
            }
            // maxlength is always emitted, so an input card parsed without that key serializes
            // with maxlength 0.
            htObj.put("maxlength", maxlength);

            if(options != null)
            {
                htObj.put("options", options);
            }

            if(placeholder != null)
            {
                htObj.put("placeholder", placeholder);
            }

            if(type != null)
            {
                htObj.put("type", type);
            }

            return htObj;
        }
    }
}
