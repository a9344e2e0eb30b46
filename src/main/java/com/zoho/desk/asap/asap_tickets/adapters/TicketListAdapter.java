/*
 * Binds a list of tickets to RecyclerView rows, with an extra loading row at the end while more
 * tickets are being fetched. setData fills the list, getItemCount and getItemViewType decide
 * whether the trailing footer row exists, and onBindNormalItemView fills a TicketViewHolder from
 * one TicketEntity. Assignee photos load asynchronously: an OAuth token is fetched first, then
 * Picasso loads the image on the main thread. Each holder records which ticket it shows, so a late
 * image callback can tell whether the holder has since been reused for another ticket.
 */
package com.zoho.desk.asap.asap_tickets.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldsManager;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.utils.CircleTransform;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskPicassoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketListAdapter extends BaseTicketAdapter {

    /**
     * Backing list for the normal rows; it is the adapter's own list and is filled only through
     * setData.
     */
    private List<TicketEntity> ticketList=new ArrayList<>();
    private Context context;
    private HashMap<String,String> colorMap;

    /**
     * One listener is shared by every row; each row's view carries its TicketEntity as a tag, so
     * the listener can tell which ticket was tapped.
     */
    private View.OnClickListener itemClickListener;

    public TicketListAdapter(Context context, RecyclerView recyclerView, DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener) {
        super(context, recyclerView, loadMoreListener);
        this.context=context;
        colorMap= DeskCommonUtil.getColorMap();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 102 marks the loading footer, which sits one past the last ticket and only while
        // loading. With 10 tickets and loading on, position 10 gives 102; with loading off, every
        // position gives 0.
        return position != ticketList.size() || !isLoading() ? 0 : 102;
    }



    @Override
    public TicketViewHolder onCreateNormalItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemV = layoutInflater.inflate(R.layout.layout_ticket_list_holder,parent , false);
        return new TicketViewHolder(itemV);
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder holder, int position) {
        TicketViewHolder viewHolder = (TicketViewHolder) holder;
        // The name contactEntity is kept as it stands; it holds the ticket at this position.
        TicketEntity contactEntity = ticketList.get(position);
        viewHolder.subjectText.setText("#"+contactEntity.getTicketNumber()+" "+contactEntity.getSubject());
        viewHolder.threadCountText.setText(String.valueOf(contactEntity.getThreadCount()));
        viewHolder.statusText.setText(contactEntity.getStatus());
        viewHolder.priorityText.setText(contactEntity.getPriority());
        // The ticket's created time is converted to a display time and then shown as elapsed text
        // in the modified-time view.
        Long modifiedTime = deskCommonUtil.getDisplayTime(context,contactEntity.getCreatedTime());
        viewHolder.modifiedTimeText.setText(deskCommonUtil.calculateTimeElapsed(context,modifiedTime,false));

        viewHolder.itemView.setOnClickListener(itemClickListener);
        viewHolder.itemView.setTag(contactEntity);

        // Both channel views are reset first because holders are reused; the icon is shown again
        // only when a resource exists for this channel.
        viewHolder.customChannelText.setVisibility(View.INVISIBLE);
        viewHolder.channelIcon.setVisibility(View.INVISIBLE);
        // A value of -1 means no icon is known for the channel.
        if(TicketFieldsManager.getChannelIconResId(contactEntity.getChannel()) != -1 ){
            viewHolder.channelIcon.setImageResource(TicketFieldsManager.getChannelIconResId(contactEntity.getChannel()));
            viewHolder.channelIcon.setVisibility(View.VISIBLE);
        }
        // Stored so the asynchronous image callbacks can compare it with the ticket they were
        // started for.
        viewHolder.ticketId = Long.valueOf(contactEntity.getId());
        if(!TextUtils.isEmpty(contactEntity.getPriority())) {
            viewHolder.priorityText.setText(contactEntity.getPriority());
        } else if( getPriorityResponse()!= null ){
            viewHolder.priorityText.setText(getPriorityResponse().getDefaultValue());
        }
        // Hiding the photo before the asynchronous load keeps a reused holder from briefly showing
        // the previous ticket's assignee.
        viewHolder.assigneePhoto.setVisibility(View.GONE);
        if (contactEntity.getAssigneeId() == null) {
            viewHolder.assigneePhoto.setVisibility(View.GONE);
            viewHolder.assigneePhoto.setImageResource(R.drawable.ic_agent_default);
        } else {
            // The token callback may arrive off the main thread, which is why loadAssigneePhoto
            // checks the current Looper.
            ZohoDeskAPIImpl.getInstance(context).checkAndFetchOAuth(new ZDPortalCallback.OAuthTokenCallback() {
                @Override
                public void onTokenFetched(String token) {
                    loadAssigneePhoto(token);
                }

                @Override
                public void onTokenFetchFailed() {
                    loadAssigneePhoto(null);
                }

                // Receives the fetched token, or null when fetching failed, and passes it to
                // getPicassoBuilder. Picasso's into must run on the main thread, so off-thread
                // calls post the load to the main Looper.
                private void loadAssigneePhoto(String orgId) {
                    final Picasso picassoBuilder = DeskPicassoUtil.getInstance(context).getPicassoBuilder(orgId);
                    if(Looper.myLooper() == Looper.getMainLooper()){
                        picassoBuilder.load(contactEntity.getAssigneePhotoURL()+"?portalId="+ZohoDeskPrefUtil.getInstance(context).getDeskKey()).transform(new CircleTransform()).into(viewHolder.assigneePhoto, new DeskPicassoImageCallback(viewHolder, Long.valueOf(contactEntity.getId())));
                        viewHolder.assigneePhoto.setVisibility(View.VISIBLE);
                    }else{
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                picassoBuilder.load(contactEntity.getAssigneePhotoURL()+"?portalId="+ZohoDeskPrefUtil.getInstance(context).getDeskKey()).transform(new CircleTransform()).into(viewHolder.assigneePhoto, new DeskPicassoImageCallback(viewHolder, Long.valueOf(contactEntity.getId())));
                                viewHolder.assigneePhoto.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }
            });

        }
        }

    /**
     * Guards against holder reuse: the bound ticketId is captured when the load starts and checked
     * again when Picasso reports back.
     */
    class DeskPicassoImageCallback implements Callback {

        TicketViewHolder holder;
        long ticketId;

        DeskPicassoImageCallback(TicketViewHolder holder, long ticketId) {
            this.holder = holder;
            this.ticketId = ticketId;
        }

        @Override
        public void onSuccess() {
            // If the holder now shows another ticket, the image that just loaded is cleared
            // instead of being shown on the wrong row.
            if (!(holder.ticketId == ticketId)) {
                holder.assigneePhoto.setImageDrawable(null);
            }
        }

        @Override
        public void onError() {
            // The default agent image is set only when the holder still shows the ticket whose
            // load failed.
            if (holder.ticketId == ticketId) {
                holder.assigneePhoto.setImageResource(R.drawable.ic_agent_default);
            }
        }
    }

    static final class TicketViewHolder extends RecyclerView.ViewHolder {
        TextView subjectText;
        TextView modifiedTimeText;
        TextView statusText;
        TextView priorityText;
        TextView threadCountText;
        ImageView channelIcon;
        TextView customChannelText;
        ImageView assigneePhoto;
        /**
         * Id of the ticket bound last; DeskPicassoImageCallback compares against it.
         */
        long ticketId;

        TicketViewHolder(View itemV) {
            super(itemV);
            this.subjectText = (TextView) itemV.findViewById(R.id.ticket_subject);
            this.modifiedTimeText = (TextView) itemV.findViewById(R.id.modified_time);
            this.statusText = (TextView) itemV.findViewById(R.id.ticket_status);
            this.priorityText = (TextView) itemV.findViewById(R.id.priority);
            this.threadCountText = (TextView) itemV.findViewById(R.id.thread_count);
            this.channelIcon = (ImageView) itemV.findViewById(R.id.channel);
            this.customChannelText = (TextView) itemV.findViewById(R.id.custom_channel);
            this.assigneePhoto = (ImageView) itemV.findViewById(R.id.assignee_photo);
        }


    }


    /**
     * Counts tickets only; the loading footer is not included.
     */
    public int getSize() {
        return ticketList.size();
    }

    /**
     * Replaces all tickets with the given list; list must not be null, because addAll is called on
     * it.
     */
    public void setData(List<TicketEntity> list) {
        this.ticketList.clear();
        int oldSize=this.ticketList.size();
        this.ticketList.addAll(list);
        if(oldSize !=list.size() && oldSize>0)
            notifyItemInserted(oldSize);
        else
            notifyDataSetChanged();
    }
    public void setOnItemClickListener(View.OnClickListener listener){
        this.itemClickListener=listener;
    }

    /**
     * Returns the adapter's live list rather than a copy, so changes made through it are not
     * reported to the RecyclerView.
     */
    public List getData() {
        return this.ticketList;
    }

    @Override
    public int getItemCount(){
        // One extra item is counted while loading, for the footer that getItemViewType reports as
        // 102.
        return this.ticketList.size() + (isLoading() ? 1 : 0);
    }
}
