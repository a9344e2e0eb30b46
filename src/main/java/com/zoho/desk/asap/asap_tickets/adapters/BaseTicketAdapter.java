/*
 * Keeps the department's ticket fields for subclasses of a load-more list adapter and picks the
 * priority field out of them by its API name. Setting the fields redraws every row through
 * notifyDataSetChanged.
 */
package com.zoho.desk.asap.asap_tickets.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import java.util.List;

/**
 * Shared base of the ticket list and ticket details adapters: holds the ticket fields of the
 * department, from which the priority field is read.
 */
public abstract class BaseTicketAdapter extends DeskLoadmoreAdapter {

    protected DeskCommonUtil deskCommonUtil = DeskCommonUtil.getInstance();
    protected List<TicketField> deskTicketFieldResponses;

    public BaseTicketAdapter(Context context, RecyclerView recyclerView, DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener) {
        super(recyclerView, loadMoreListener);
    }

    /**
     * Null is accepted here and makes getPriorityResponse return null until a list is set.
     */
    public void setDeskTicketFieldResponses(List<TicketField> deskTicketFieldResponses) {
        this.deskTicketFieldResponses = deskTicketFieldResponses;
        notifyDataSetChanged();
    }

    /**
     * Scans the list in order and matches apiName ignoring case, so "Priority" matches too. The
     * first match wins, and null comes back when the list is null, empty or has no such field.
     */
    protected TicketField getPriorityResponse() {
        if (deskTicketFieldResponses != null) {
            for (TicketField field : deskTicketFieldResponses) {
                if ("priority".equalsIgnoreCase(field.getApiName())) {
                    return field;
                }
            }
        }
        return null;
    }
}
