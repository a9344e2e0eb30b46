/*
 * Sets up the tickets module and opens the ticket list. init works only after the core SDK reports
 * it is initialized: it then initializes the shared portal configuration, marks
 * TicketFieldsManager as initialized and registers authentication, clear-data and
 * push-notification listeners that all share that manager. setConfiguration stores the view
 * settings on the same singleton. show opens TicketsActivity only after a successful init and only
 * when a user is signed in.
 */
package com.zoho.desk.asap.asap_tickets;

import android.app.Activity;
import android.content.Intent;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.activities.TicketsActivity;
import com.zoho.desk.asap.asap_tickets.utils.AuthenticationListener;
import com.zoho.desk.asap.asap_tickets.utils.ClearDataListener;
import com.zoho.desk.asap.asap_tickets.utils.PushNotificationListener;
import com.zoho.desk.asap.asap_tickets.utils.ZDPTicketConfiguration;
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldsManager;
import com.zoho.desk.asap.common.ZDPortalConfiguration;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

/**
 * This API provides methods to load Tickets .
 * <ul>
 * <li> Call the API initialization for setting up SDK configurations.
 * <li> Set the config {@link ZDPTicketConfiguration} for the Tickets view.
 * <li> To load the Ticket List in {@link TicketsActivity}.
 * </ul>
 *
 * @see ZohoDeskPortalSDK
 * @see TicketsActivity
 * @see ZDPortalSubmitTicket
 * @see ZDPTicketConfiguration
 */
public class ZDPortalTickets {

    public static void init() {
        // When the core SDK is not initialized, the whole call does nothing, so the manager stays
        // uninitialized and the show methods here and in ZDPortalSubmitTicket do nothing either.
        if (ZohoDeskAPIImpl.checkInit()) {
            ZDPortalConfiguration.init();
            TicketFieldsManager.getInstance().initialized = true;
            // Register the authentication and clear data contracts only once
            TicketFieldsManager fieldsManager = TicketFieldsManager.getInstance();
            // contractsRegistered stops repeated init calls from adding duplicate listeners. If
            // getInstance returns null, the flag stays false, so a later init tries the
            // registration again.
            if (!fieldsManager.contractsRegistered && ZohoDeskAPIImpl.getInstance() != null) {
                ZohoDeskAPIImpl.getInstance().registerAuthenticationContract(new AuthenticationListener(fieldsManager));
                ZohoDeskAPIImpl.getInstance().registerClearDataContract(new ClearDataListener(fieldsManager));
                fieldsManager.contractsRegistered = true;
            }
            // Register the push notification interface only once
            TicketFieldsManager notificationFieldsManager = TicketFieldsManager.getInstance();
            // A separate flag guards this step, so push registration still happens when the
            // contract registration above was skipped. notificationFieldsManager is the same
            // singleton as fieldsManager.
            if (!notificationFieldsManager.pushNotificationRegistered) {
                DeskCommonUtil.getInstance().addPushNotificationInterface(new PushNotificationListener(notificationFieldsManager));
                notificationFieldsManager.pushNotificationRegistered = true;
            }
        }
    }

    /**
     * Sets the config for the ticket view {@link TicketsActivity}.
     * @param configuration set ticket configuration {@link ZDPTicketConfiguration}.
     */
    public static void setConfiguration(ZDPTicketConfiguration configuration){
        // Replaces any earlier configuration, and the value is stored exactly as passed.
        TicketFieldsManager.getInstance().configuration = configuration;
    }

    /**This Method is used to load Tickets list .
     * <p>
     *  Display the list of Tickets for the logged in user
     *
     * </p>
     * @param context holds Context
     * @see ZDPortalConfiguration
     */
    public static void show(Activity context) {
        if(TicketFieldsManager.getInstance().isInitialized()){
            // When no user is signed in, the call only logs a message and opens no screen.
            if(ZohoDeskPrefUtil.getInstance(context.getApplicationContext()).isUserSignedIn()){
                Intent ticketsListIntent = new Intent(context.getApplicationContext(), TicketsActivity.class);
                context.startActivity(ticketsListIntent);
            } else {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("User is not set, yet");
            }
        }
    }



}
