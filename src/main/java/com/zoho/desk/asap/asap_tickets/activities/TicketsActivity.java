/*
 * Hosts the ticket list and opens a ticket's details on top of it. On first creation it puts the
 * list fragment in content_container, titles the toolbar and clears ticket notifications. Tapping
 * a ticket adds a details fragment on the back stack, with the list as its target, and titles the
 * toolbar with the ticket number. Pressing back pops it and resets the title. If the inherited
 * refreshListOnBack flag is set, back also tells the list a result arrived, then clears the flag.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.fragments.TicketDetailsFragment;
import com.zoho.desk.asap.asap_tickets.fragments.TicketListFragment;
import com.zoho.desk.asap.asap_tickets.utils.TicketNotificationManager;
import com.zoho.desk.asap.asap_tickets.utils.TicketsFragmentContract;

public class TicketsActivity extends TicketsBaseActivity implements TicketsFragmentContract.ListFragmentActivityContract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; on recreation the fragment manager restores the fragments.
        if (savedInstanceState == null) {
            setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_myticket_title));
            FragmentManager fragmentManager = getSupportFragmentManager();
            TicketListFragment ticketListFragment = new TicketListFragment();
            fragmentManager.beginTransaction().replace(R.id.content_container, ticketListFragment, null).commit();
            // A missing extra reads as 0, so only an explicit -1 skips clearing notifications.
            int nId = getIntent().getIntExtra("notifId", 0);
            if(nId != -1) {
                TicketNotificationManager.getInstance(getApplicationContext()).clearNotifications();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Captured before the pop so that its target request code can still be read afterwards.
        Fragment oldFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);

        super.onBackPressed();

        setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_myticket_title));

        Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Let the list refresh itself once the details screen is left
        if (newFragment instanceof TicketListFragment && refreshListOnBack) {
            ((TicketListFragment) newFragment).onActivityResult(oldFragment.getTargetRequestCode(), RESULT_OK, null);
            refreshListOnBack = false;
        }
    }

    @Override
    public void onTicketListItemClicked(TicketEntity ticket) {
        Fragment oldFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        TicketDetailsFragment ticketDetailsFragment = TicketDetailsFragment.newInstance(ticket);
        if (oldFragment instanceof TicketListFragment) {
            // Request code -1 is what the list later receives in onActivityResult when it
            // refreshes.
            ticketDetailsFragment.setTargetFragment(oldFragment, -1);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // add rather than replace keeps the list underneath, so a back press pops straight back to
        // it.
        fragmentTransaction.add(R.id.content_container, ticketDetailsFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        setTitleToToolbar("#"  + ticket.getTicketNumber());
    }

}
