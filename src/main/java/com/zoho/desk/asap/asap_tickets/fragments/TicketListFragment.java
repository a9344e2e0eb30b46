/*
 * Shows a paged list of tickets fed by a view model's LiveData. onCreateView builds the list,
 * adapter and tap handler, and onActivityCreated wires the view model to preferences and the
 * ticket database before asking for offset 1. Each emission updates the progress bar, the
 * background-refresh indicator, the rows and the error layout. The load-more callback, retry and a
 * RESULT_OK activity result all go back through loadTickets, the only place that observes the view
 * model. Taps on a row are handed to the hosting activity's list contract when it provides one.
 */
package com.zoho.desk.asap.asap_tickets.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.adapters.TicketListAdapter;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase;
import com.zoho.desk.asap.asap_tickets.utils.TicketsFragmentContract;
import com.zoho.desk.asap.asap_tickets.viewmodels.TicketListViewModel;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.fragments.DeskBaseFragment;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.List;

/**
 * The signed-in user's tickets, twenty a page; a tap opens the ticket through the activity.
 */
public class TicketListFragment extends DeskBaseFragment {

    /**
     * Created in onCreateView. Its size drives the next load-more offset and decides whether an
     * error keeps the rows on screen.
     */
    private TicketListAdapter adapter;
    private TicketListViewModel viewModel;
    /**
     * Shown before the first load and on retry, and hidden on every emission, whether that
     * emission carries data or an error.
     */
    private View progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tickets_fragment_ticket_list, container, false);
        // These three fields come from the base fragment and are set here before any load can
        // report an error.
        mErrorLayout = rootView.findViewById(R.id.desk_tickets_empty_view);
        emptyMsgResource = R.string.DeskPortal_Nodatamsg_tickets;
        serverMsgResource = R.string.DeskPortal_Errormsg_tickets_fetch_failed;
        progressBar = rootView.findViewById(R.id.tickets_list_progressbar);
        RecyclerView recyclerView = rootView.findViewById(R.id.tickets_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new TicketListAdapter(getContext(), recyclerView, new DeskLoadmoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Offsets start at 1 because the first load asks for 1, so after 20 rows the next
                // page is requested at 21.
                loadTickets(adapter.getSize() + 1, false);
            }
        });
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the host supplies no list contract the tap is ignored. Otherwise the row's
                // tag is cast to TicketEntity and passed on.
                TicketsFragmentContract.ListFragmentActivityContract contract = new ASAPContractUtil<TicketsFragmentContract.ListFragmentActivityContract>().checkAndGetContract(TicketListFragment.this);
                if (contract != null) {
                    contract.onTicketListItemClicked((TicketEntity) view.getTag());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // prefs and database are set before loadTickets runs, so the view model has both on the
        // first request.
        viewModel = new ViewModelProvider(this).get(TicketListViewModel.class);
        viewModel.prefs = ZohoDeskPrefUtil.getInstance(getContext().getApplicationContext());
        viewModel.database = DeskTicketsDatabase.getInstance(getContext().getApplicationContext());
        progressBar.setVisibility(View.VISIBLE);
        loadTickets(1, false);
    }

    private void loadTickets(int offset, boolean isBgRefresh) {
        LiveData<DeskModelWrapper<List<TicketEntity>>> tickets = viewModel.loadTickets(offset, isBgRefresh);
        // An already-observed LiveData gets no second observer, because a second observer would
        // run onChanged twice for each emission.
        if (tickets.hasObservers()) {
            return;
        }
        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed.
        tickets.observe(getViewLifecycleOwner(), new Observer<DeskModelWrapper<List<TicketEntity>>>() {
            @Override
            public void onChanged(DeskModelWrapper<List<TicketEntity>> wrapper) {
                progressBar.setVisibility(View.GONE);
                if (getBGRefreshContract() != null) {
                    getBGRefreshContract().onBGRefresh(wrapper.isBgRefreshing());
                }
                adapter.setHasLoadMoreData(wrapper.hasLoadMoreData());
                if (wrapper.getData() != null) {
                    adapter.setData(wrapper.getData());
                }
                if (wrapper.getException() != null) {
                    // The second argument is true when rows are already shown, for example when a
                    // load-more fails after 20 rows.
                    handleError(wrapper.getException(), adapter.getSize() > 0);
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from a started screen triggers a reload. The reload starts again from
        // offset 1 as a background refresh.
        if (resultCode == Activity.RESULT_OK) {
            loadTickets(1, true);
        }
    }

    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadTickets(1, true);
    }
}
