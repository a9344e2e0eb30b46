/*
 * Opens the priority picker from the header: it first re-runs bindPriority so the text and dialog
 * match the ticket's current priority, then shows the dialog only once one has been built.
 */
package com.zoho.desk.asap.asap_tickets.adapters;

import android.view.View;

final class PriorityClickListener implements View.OnClickListener {
    final TicketDetailsAdapter adapter;
    final TicketDetailsAdapter.HeaderViewHolder headerHolder;

    PriorityClickListener(TicketDetailsAdapter adapter, TicketDetailsAdapter.HeaderViewHolder headerViewHolder) {
        this.adapter = adapter;
        this.headerHolder = headerViewHolder;
    }

    @Override
    public final void onClick(View v) {
        adapter.bindPriority(headerHolder.priorityText);
        if (adapter.priorityDialog != null)
            adapter.priorityDialog.show();
    }
}
