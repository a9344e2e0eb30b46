/*
 * Shows the details of one ticket, using the ticket id and notification id passed in the intent.
 * On first creation it dismisses that notification, resets the entries stored under its id, shows
 * a loader and asks the view model for the ticket. The observer then sets the title from the
 * ticket number and places a TicketDetailsFragment in the content container, or reports an error
 * when no ticket arrives. retry hides the error layout and runs the same load again.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.fragments.TicketDetailsFragment;
import com.zoho.desk.asap.asap_tickets.utils.TicketNotificationManager;
import com.zoho.desk.asap.asap_tickets.viewmodels.TicketDetailsViewModel;

import java.util.ArrayList;

public class TicketDetailsActivity extends TicketsBaseActivity {
    private String ticketId;
    private View loaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderView = findViewById(R.id.fragment_container_loader);
        // This runs only on first creation; when the activity is recreated, the notification
        // handling and the load are not repeated.
        if (savedInstanceState == null) {
            // Without a notifId extra the id defaults to 0, and the cancel and the reset below
            // then use 0.
            int notificationId = getIntent().getIntExtra("notifId", 0);
            TicketNotificationManager ticketNotificationManager = TicketNotificationManager.getInstance(getApplicationContext());
            ticketNotificationManager.notificationManager.cancel("deskPortalNotificationTag", notificationId);
            // Putting a fresh empty list under this id drops whatever the notification manager had
            // gathered for it.
            ticketNotificationManager.notificationsById.put(notificationId, new ArrayList<>());
            ticketId = getIntent().getStringExtra("ticketId");
            loaderView.setVisibility(View.VISIBLE);
            loadTicketDetails();
        }
    }

    @Override
    protected void retry() {
        super.retry();
        mErrorLayout.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
        loadTicketDetails();
    }

    private void loadTicketDetails() {
        TicketRepository ticketRepository = TicketRepository.getInstance(getApplicationContext());
        // ViewModelProvider returns the same view model for this activity on every call, so retry
        // reuses it; the repository is assigned again before each getTicket.
        TicketDetailsViewModel ticketDetailsViewModel = new ViewModelProvider(this).get(TicketDetailsViewModel.class);
        ticketDetailsViewModel.ticketRepository = ticketRepository;
        ticketDetailsViewModel.getTicket(ticketId).observe(this, ticketEntity -> {
            // The message resource is set before the result is checked, so any error handled
            // afterwards uses the ticket-fetch-failed text.
            serverErrorMsgRes = R.string.DeskPortal_Errormsg_ticket_fetch_failed;
            if (ticketEntity != null) {
                TextView tvHeader = findViewById(R.id.desk_title);
                // For example, ticket number 1024 gives the header "#1024".
                String title ="#" + ticketEntity.getTicketNumber();
                tvHeader.setText(title);
                TicketDetailsFragment fragment = TicketDetailsFragment.newInstance(ticketEntity);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
            } else {
                // A null result is reported as a ZDPortalException with code 106 and goes through
                // the same error handling as other failures.
                ZDPortalException e = new ZDPortalException(106, "Server exception");
                handleError(e);
            }
        });
    }
}
