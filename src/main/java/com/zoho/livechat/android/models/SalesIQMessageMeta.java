/*
 * Turns a message's metadata Hashtable into typed fields and nested card objects, picks an integer
 * message-type code from them, and rebuilds an equivalent table for toString. The constructor
 * reads every key once, passing the sub-tables for input_card, display_card, card_data and
 * handoff_config to the matching inner classes, which parse their own keys and each have a
 * toHashtable that the outer toHashtable nests back under the same keys. getMessageType checks the
 * input card first, then the display card, then the card data, then the resource type.
 * InputValidation, held by a DisplayCard, checks user text against a format rule. The inner
 * classes are non-static, so each needs an enclosing SalesIQMessageMeta instance.
 */
package com.zoho.livechat.android.models;

import android.util.Patterns;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.utils.CustomPatterns;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class SalesIQMessageMeta {
    private InputCard inputCard;
    private DisplayCard displayCard;
    private CardData cardData;
    private HandoffConfig handoffConfig;
    private String action;
    private boolean hand_off;
    /**
     * Read from the "typing_delay" key and written back under that same key, not under its field
     * name.
     */
    private int message_delay;
    private boolean skippable;
    private boolean form_msg;
    /**
     * Raw lists taken as-is from the input table; the same list objects are held here and put back
     * by toHashtable.
     */
    private ArrayList suggestions;
    private ArrayList campaign_suggestions;
    private boolean hide_input;
    /**
     * Any non-null value makes getMessageType return 37 when no card is present.
     */
    private String resource_type;
    private String behaviour;
    private String resourceTitle;
    private String resourceID;
    private Hashtable creator;
    private Hashtable last_modifier;
    private Hashtable operation_user;
    /**
     * Both timestamps stay 0 when their keys are absent, yet toHashtable always writes them.
     */
    private long last_modified_time;
    private long created_time;

    /**
     * meta must be non-null. Because Hashtable forbids null values, every containsKey guard here
     * guarantees a non-null value, so the direct casts and unboxings can fail only when a value
     * has an unexpected type (ClassCastException).
     */
    public SalesIQMessageMeta(Hashtable meta){
        if(meta.containsKey("input_card")){
            Hashtable inputCardHt = (Hashtable) meta.get("input_card");
            inputCard = new InputCard(inputCardHt);
        }
        if(meta.containsKey("display_card")){
            Hashtable displayCardHt = (Hashtable) meta.get("display_card");
            displayCard = new DisplayCard(displayCardHt);
        }
        // Stays null when the key is missing; callers must null-check getSuggestions.
        suggestions = (ArrayList) meta.get("suggestions");
        if(meta.containsKey("hand_off")){
            // Unboxing cast, so "hand_off" must hold a Boolean; a string such as "true" would
            // throw.
            hand_off = (Boolean) meta.get("hand_off");
        }
        if(meta.containsKey("handoff_config")) {
            Hashtable handoffConfigHt = (Hashtable) meta.get("handoff_config");
            handoffConfig = new HandoffConfig(handoffConfigHt);
        }
        // The instanceof check means a card_data that is not a Hashtable (for example a plain
        // string) is ignored and cardData stays null, instead of throwing.
        Object dataObject = meta.get("card_data");
        if(dataObject instanceof  Hashtable){
            Hashtable cardDataHt = (Hashtable) meta.get("card_data");
            cardData = new CardData(cardDataHt);
        }
        // Unlike the guarded keys, typing_delay, form_msg and hide_input go through LiveChatUtil
        // helpers with no containsKey check.
        message_delay = LiveChatUtil.getInteger(meta.get("typing_delay"));
        if(meta.containsKey("skippable")) {
            // Needs a Boolean value, while form_msg just below is converted through
            // LiveChatUtil.getBoolean.
            skippable = (boolean) meta.get("skippable");
        }
        form_msg = LiveChatUtil.getBoolean(meta.get("form_msg"));
        if(meta.containsKey("action")){
           action = (String) meta.get("action");
        }
        campaign_suggestions = (ArrayList) meta.get("campaign_suggestions");
        hide_input = LiveChatUtil.getBoolean(meta.get("hide_input"));

        if(meta.containsKey("resource_type")){
            resource_type = LiveChatUtil.getString(meta.get("resource_type"));
        }
        if(meta.containsKey("creator")){
            creator = (Hashtable) meta.get("creator");
        }
        if(meta.containsKey("last_modifier")){
            last_modifier = (Hashtable) meta.get("last_modifier");
        }
        // The top-level "title" and "id" keys describe the resource and are stored as
        // resourceTitle and resourceID.
        if(meta.containsKey("title")){
            resourceTitle = LiveChatUtil.getString(meta.get("title"));
        }
        if(meta.containsKey("id")){
            resourceID = LiveChatUtil.getString(meta.get("id"));
        }
        if(meta.containsKey("behaviour")){
            behaviour = LiveChatUtil.getString(meta.get("behaviour"));
        }
        if(meta.containsKey("operation_user")){
            operation_user =    (Hashtable) meta.get("operation_user");
        }
        if(meta.containsKey("last_modified_time")){
            last_modified_time = LiveChatUtil.getLong(meta.get("last_modified_time"));
        }
        if(meta.containsKey("created_time")){
            created_time = LiveChatUtil.getLong(meta.get("created_time"));
        }

    }

    public InputCard getInputCard() {
        return inputCard;
    }

    public DisplayCard getDisplayCard() {
        return displayCard;
    }

    public ArrayList getSuggestions() {
        return suggestions;
    }

    public CardData getCardData() {
        return cardData;
    }

    public HandoffConfig getHandoffConfig() {
        return handoffConfig;
    }

    public int getMessageDelay() {
        return message_delay;
    }

    public boolean isHandOff() {
        return hand_off;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public boolean isFormMsg(){
        return form_msg;
    }

    public String getAction(){
        return action;
    }

    public ArrayList getCampaignSuggestions(){
        return campaign_suggestions;
    }

    public boolean isHideInput(){
        return hide_input;
    }

    public String getResourceType() {
        return resource_type;
    }

    public String getResourceTitle() {
        return resourceTitle;
    }

    public String getResourceID() {
        return resourceID;
    }

    public Hashtable getCreator() {
        return creator;
    }

    public Hashtable getLastModifier() {
        return last_modifier;
    }

    public String getBehaviour() {
        return behaviour;
    }

    public Hashtable getOperationUser() {
        return operation_user;
    }

    public long getLastModifiedTime() {
        return last_modified_time;
    }

    public long getCreatedTime() {
        return created_time;
    }

    // Maps the card type to a message type code; keeps the given value when nothing matches.
    public int getMessageType(int messageType){
        // Precedence: an input card with a non-null type wins, even when its type matches none of
        // the names below, in which case the passed value comes back unchanged. Matching ignores
        // case, so "Calendar" gives 14. An input card whose type is null falls through to the
        // display card branch.
        if(inputCard!=null && inputCard.getType()!=null){
            if("select".equalsIgnoreCase(inputCard.getType()))
                messageType = 9;
            else if("multiple-select".equalsIgnoreCase(inputCard.getType()))
                messageType = 13;
            else if("happiness-rating".equalsIgnoreCase(inputCard.getType()))
                messageType = 11;
            else if("like".equalsIgnoreCase(inputCard.getType()))
                messageType = 12;
            else if("calendar".equalsIgnoreCase(inputCard.getType()))
                messageType = 14;
            else if("timeslots".equalsIgnoreCase(inputCard.getType()))
                messageType = 17;
            else if("date-timeslots".equalsIgnoreCase(inputCard.getType()))
                messageType = 18;
            else if("range-calendar".equalsIgnoreCase(inputCard.getType()))
                messageType = 16;
            else if("slider".equalsIgnoreCase(inputCard.getType()))
                messageType = 20;
            else if("range-slider".equalsIgnoreCase(inputCard.getType()))
                messageType = 21;
            else if("star-rating".equalsIgnoreCase(inputCard.getType()))
                messageType = 15;
            else if("location".equalsIgnoreCase(inputCard.getType()))
                messageType = 19;
            else if("name".equalsIgnoreCase(inputCard.getType()))
                messageType = 27;
            else if("email".equalsIgnoreCase(inputCard.getType()))
                messageType = 28;
            else if("tel".equalsIgnoreCase(inputCard.getType()))
                messageType = 29;
            else if("url".equalsIgnoreCase(inputCard.getType()))
                messageType = 30;
            else if("drop-down".equalsIgnoreCase(inputCard.getType()))
                messageType = 34;
            else if("password".equalsIgnoreCase(inputCard.getType()))
                messageType = 36;
        }
        else if(displayCard!=null){
            // A display card with an unknown type keeps the passed value; the image fallback
            // applies only when the type is null.
            if(displayCard.getType()!=null) {
                // For example, a card of type "Links" gives 10; a card with no type but an image
                // gives 8, the same as "images".
                if ("links".equalsIgnoreCase(displayCard.getType()))
                    messageType = 10;
                else if ("articles".equalsIgnoreCase(displayCard.getType()))
                    messageType = 22;
                else if ("images".equalsIgnoreCase(displayCard.getType()))
                    messageType = 8;
                else if("single-product".equalsIgnoreCase(displayCard.getType()))
                    messageType = 32;
                else if("multiple-product".equalsIgnoreCase(displayCard.getType()))
                    messageType = 33;
                else if("suggestions".equalsIgnoreCase(displayCard.getType()))
                    messageType = 35;
            }
            else if(displayCard.getImage()!=null)
                messageType = 8;
        }
        else if(cardData!=null){
            // Unlike the other branches, this comparison is case-sensitive, so "Location" leaves
            // the passed value unchanged.
            if(cardData.getType().equals("location")){
                messageType = 24;
            }
        }
        else if(resource_type!=null){
            // Reached only when none of the three card objects exist; the resource type's value
            // itself is not inspected.
            messageType = 37;
        }
        return messageType;
    }

    @Override
    public String toString() {
        // Serializes the rebuilt table from toHashtable through HttpDataWraper.getString.
        return HttpDataWraper.getString(toHashtable());
    }

    /**
     * Uses the same keys the constructor reads, so the output can be fed back into the
     * constructor. Null object fields are left out, but primitives are always written, so an
     * absent hand_off or skippable comes back as false and absent timestamps as 0.
     */
    private Hashtable toHashtable(){
        Hashtable meta = new Hashtable();
        if(inputCard != null){
            meta.put("input_card",inputCard.toHashtable());
        }
        if(displayCard != null){
            meta.put("display_card",displayCard.toHashtable());
        }
        if(cardData != null){
            meta.put("card_data",cardData.toHashtable());
        }
        if(suggestions != null){
            meta.put("suggestions",suggestions);
        }
        if(handoffConfig != null){
            meta.put("handoff_config",handoffConfig.toHashtable());
        }
        if(action != null){
            meta.put("action",action);
        }
        // Written unconditionally because primitives have no null state to skip.
        meta.put("hand_off",hand_off);
        meta.put("typing_delay",message_delay);
        meta.put("skippable",skippable);
        meta.put("form_msg",form_msg);
        if(campaign_suggestions != null){
            meta.put("campaign_suggestions",campaign_suggestions);
        }
        meta.put("hide_input",hide_input);
        if(resource_type != null){
            meta.put("resource_type",resource_type);
        }
        if(resourceID != null){
            meta.put("id",resourceID);
        }
        if(resourceTitle != null){
            meta.put("title",resourceTitle);
        }
        if(creator != null){
            meta.put("creator",creator);
        }
        if(last_modifier != null){
            meta.put("last_modifier",last_modifier);
        }
        if(behaviour != null){
            meta.put("behaviour",behaviour);
        }
        if(operation_user != null){
            meta.put("operation_user",operation_user);
        }
        meta.put("created_time",created_time);
        meta.put("last_modified_time",last_modified_time);
        return meta;
    }

    /**
     * Holds the two strings of a "handoff_config" sub-table; toHashtable leaves out whichever is
     * null.
     */
    public class HandoffConfig{
        private String text;
        private String ack;

        public HandoffConfig(Hashtable handoffConfigHt){
            text = LiveChatUtil.getString(handoffConfigHt.get("text"));
            ack = LiveChatUtil.getString((handoffConfigHt.get("ack")));
        }

        public String getAck() {
            return ack;
        }

        public String getText() {
            return text;
        }

        private Hashtable toHashtable(){
            Hashtable handoffConfig =new Hashtable();
            if(text != null){
                handoffConfig.put("text",text);
            }
            if(ack != null){
                handoffConfig.put("ack",ack);
            }
            return handoffConfig;
        }
    }

    /**
     * The value is kept as whatever object the table held, with no conversion, so callers must
     * check its runtime type.
     */
    public class CardData{
        private String type;
        private Object value;

        public CardData(Hashtable cardDataHt){
            type = LiveChatUtil.getString(cardDataHt.get("type"));
            value =  cardDataHt.get("value");
        }

        public String getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }

        private Hashtable toHashtable(){
            Hashtable cardData = new Hashtable();
            if(type != null){
                cardData.put("type",type);
            }
            if(value != null){
                cardData.put("value",value);
            }
            return cardData;
        }
    }

    /**
     * Parsed from a display card's "validate" sub-table; a missing format or error key leaves that
     * field null.
     */
    public class InputValidation{
        private String format;
        private String error;

        public InputValidation(Hashtable validateHt){
            format = (String) validateHt.get("format");
            error = (String) validateHt.get("error");
        }

        public String getError() {
            return error;
        }

        public String getFormat() {
            return format;
        }
        /**
         * Expects non-null format and text. "name" accepts anything; the known formats check the
         * trimmed text; otherwise the format is tried as a numeric length rule, then as a string
         * length rule, and a format matching neither accepts any text.
         */
        public boolean validate(String text){
            if(format.equals("name")) {
                return true;
            } else if(format.equals("email")) {
                return Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
            } else if(format.equals("phoneno")) {
                // Accepts an optional 1–3 digit country code, then 3-3-4 or 3-3-5 digit groups
                // with optional separators, parentheses and an "x" extension, or a bare 8–11 digit
                // run. For example, "+1 (555) 123-4567" and "12345678" both match.
                return Pattern.compile("((?:\\+?\\d{1,3}[-. ]*)?(?:[(]?\\d{3}[-. )]*\\d{3}[-. ]*\\d{4,5}(?: *x\\d+)?|\\d{8,11}))").matcher(text.trim()).matches();
            } else if(format.equals("number")){
                return LiveChatUtil.isNumeric(text.trim());
            } else if(format.equals("website")) {
                return Patterns.WEB_URL.matcher(text.trim()).matches();
            } else{
                // Group 1 of the CustomPatterns match holds the bound: "3-6" gives min 3 and max
                // 6, while "10" gives min 0 and max 10. The bounds limit the text's length, not
                // its numeric value.
                CustomPatterns patrn = new CustomPatterns(CustomPatterns.NUMBER_N);
                if(patrn.matches(format)){
                    String formatObj = patrn.getGroup(1);
                    int min = 0;
                    int max;
                    if(formatObj.contains("-")){
                        String[] str = formatObj.split("-");
                        min = LiveChatUtil.getInteger(str[0].trim());
                        max = LiveChatUtil.getInteger(str[1].trim());
                    } else{
                        max = LiveChatUtil.getInteger(formatObj);
                    }
                    // The untrimmed text is checked here, so leading or trailing spaces count
                    // toward the length and affect the numeric test.
                    return LiveChatUtil.isNumeric(text) && text.length() >= min && text.length() <= max;
                }
                // Same bound parsing as the numeric rule, but any characters are allowed; only the
                // length is checked.
                patrn = new CustomPatterns(CustomPatterns.STRING_N);
                if(patrn.matches(format)){
                    String formatObj = patrn.getGroup(1);
                    int min = 0;
                    int max;
                    if(formatObj.contains("-")){
                        String[] str = formatObj.split("-");
                        min = LiveChatUtil.getInteger(str[0].trim());
                        max = LiveChatUtil.getInteger(str[1].trim());
                    } else{
                        max = LiveChatUtil.getInteger(formatObj);
                    }
                    return text.length() >= min && text.length() <= max;
                }
            }
            // Reached for "name" handling aside, whenever the format matches no known rule, so
            // unrecognized formats pass.
            return true;
        }

        private Hashtable toHashtable(){
            Hashtable validate = new Hashtable();
            if(format != null){
                validate.put("format",format);
            }
            if(error != null){
                validate.put("error",error);
            }
            return validate;
        }
    }

    /**
     * Fields for display-only cards such as links, articles, images and products; which keys are
     * read depends on the card type.
     */
    public class DisplayCard {

        private String image;
        private String type;
        private String title;
        private String subTitle;
        private String description;
        private ArrayList links;
        private ArrayList articles;
        private ArrayList elements;
        private ArrayList actions;
        private ArrayList phrases;
        private boolean hide_label;

        private InputValidation validate;

        /**
         * Package-private, so it is built only by the enclosing class's constructor or by classes
         * in the same package.
         */
        DisplayCard(Hashtable displayCardHt){
            image =(String) displayCardHt.get("image");
            type = (String) displayCardHt.get("type");
            links = (ArrayList) displayCardHt.get("links");
            description = (String) displayCardHt.get("description");
            articles = (ArrayList) displayCardHt.get("articles");
            if(displayCardHt.containsKey("validate")){
                Hashtable validateHt = (Hashtable) displayCardHt.get("validate");
                validate = new InputValidation(validateHt);
            }
            hide_label = LiveChatUtil.getBoolean(displayCardHt.get("hide_label"));
            // Title, subtitle and elements are read only for the product types, so other card
            // types keep these null even when the table has them.
            if(type != null && type.equalsIgnoreCase("single-product")){
                title = (String) displayCardHt.get("title");
                subTitle = (String) displayCardHt.get("subtitle");
                elements = (ArrayList) displayCardHt.get("elements");
                actions = (ArrayList) displayCardHt.get("actions");
            }
            if(type != null && type.equalsIgnoreCase("multiple-product")){
                elements = (ArrayList) displayCardHt.get("elements");
            }
            // Read again for every card type, so actions end up set whenever the table has the
            // key, whatever the earlier single-product branch did.
            actions = (ArrayList) displayCardHt.get("actions");
            if(displayCardHt.containsKey("phrases"))
                phrases = (ArrayList) displayCardHt.get("phrases");
        }

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        public ArrayList getLinks() {
            return links;
        }

        public String getDescription() {
            return description;
        }

        public ArrayList getArticles() {
            return articles;
        }

        public InputValidation getValidate() {
            return validate;
        }

        public boolean isHideLabel() {
            return hide_label;
        }

        public ArrayList getElements() {
            return elements;
        }

        public ArrayList getActions() {
            return actions;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public ArrayList getPhrases() {
            return phrases;
        }

        /**
         * Writes "subtitle" in lower case to match the key the constructor reads; hide_label is
         * always written.
         */
        public Hashtable toHashtable(){
            Hashtable displayCard =  new Hashtable();
            if(image != null){
                displayCard.put("image",image);
            }
            if(type != null){
                displayCard.put("type",type);
            }
            if(links != null){
                displayCard.put("links",links);
            }
            if(description != null){
                displayCard.put("description",description);
            }
            if(articles != null){
                displayCard.put("articles",articles);
            }
            if(validate != null){
                displayCard.put("validate",validate.toHashtable());
            }
            displayCard.put("hide_label",hide_label);
            if(title != null){
                displayCard.put("title",title);
            }
            if(subTitle != null){
                displayCard.put("subtitle",subTitle);
            }

            if(elements != null){
                displayCard.put("elements",elements);
            }
            if(actions != null){
                displayCard.put("actions",actions);
            }
            if(phrases != null){
                displayCard.put("phrases",phrases);
            }
            return displayCard;
        }

    }

    /**
     * Fields for interactive cards (selects, calendars, time slots, sliders, location and text
     * inputs). Apart from multiple and selectLabel, they are fixed after construction.
     */
    public class InputCard{

        private String type;
        private ArrayList options;
        private int level;
        private int max_selection;
        private int min_selection;
        private boolean time;
        private boolean tz;
        private String from;
        private String to;
        private String format;
        private String timeformat;
        private ArrayList timeSlots;
        private Hashtable dateSlots;
        private ArrayList values;
        private String label;
        private String radius;
        private String latitude;
        private String longitude;
        private String placeholder;
        private ArrayList error;
        private String value;
        private boolean multiple = false;
        private String selectLabel;

        public InputCard(Hashtable inputCardHt){
            type = (String) inputCardHt.get("type");
            options = (ArrayList) inputCardHt.get("options");
            // The (int) cast on an Object requires an Integer value; a Long or String under
            // "level" or the selection keys would throw.
            if(inputCardHt.containsKey("level")) {
                level = (int) inputCardHt.get("level");
            }
            if(inputCardHt.containsKey("max_selection")) {
                max_selection = (int) inputCardHt.get("max_selection");
            }
            if(inputCardHt.containsKey("min_selection")) {
                min_selection = (int) inputCardHt.get("min_selection");
            }
            // time needs a Boolean, while tz goes through LiveChatUtil.getBoolean.
            if(inputCardHt.containsKey("time")) {
                time = (boolean) inputCardHt.get("time");
            }
            if(inputCardHt.containsKey("tz")) {
                tz = LiveChatUtil.getBoolean(inputCardHt.get("tz"));
            }
            to = (String) inputCardHt.get("to");
            from = (String) inputCardHt.get("from");
            format = (String) inputCardHt.get("format");
            timeformat = (String) inputCardHt.get("timeformat");
            // A list of slots becomes timeSlots and a table of slots becomes dateSlots; any other
            // type leaves both null, so at most one of them is set.
            Object slots = inputCardHt.get("slots");
            if(slots instanceof  ArrayList) {
                timeSlots = (ArrayList) slots;
            } else if(slots instanceof  Hashtable) {
                dateSlots = (Hashtable) slots;
            }
            values = (ArrayList) inputCardHt.get("values");
            label = (String) inputCardHt.get("label");
            radius = (String) inputCardHt.get("radius");
            // Stored from the short "lat" and "lng" keys, which toHashtable writes back under the
            // same names.
            latitude = (String) inputCardHt.get("lat");
            longitude = (String) inputCardHt.get("lng");
            placeholder = (String) inputCardHt.get("placeholder");
            error = (ArrayList) inputCardHt.get("error");
            value = (String) inputCardHt.get("value");
            // Stays false unless the key is present, in which case the value must be a Boolean.
            if(inputCardHt.containsKey("multiple"))
                multiple = (boolean) inputCardHt.get("multiple");
            if(inputCardHt.containsKey("select_label"))
                selectLabel = (String) inputCardHt.get("select_label");
        }

        public boolean isMultiple() {
            return multiple;
        }

        /**
         * Changes only this object; the new value shows up in later toHashtable or toString
         * output.
         */
        public void setMultiple(boolean multiple) {
            this.multiple = multiple;
        }

        public String getSelectLabel() {
            return selectLabel;
        }

        public void setSelectLabel(String selectLabel) {
            this.selectLabel = selectLabel;
        }

        public ArrayList getOptions() {
            return options;
        }

        public String getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public int getMaxSelection() {
            return max_selection;
        }

        public int getMinSelection() {
            return min_selection;
        }

        public boolean isTime() {
            return time;
        }

        public boolean isTz() {
            return tz;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getFormat() {
            return format;
        }

        public String getTimeformat() {
            return timeformat;
        }

        public ArrayList getTimeSlots() {
            return timeSlots;
        }

        public Hashtable getDateSlots(){
            return dateSlots;
        }

        public ArrayList getValues() {
            return values;
        }

        public String getLabel() {
            return label;
        }

        public String getRadius() {
            return radius;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public ArrayList getError() {
            return error;
        }

        public String getValue() {
            return value;
        }

        /**
         * Zero-valued level and selection counts are left out, so an explicit 0 in the source
         * table does not come back, while time, tz and multiple are always written.
         */
        Hashtable toHashtable(){

            Hashtable inputCard = new Hashtable();

            if(type != null){
                inputCard.put("type",type);
            }
            if(options != null){
                inputCard.put("options",options);
            }
            if(level != 0){
                inputCard.put("level",level);
            }
            if(max_selection != 0){
                inputCard.put("max_selection",max_selection);
            }
            if(min_selection != 0){
                inputCard.put("min_selection",min_selection);
            }
            inputCard.put("time",time);
            inputCard.put("tz",tz);
            if(from != null){
                inputCard.put("from",from);
            }
            if(to != null){
                inputCard.put("to",to);
            }
            if(format != null){
                inputCard.put("format",format);
            }
            if(timeformat != null){
                inputCard.put("timeformat",timeformat);
            }
            // Both lists write to "slots"; since the constructor sets at most one of them, the key
            // keeps its original shape.
            if(timeSlots != null){
                inputCard.put("slots",timeSlots);
            }
            if(dateSlots != null){
                inputCard.put("slots",dateSlots);
            }
            if(values != null){
                inputCard.put("values",values);
            }
            if(label != null){
                inputCard.put("label",label);
            }
            if(radius != null){
                inputCard.put("radius",radius);
            }
            if(latitude != null){
                inputCard.put("lat",latitude);
            }
            if(longitude != null){
                inputCard.put("lng",longitude);
            }
            if(placeholder != null){
                inputCard.put("placeholder",placeholder);
            }
            if(error != null){
                inputCard.put("error",error);
            }
            if(value != null){
                inputCard.put("value",value);
            }
            inputCard.put("multiple",multiple);

            if(selectLabel != null){
                inputCard.put("select_label",selectLabel);
            }
            return inputCard;
        }

        /**
         * Gives the input card's own serialized form, built the same way as the outer toString.
         */
        @Override
        public String toString() {
            return HttpDataWraper.getString(toHashtable());
        }
    }

}
