/*
 * Static entry points that stage ticket-field settings in the shared TicketFieldsManager singleton
 * and then open AddEditTicketActivity. Pre-fill values and lists of fields to show are stored
 * either for all departments or for a given department id. All settings, and any create-ticket
 * callback, must be in place before show is called, since show only starts the activity and puts
 * nothing in the intent.
 */
package com.zoho.desk.asap.asap_tickets;

import android.app.Activity;
import android.content.Intent;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.asap_tickets.activities.AddEditTicketActivity;
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField;
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldsManager;

import java.util.List;

/**
 * This class is used to show the Submit a Ticket screen.
 * <ul>
 * <li> Sets the ticket fields to be pre-filled or shown.
 * <li> Shows the Submit a Ticket screen.
 * </ul>
 */

public class ZDPortalSubmitTicket {

    /**
     * This Method is used to pre-fill the given ticket fields.
     *
     */
    public static void preFillTicketFields(List<PreFillTicketField> preFillTicketField){
        // The pre-fill overloads pass the constant 2 and the shown-field overloads pass 1 to the
        // same manager methods, so that constant is the only thing that separates the two kinds of
        // input.
        TicketFieldsManager.getInstance().addTicketFields(preFillTicketField, 2);
    }

    /**
     * This Method is used to pre-fill the given ticket fields for a department.
     *
     */
    public static void preFillTicketFields(List<PreFillTicketField> preFillTicketField, String departmentId){
        TicketFieldsManager.getInstance().addTicketFieldsForDepartment(preFillTicketField, departmentId, 2);
    }


    /**
     * This Method is used to set the ticket fields to be shown.
     *
     */
    public static void setTicketsFieldsListTobeShown(List<String> list) {
        TicketFieldsManager.getInstance().addTicketFields(list, 1);
    }

    public static void setTicketsFieldsListTobeShown(List<String> list, String departmentId) {
        TicketFieldsManager.getInstance().addTicketFieldsForDepartment(list, departmentId, 1);
    }
    /**
     * This method is used to show Submit Ticket .
     *
     */
    public static void show(Activity activityContext) {
        startSubmitTicket(activityContext);
    }

    public static void show(Activity activityContext, ZDPortalCallback.CreateTicketCallback callback) {
        // The callback is kept on the singleton rather than handed to the activity; the show
        // overload without a callback leaves any callback stored earlier unchanged.
        TicketFieldsManager.getInstance().createTicketCallback = callback;
        startSubmitTicket(activityContext);
    }

    private static void startSubmitTicket(Activity activityContext) {
        // If the manager is not initialized, nothing starts and no error or log is produced;
        // ZDPortalTickets.init is what sets its initialized flag.
        if(TicketFieldsManager.getInstance().isInitialized()){
            Intent addTicket = new Intent(activityContext.getApplicationContext(), AddEditTicketActivity.class);
            activityContext.startActivity(addTicket);
        }
    }

}
