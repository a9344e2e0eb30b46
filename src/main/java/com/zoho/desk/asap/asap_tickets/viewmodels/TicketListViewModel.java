/*
 * Loads the portal's ticket list page by page, with the local ticket database as cache and as the
 * source of what gets shown. On a first-page load the cached rows are published at once. The
 * network result is then written to the database, and the whole table is read back and published
 * on the same LiveData. prefs and database are public fields that must be set before loadTickets
 * runs. Every call returns the same ticketsLiveData instance.
 */
package com.zoho.desk.asap.asap_tickets.viewmodels;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.response.TicketsList;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.HashMap;
import java.util.List;

public class TicketListViewModel extends ViewModel {

    private MutableLiveData<DeskModelWrapper<List<TicketEntity>>> ticketsLiveData;
    private Gson gson = new Gson();
    public ZohoDeskPrefUtil prefs;
    public DeskTicketsDatabase database;

    public TicketListViewModel() {
    }

    /**
     * offset is sent as the "from" value. A repeat call with offset 1 and isBgRefresh false only
     * returns the existing LiveData and fetches nothing. Any offset above 1, or a background
     * refresh, starts a new request.
     */
    public final LiveData<DeskModelWrapper<List<TicketEntity>>> loadTickets(final int offset, boolean isBgRefresh) {
        if (ticketsLiveData == null || offset > 1 || isBgRefresh) {
            if (ticketsLiveData == null) {
                ticketsLiveData = new MutableLiveData<>();
            }
            final DeskModelWrapper<List<TicketEntity>> wrapper = new DeskModelWrapper<List<TicketEntity>>();
            List<TicketEntity> tickets = database.getTicketDao().getAll();
            // Cached rows are shown early only for the first page. hasLoadMoreData is false so no
            // load-more fires while the refresh is pending.
            if (tickets.size() > 0 && offset == 1) {
                wrapper.setBgRefreshing(true);
                wrapper.hasLoadMoreData(false);
                wrapper.setData(tickets);
                ticketsLiveData.setValue(wrapper);
            }

            HashMap<String, String> query = new HashMap<>();
            query.put("from", String.valueOf(offset));
            // Page size; the same 20 is checked below to decide whether another page may exist.
            query.put("limit", "20");
            query.put("include", "assignee");

            // The department filter is added only when one is stored in prefs.
            if (!TextUtils.isEmpty(prefs.getDepartmentId())) {
                query.put("departmentId", prefs.getDepartmentId());
            }

            ZDPortalTicketsAPI.getTicketsList(new ZDPortalCallback.TicketsCallback() {

                @Override
                public void onTicketsListDownloaded(TicketsList ticketsList) {
                    // Converts the API models to TicketEntity through a JSON round trip, which
                    // maps fields by their JSON names.
                    String listData = gson.toJson(ticketsList.getData());
                    List<TicketEntity> resultTickets = gson.fromJson(listData, new TypeToken<List<TicketEntity>>() {
                    }.getType());
                    // The first page replaces the table, so tickets gone from the server
                    // disappear; later pages are appended.
                    if (offset == 1) {
                        database.getTicketDao().replaceAll(resultTickets);
                    } else {
                        database.getTicketDao().insertAll(resultTickets);
                    }
                    boolean hasMoreData;
                    // A full page may mean more remain: 20 rows gives true, 7 gives false. If the
                    // last page holds exactly 20, one more request comes back short.
                    if (ticketsList.getData() != null && ticketsList.getData().size() == 20) {
                        hasMoreData = true;
                    } else {
                        hasMoreData = false;
                    }
                    wrapper.setBgRefreshing(false);
                    // Publishes the whole table, not just this page, so observers get every page
                    // loaded so far.
                    List<TicketEntity> newTicketsList = database.getTicketDao().getAll();
                    if (newTicketsList.isEmpty()) {
                        // 104 is the error code used for "no data"
                        ZDPortalException ex = new ZDPortalException(104, "No data");
                        wrapper.setException(ex);
                    }
                    wrapper.hasLoadMoreData(hasMoreData);
                    wrapper.setData(newTicketsList);

                    ticketsLiveData.setValue(wrapper);
                }

                @Override
                public void onException(ZDPortalException portalException) {
                    // On this code the cached rows are kept and load-more stops; the error is set
                    // only if the table is empty.
                    if (portalException.getErrorCode() == 104) {
                        List<TicketEntity> newTicketsList = database.getTicketDao().getAll();
                        if (newTicketsList.isEmpty()) {
                            ZDPortalException ex = new ZDPortalException(104, "No data");
                            wrapper.setException(ex);
                        }
                        wrapper.hasLoadMoreData(false);
                        wrapper.setData(newTicketsList);
                    } else {
                        // Any other failure on the first page empties the table. The wrapper
                        // carries the exception, plus any cached rows already set above.
                        if (offset == 1) {
                            database.getTicketDao().deleteAll();
                        }
                        wrapper.setException(portalException);
                    }
                    wrapper.setBgRefreshing(false);
                    ticketsLiveData.postValue(wrapper);
                }
            }, query);
        }
        return ticketsLiveData;
    }
}
