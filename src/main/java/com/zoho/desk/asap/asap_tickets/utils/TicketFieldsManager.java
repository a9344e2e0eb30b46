/*
 * Keeps process-wide ticket-form state in a lazily created singleton and offers static helpers for
 * the ticket screens. Callers register, per department, either field names to show (type 1) or
 * prefilled values (type 2); registration is ignored until the initialized flag is set, and
 * addTicketFields takes the department from stored preferences. The rule helpers return 1 or 0 for
 * one condition on a text, numeric or date value, and evaluateBooleanExpression combines those
 * results by a criteria string. Other helpers build attachment payloads, validate input, map
 * channels to icons and wipe the local ticket cache.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase;
import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

public final class TicketFieldsManager {

    /**
     * Department id to the field API names passed with fieldType 1; a later call for the same
     * department replaces the earlier list.
     */
    public HashMap<String, List<String>> fieldNamesByDepartment = new HashMap<>();
    /**
     * Department id to the prefilled values passed with fieldType 2, replaced per department in
     * the same way.
     */
    public HashMap<String, List<PreFillTicketField>> prefilledFieldsByDepartment = new HashMap<>();
    /**
     * Its raw offset, which ignores daylight saving, is subtracted from the current time wherever
     * evaluateDateOperator handles the ${CURRENTTIME} placeholder.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    public boolean initialized = false;
    public boolean fieldsLoaded = false;
    public boolean ticketCreating = false;
    public boolean contractsRegistered = false;
    public boolean pushNotificationRegistered = false;
    private static TicketFieldsManager instance = null;
    public ZDPTicketConfiguration configuration;
    /**
     * Receives ticket creation results through notifyTicketCreated; while it is null those results
     * are dropped.
     */
    public ZDPortalCallback.CreateTicketCallback createTicketCallback;
    private TicketFieldsManager() {
    }

    /**
     * Created on the first call and reused afterwards, so all state above is shared by every
     * caller.
     */
    public static TicketFieldsManager getInstance() {
        if (instance == null) {
            instance = new TicketFieldsManager();
        }
        return instance;
    }

    /**
     * Logs a message on each call made before initialization, then reports the flag.
     */
    public final boolean isInitialized() {
        if (!initialized) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk Portal Tickets SDK is not yet initDesk.");
        }
        return initialized;
    }

    /**
     * If the API implementation or its preferences are missing, or the stored department id is
     * null or empty, nothing is stored and a message says a department id is needed.
     */
    public final void addTicketFields(List fields, int fieldType) {
        if (getInstance().isInitialized()) {
            String departmentId = null;
            if(ZohoDeskAPIImpl.getInstance() != null && ZohoDeskAPIImpl.getInstance().getPrefUtil() != null){
                departmentId = ZohoDeskAPIImpl.getInstance().getPrefUtil().getDepartmentId();
            }
            if(!TextUtils.isEmpty(departmentId)) addTicketFieldsForDepartment(fields,departmentId,fieldType);
            else ZohoDeskPortalSDK.Logger.checkAndLogMessage("ASAP Mobile add-on is configured for all departments. So, you need to specify the department Id.");
        }
    }

    /**
     * fieldType 1 stores the list as field names and 2 as PreFillTicketField values; any other
     * type is ignored without a message. A null or empty list only logs. The raw list reference is
     * stored as given, so element types are not checked here.
     */
    public final void addTicketFieldsForDepartment(List fields, String departmentId, int fieldType) {
        if (getInstance().isInitialized()) {
            if (fields != null && !fields.isEmpty()) {
                if(fieldType == 1){
                    putFieldNames(fields,departmentId);
                } else if(fieldType == 2) {
                    putPrefilledFields(fields,departmentId);
                }
            } else {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("Trying to set an empty list to Ticket fields List");
            }
        }
    }

    private void putFieldNames(List<String> fields,String departmentId) {
        fieldNamesByDepartment.put(departmentId, fields);
    }

    private void putPrefilledFields(List<PreFillTicketField> fields,String departmentId) {
        prefilledFieldsByDepartment.put(departmentId, fields);
    }

    /**
     * Builds the body for posting a comment with attachments: content holds the text, and the ids
     * from the map's non-null values go into a JSON array named attachmentIds when apiVer is 1 and
     * uploads for any other version. The array follows HashMap key iteration order, not the order
     * entries were added.
     */
    public static HashMap<String, Object> buildUploadPayload(String comment, HashMap<Integer, ASAPAttachmentUploadResponse> attachmentIds, int apiVer) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("content", comment);
        JsonArray attachmentsArray = new JsonArray();
        for (Integer modelId : attachmentIds.keySet()) {
            if (attachmentIds.get(modelId) != null) {
                attachmentsArray.add(attachmentIds.get(modelId).getId());
            }
        }
        data.put(apiVer == 1 ? "attachmentIds" : "uploads", attachmentsArray);
        return data;
    }

    // Clears the locally stored ticket data
    static void access$4000(Context context) {
        // Empties the ticket, thread and comment tables, then the repository's cached ticket
        // fields and the notification manager's entries; both AuthenticationListener and
        // ClearDataListener call it.
        DeskTicketsDatabase deskTicketDB = DeskTicketsDatabase.getInstance(context);
        deskTicketDB.getTicketDao().deleteAll();
        deskTicketDB.getThreadDao().deleteAll();
        deskTicketDB.getCommentDao().deleteAll();
        TicketRepository repository = TicketRepository.getInstance(context);
        repository.ticketFieldsMap.clear();
        TicketNotificationManager.getInstance(context).clearAll();
    }

    /**
     * A non-null ticket counts as success even if e is also set; otherwise e is passed on as is,
     * which may be null.
     */
    public final void notifyTicketCreated(Ticket ticket, ZDPortalException e){
        if(createTicketCallback == null) return;

        if(ticket != null){
            createTicketCallback.onTicketCreated(ticket);
        } else {
            createTicketCallback.onException(e);
        }
    }

    /**
     * Returns 1 when the text condition holds and 0 otherwise. The negative forms also require a
     * non-empty field, so isn't with an empty field against "a" gives 0 although the strings
     * differ. The positive forms call methods on fieldValue directly, so it must not be null.
     */
    public static int evaluateTextOperator(String op, String fieldValue, String conditionvalue) {
        int result = 0;

        switch (op) {
            case "is":
                if (fieldValue.equals(conditionvalue)) {
                    result = 1;
                }
                break;
            case "isn't":
                if (!TextUtils.isEmpty(fieldValue) && !fieldValue.equals(conditionvalue)) {
                    result = 1;
                }
                break;
            case "contains":
                if (fieldValue.contains(conditionvalue)) {
                    result = 1;
                }
                break;
            case "doesn't contain":
                if (!TextUtils.isEmpty(fieldValue) && !fieldValue.contains(conditionvalue)) {
                    result = 1;
                }
                break;
            case "starts with":
                if (fieldValue.startsWith(conditionvalue)) {
                    result = 1;
                }
                break;
            case "ends with":
                if (fieldValue.endsWith(conditionvalue)) {
                    result = 1;
                }
                break;
            default:
                // Lets text rules use is empty and is not empty; an operator unknown there also
                // gives 0.
                result = evaluateEmptyOperator(op, fieldValue);
                break;
        }

        return result;
    }

    /**
     * Treats null and the empty string alike; any operator other than the two listed gives 0.
     */
    private static int evaluateEmptyOperator(String op, String fieldValue) {
        int result = 0;
        switch (op) {
            case "is empty":
                if (TextUtils.isEmpty(fieldValue)) {
                    result = 1;
                }
                break;
            case "is not empty":
                if (!TextUtils.isEmpty(fieldValue)) {
                    result = 1;
                }
                break;
        }
        return result;
    }

    /**
     * Parses both strings as float and widens them to double, so values are compared at float
     * precision. If either fails to parse, including null, every comparison operator yields 0.
     * Unknown operators go to evaluateTextOperator with the original strings. Example: op > with
     * field "12" and condition "10" compares 12.0 > 10.0 and returns 1.
     */
    public static int evaluateNumericOperator(String op, String fieldValue, String conditionValue) {
        int result = 0;

        double value = 0;
        double value2 = 0;
        boolean isNotNumber = false;
        try {
            value = Float.parseFloat(conditionValue);
            value2 = Float.parseFloat(fieldValue);
        } catch (Exception e) {
            isNotNumber = true;
        }
        switch (op) {
            case "=":
                if (!isNotNumber && value2 == value) {
                    result = 1;
                }
                break;
            case "<>":
                if (!isNotNumber && value2 != value) {
                    result = 1;
                }
                break;
            case ">":
                if (!isNotNumber && value2 > value) {
                    result = 1;
                }
                break;
            case "<":
                if (!isNotNumber && value2 < value) {
                    result = 1;
                }
                break;
            case ">=":
                if (!isNotNumber && value2 >= value) {
                    result = 1;
                }
                break;
            case "<=":
                if (!isNotNumber && value2 <= value) {
                    result = 1;
                }
                break;
            default:
                result = evaluateTextOperator(op, fieldValue, conditionValue);
        }

        return result;
    }

    /**
     * Compares a formatted date with one or two bounds in milliseconds and returns 1 or 0. Each
     * bound is a date parsed with format, the ${CURRENTTIME} placeholder (now minus the zone's raw
     * offset, case ignored) or empty, meaning now. If the field or any given bound fails to parse,
     * every listed operator yields 0; unknown operators fall back to the empty checks.
     */
    public final int evaluateDateOperator(String op, String fieldValue, String conditionStart, String conditionEnd, String format) {
        int result = 0;
        long fieldVal2 = 0;
        long value = 0;
        long value2 = 0;
        boolean isNotNumber = false;
        // An invalid or null pattern throws here, outside the try, instead of giving 0.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            Date date = new Date();
            long offset = 0;
            if ("${CURRENTTIME}".equalsIgnoreCase(conditionStart)) {
                date = new Date();
                offset = timeZone.getRawOffset();

            } else if (!TextUtils.isEmpty(conditionStart)) {
                date = formatter.parse(conditionStart);
            }
            // Example: with a raw offset of +5:30 the placeholder yields now minus 19,800,000 ms,
            // while a parsed start is used unchanged.
            value = date.getTime() - offset;
            date = new Date();
            // an empty end value keeps the offset of the start value
            if ("${CURRENTTIME}".equalsIgnoreCase(conditionEnd)) {
                date = new Date();
                offset = timeZone.getRawOffset();

            } else if (!TextUtils.isEmpty(conditionEnd)) {
                date = formatter.parse(conditionEnd);
                // Reset so a parsed end is not shifted by an offset left over from a placeholder
                // start.
                offset = 0;
            }
            value2 = date.getTime() - offset;
            // The field value gets no offset adjustment, and a failure here sets isNotNumber even
            // when both bounds parsed.
            Date date1 = formatter.parse(fieldValue);
            fieldVal2 = date1.getTime();
        } catch (ParseException e) {
            isNotNumber = true;
        }
        switch (op) {
            case "CURRENTTIME":
                // A fresh timestamp is taken here, so a match needs the field to equal now minus
                // the raw offset to the millisecond.
                long date1 = new Date().getTime() - timeZone.getRawOffset();
                if (!isNotNumber && fieldVal2 == date1) {
                    result = 1;
                }
                break;
            case "is":
                if (!isNotNumber && fieldVal2 == value) {
                    result = 1;
                }
                break;
            case "isn't":
                if (!isNotNumber && fieldVal2 != value) {
                    result = 1;
                }
                break;
            case "is after":
                if (!isNotNumber && fieldVal2 > value) {
                    result = 1;
                }
                break;
            case "is before":
                if (!isNotNumber && fieldVal2 < value) {
                    result = 1;
                }
                break;
            case "between":
                // Both bounds are exclusive and equal bounds never match; with start 1000 and end
                // 2000, a field at 1500 gives 1 but one at 2000 gives 0.
                if (value != value2&&!isNotNumber && fieldVal2 > value && fieldVal2 < value2) {

                    result = 1;
                }
                break;
            case "not between":
                // The complement of between, with inclusive edges, except that equal bounds give 0
                // here as well; start 1000 and end 2000 match 1000 and 2500.
                if (value != value2&&!isNotNumber && (fieldVal2 <= value || fieldVal2 >= value2)) {

                    result = 1;
                }
                break;
            default:
                result = evaluateEmptyOperator(op, fieldValue);
        }

        return result;
    }

    /**
     * Evaluates a criteria string such as "(1 and 2) or 3": each standalone number n becomes the
     * n-th entry of booleans, the words become & and |, and a two-stack scan gives & precedence
     * over |. Example: booleans [1,0,1] turn it into (1&0)|1, which is true. Characters other than
     * 0, 1, parentheses, & and | are skipped, so spaces do no harm.
     */
    public static boolean evaluateBooleanExpression(String query, ArrayList<Integer> booleans) {
        int count = 0;
        for (int i : booleans) {
            count++;
            // The lookarounds keep token 1 from matching inside 10 or 12, so rules beyond nine are
            // replaced whole.
            query = query.replaceAll("(?<!\\d)" + count + "(?!\\d)", String.valueOf(i));
        }
        // Plain case-sensitive substring replacement; any letters left over are skipped by the
        // scan.
        query = query.replace("and", "&");
        query = query.replace("or", "|");
        final char[] arr = query.toCharArray();
        Stack<Boolean> v = new Stack<>();
        Stack<Character> op = new Stack<>();
        for (int j = 0; j < arr.length; j++) {
            if (arr[j] == '1' || arr[j] == '0') {
                v.push((arr[j] == '1'));
            } else if (arr[j] == '(') {
                op.push(arr[j]);
            } else if (arr[j] == ')') {
                // Reduces back to the matching open parenthesis, which is then dropped; a closing
                // parenthesis without one makes peek throw EmptyStackException.
                while (op.peek() != '(') {
                    v.push(applyLogicalOperator(op.pop(), v.pop(), v.pop()));
                }
                op.pop();
            } else if (arr[j] == '&' || arr[j] == '|') {
                // Before pushing, applies pending operators that bind at least as tightly: an
                // incoming & stops at a pending |, while an incoming | reduces back to the nearest
                // parenthesis. Trace for 1|0&0: & waits above |, the end loop computes 0&0 as
                // false, then 1|false as true.
                while (!op.isEmpty() && op.peek() != '(' && op.peek() != ')' && !(arr[j] == '&' && op.peek() == '|')) {
                    v.push(applyLogicalOperator(op.pop(), v.pop(), v.pop()));
                }
                op.push(arr[j]);
            }
        }
        while (!op.isEmpty()) {
            v.push(applyLogicalOperator(op.pop(), v.pop(), v.pop()));
        }
        // The one remaining value is the result; an expression with no 0 or 1 digits leaves the
        // stack empty and pop throws.
        return v.pop();
    }

    /**
     * Operands arrive in pop order, so v2 is the right-hand value; any other operator character
     * gives false.
     */
    private static boolean applyLogicalOperator(char op, final boolean v2, final boolean v1) {
        if (op == '&') {
            return v1 && v2;
        }
        if (op == '|') {
            return v1 || v2;
        }
        return false;
    }

    /**
     * Returns false and logs the field's API name and type only when the value is longer than the
     * maximum; a value exactly at the limit passes.
     */
    public static boolean checkMaxLength(TicketField ticketField, String fieldValue) {
        if (fieldValue.length() > ticketField.getMaxLength()) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is " + ticketField.getType() + ". The given value exceeds the Maximum length.");
            return false;
        }
        return true;
    }

    /**
     * Accepts unsigned decimal strings with 1 to decimalPlaces digits after an optional point;
     * with 2, "12.5" and "12" pass while "12.", "-1" and "12.345" fail.
     */
    public static boolean isValidDecimal(String number, int decimalPlaces) {
        if (number.matches("^\\d+(\\.\\d{1," + decimalPlaces + "})?$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts only real calendar dates as day-month-year with dashes that use up the whole string:
     * strict parsing rejects 31-02-2020, and the index check rejects trailing text as in
     * 01-01-2020x.
     */
    public static boolean isValidDate(String date) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");//Set your date format
        sdfDate.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        try {
            // A null result and leftover characters are both turned into a ParseException so they
            // share the false path.
            if (sdfDate.parse(date, position) == null || position.getIndex() != date.length()) {
                throw new ParseException(date, position.getIndex());
            }
            return true;
        } catch (ParseException ex) {
            return false;
        }
    }

    /**
     * isChecked picks the ISO-style pattern with a literal Z, else day-month-year with hour,
     * minute and AM/PM. The formatter stays lenient and parses only a prefix, so trailing text
     * after a valid value still returns true.
     */
    public static boolean isValidDateTime(String datetime, boolean isChecked) {
        SimpleDateFormat sdfDateTime;
        if (isChecked) {
            sdfDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");//Set your date format
        } else {
            sdfDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm a");//Set your date format
        }
        try {
            sdfDateTime.parse(datetime);
            return true;
        } catch (ParseException ex) {
            return false;
        }
    }

    /**
     * Matching is exact and case-sensitive; null and any unlisted channel return -1.
     */
    public static int getChannelIconResId(String channel){
        if ("Phone".equals(channel)) {
            return R.drawable.ic_channel_telephone;
        } else if ("Twitter".equals(channel)) {
            return R.drawable.ic_channel_twitter;
        } else if ("Email".equals(channel)) {
            return R.drawable.ic_channel_mail;
        } else if ("Facebook".equals(channel)) {
            return R.drawable.ic_channel_facebook;
        } else if ("Web".equals(channel)) {
            return R.drawable.ic_channel_web;
        } else if ("Chat".equals(channel)) {
            return R.drawable.ic_channel_chat;
        } else if ("Forums".equals(channel)) {
            return R.drawable.ic_channel_forum;
        } else if ("Feedback Widget".equals(channel)) {
            return R.drawable.ic_channel_feedback_widget;
        }
        return -1;
    }

    /**
     * Linear search returning the first position whose API name equals fieldApiName, or -1; each
     * entry's API name must be non-null, since equals is called on it.
     */
    public static int indexOfField(List<PreFillTicketField> fields, String fieldApiName) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getFieldApiName().equals(fieldApiName)) {
                return i;
            }
        }
        return -1;
    }
}
