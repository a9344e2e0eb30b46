/*
 * Base RecyclerView adapter that asks a listener for the next page when the user scrolls near the
 * end of a linear list, and shows a loading row while it waits. The scroll listener is attached
 * only when the RecyclerView already has a LinearLayoutManager. When it fires, it sets loadingMore
 * and posts an item insertion at the end of the list. The caller must later call
 * setLoadMoreFinished or setHasLoadMoreData to clear that flag and remove the row; until then no
 * further load is requested. Subclasses build and bind ordinary rows through the two abstract
 * hooks. They also supply getItemCount and getItemViewType, which must report the loading and
 * spacer types.
 */
package com.zoho.desk.asap.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.common.asap.base.R;

public abstract class DeskLoadmoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * onCreateViewHolder maps these view-type ids to the loading row and the spacer row. Subclass
     * view types must avoid these values, or their rows get the wrong layout.
     */
    public static final int LOAD_MORE_VIEW_ITEM = 102;
    public static final int FAB_SPACE_ITEM = 103;

    /**
     * Item count last read from the layout manager, used as the position where the loading row is
     * inserted or removed.
     */
    private int totalItemCount = 0;
    private boolean loadingMore = false;
    private boolean loadMoreEnabled = true;
    /**
     * How many rows before the end the next page is requested; see the trace in onScrolled.
     */
    private int loadMoreThreshold = 5;
    protected String currentToken;
    private boolean fabShown = false;

    /**
     * Only stores the flag; subclasses can read it back through hasFab() to decide whether to add
     * a FAB_SPACE_ITEM row.
     */
    public void hasFab(boolean hasData){
        fabShown = hasData;
    }

    public boolean hasFab(){
        return fabShown;
    }

    static final class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            // The view is cast directly, so the root of the loading layout must itself be a
            // ProgressBar.
            progressBar = (ProgressBar) view;
        }
    }

    static final class FabSpaceViewHolder extends RecyclerView.ViewHolder {
        FabSpaceViewHolder(View view) {
            super(view);
        }
    }

    private LinearLayoutManager layoutManager = null;
    protected RecyclerView mRecyclerView = null;
    private OnLoadMoreListener loadMoreListener = null;
    private int visibleItemCount, firstVisiblePosition;


    /**
     * The layout manager must be set before this runs. If it is missing or not linear, no scroll
     * listener is added and layoutManager stays null, so loading never starts on scroll and
     * setLoadMoreFinished does nothing.
     */
    public DeskLoadmoreAdapter(RecyclerView mRecyclerView, OnLoadMoreListener listener) {
        this.mRecyclerView = mRecyclerView;
        this.loadMoreListener = listener;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(scrollListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalItemCount = layoutManager.getItemCount();
            visibleItemCount = layoutManager.getChildCount();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // Example: with 40 items, 10 visible and threshold 5, the condition 40 - 10 <= first +
            // 5 first holds at first visible position 25. The loadingMore flag stops repeated
            // triggers while a page is pending.
            if (loadMoreEnabled && !loadingMore && (totalItemCount - visibleItemCount) <= (firstVisiblePosition + loadMoreThreshold)) {
                loadingMore = true;
                // Posted so the insertion happens after the current scroll callback, because
                // RecyclerView rejects structural change notifications made during a scroll or
                // layout pass.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemInserted(totalItemCount);
                    }
                });
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    };

    public RecyclerView.OnScrollListener getScrollListener(){
        return scrollListener;
    }

    public boolean hasLoadMoreData() {
        return loadMoreEnabled;
    }

    protected boolean isLoading() {
        return loadingMore;
    }

    /**
     * If loading is turned off while a load is pending, the loading row is removed at the current
     * item count. The count is refreshed from the layout manager when there is one. loadingMore is
     * cleared in every case, so turning loading back on lets the next scroll trigger again.
     */
    public void setHasLoadMoreData(boolean hasData) {
        loadMoreEnabled = hasData;
        if (!loadMoreEnabled && loadingMore) {
            if (layoutManager != null) {
                totalItemCount = layoutManager.getItemCount();
            }
            notifyItemRemoved(totalItemCount);
        }
        loadingMore = false;
    }

    public void setCurrentToken(String currentToken) {
        this.currentToken = currentToken;
    }


    /**
     * Removes the last position, on the assumption that the loading row is last. For example, with
     * 41 items including the loader, position 40 is removed. This only has an effect when a linear
     * layout manager was found.
     */
    public void setLoadMoreFinished() {
        if (loadingMore) {
            if (layoutManager != null) {
                totalItemCount = layoutManager.getItemCount();
                loadingMore = false;
                notifyItemRemoved(totalItemCount - 1);
            }
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreThreshold(int threshold) {
        loadMoreThreshold = threshold;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == FAB_SPACE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_adapter_fab_space, viewGroup, false);
            viewHolder = new FabSpaceViewHolder(view);
        } else if (viewType == LOAD_MORE_VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_adapter_loading, viewGroup, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            viewHolder = onCreateNormalItemViewHolder(viewGroup, viewType);
        }
        return  viewHolder;
    }

    public abstract RecyclerView.ViewHolder onCreateNormalItemViewHolder(@NonNull ViewGroup viewGroup, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading and spacer rows carry no data, so binding is skipped for them.
        if(getItemViewType(position) == LOAD_MORE_VIEW_ITEM || getItemViewType(position) == FAB_SPACE_ITEM){

        } else {
            onBindNormalItemView(holder,position);
        }
    }

    public abstract void onBindNormalItemView(@NonNull RecyclerView.ViewHolder holder, int position);

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
