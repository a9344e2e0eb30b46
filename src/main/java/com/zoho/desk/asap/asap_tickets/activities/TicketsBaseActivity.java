package com.zoho.desk.asap.asap_tickets.activities;

import com.zoho.desk.asap.asap_tickets.utils.TicketsFragmentContract;
import com.zoho.desk.asap.common.activities.DeskModuleBaseActivity;

/**
 * Host of the ticket screens: notes any change made on a ticket's details so that the ticket
 * list is refreshed when the user comes back to it.
 */
public abstract class TicketsBaseActivity extends DeskModuleBaseActivity implements TicketsFragmentContract.DetailsActivityContract {

    protected boolean refreshListOnBack = false;

    @Override
    public void onTicketCommentAdded() {
        refreshListOnBack = true;
    }

    @Override
    public void onTicketCommentDeleted() {
        refreshListOnBack = true;
    }

    @Override
    public void onTicketCommentEdited() {
        refreshListOnBack = true;
    }

    @Override
    public void onThreadAdded() {
        refreshListOnBack = true;
    }

    @Override
    public void onTicketUpdated() {
        refreshListOnBack = true;
    }
}
