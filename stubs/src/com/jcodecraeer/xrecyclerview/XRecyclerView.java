// Stand-in for the outside library XRecyclerView, written for this app from its callers.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView that appends one footer row after the app's items and asks its listener for
 * more data when scrolled to the end. No pull-down header; refreshing is a flag only.
 */
public class XRecyclerView extends RecyclerView {
    /** Loading listener. */
    public interface LoadingListener {
        /** A refresh was requested. */
        void onRefresh();

        /** More data was requested. */
        void onLoadMore();
    }

    private static final int TYPE_FOOTER = -10001;
    private static final Object FOOTER_PAYLOAD = new Object();

    private final LoadingMoreFooter defaultFooter;
    private final AdapterDataObserver observer = new ForwardingObserver();
    private View footerView;
    private CustomFooterViewCallBack footerCallback;
    private Adapter<?> appAdapter;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean loadingMore;
    private boolean noMore;
    private boolean refreshing;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultFooter = new LoadingMoreFooter(context);
        footerView = defaultFooter;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Only one progress style exists here, so the style is ignored. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public LoadingMoreFooter getDefaultFootView() {
        return defaultFooter;
    }

    /** Shows the footer's no-more hint (or its complete state) and ends any load-more in progress. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        setFooterState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
        if (footerCallback != null) {
            footerCallback.onSetNoMore(footerView, noMore);
        }
    }

    /** Replaces the footer row with this view, told about load-more states through callback. */
    public void setFootView(View footer, CustomFooterViewCallBack callback) {
        footerView = footer;
        footerCallback = callback;
        refreshFooterRow();
    }

    /** Enters the refreshing state and asks the listener to refresh. */
    public void refresh() {
        // Only a flag is set and the listener called, so no refresh header appears, whereas the
        // library, with pull refresh enabled, first puts its header into the refreshing state.
        refreshing = true;
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    /** Load-more complete. */
    public void loadMoreComplete() {
        loadingMore = false;
        setFooterState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
        if (footerCallback != null) {
            footerCallback.onLoadMoreComplete(footerView);
        }
    }

    /** Refresh complete. */
    public void refreshComplete() {
        // Clears the flag only; there is no header to collapse as in the library.
        refreshing = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (appAdapter != null) {
            appAdapter.unregisterAdapterDataObserver(observer);
        }
        appAdapter = adapter;
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(observer);
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        installSpanLookup();
    }

    /** The app's own adapter, not the wrapper that adds the footer. */
    @Override
    public Adapter getAdapter() {
        return appAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        installSpanLookup();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Unlike the library, this check ignores the refreshing flag, and it fires even when every
        // item fits on screen, where the library also needs more items than visible children.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || noMore || appAdapter == null) {
            return;
        }
        int itemCount = appAdapter.getItemCount();
        if (itemCount > 0 && lastVisiblePosition() >= itemCount - 1) {
            loadingMore = true;
            setFooterState(LoadingMoreFooter.STATE_LOADING);
            if (footerCallback != null) {
                footerCallback.onLoadingMore(footerView);
            }
            loadingListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return NO_POSITION;
    }

    private void setFooterState(int state) {
        if (footerView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footerView).setState(state);
        }
        refreshFooterRow();
    }

    /** Rebinds the footer row, so it picks up a new footer view or a changed footer height. */
    private void refreshFooterRow() {
        if (wrapAdapter == null) {
            return;
        }
        if (isComputingLayout()) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshFooterRow();
                }
            });
            return;
        }
        // a payload lets the footer row keep its holder instead of cross-fading to a new one
        wrapAdapter.notifyItemChanged(wrapAdapter.getItemCount() - 1, FOOTER_PAYLOAD);
    }

    private boolean isFooter(int position) {
        return wrapAdapter != null && position == wrapAdapter.getItemCount() - 1;
    }

    private void installSpanLookup() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
            if (!(current instanceof FooterSpanLookup)) {
                grid.setSpanSizeLookup(new FooterSpanLookup(grid, current));
            }
        }
    }

    /** Gives the footer row the full width and leaves other rows to the original lookup. */
    private class FooterSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup original;

        FooterSpanLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup original) {
            this.grid = grid;
            this.original = original;
        }

        @Override
        public int getSpanSize(int position) {
            return isFooter(position) ? grid.getSpanCount() : original.getSpanSize(position);
        }
    }

    private static class FooterHolder extends ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /** The app's items followed by one footer row holding the current footer view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            // Only a footer row is added: the library also puts its refresh header row at position
            // 0, so app item positions are shifted by one there, while here they match the
            // wrapper's positions.
            return appAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : appAdapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FooterHolder(container);
            }
            return ((Adapter) appAdapter).createViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof FooterHolder) {
                FrameLayout container = (FrameLayout) holder.itemView;
                if (footerView.getParent() != container) {
                    container.removeAllViews();
                    if (footerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) footerView.getParent()).removeView(footerView);
                    }
                    container.addView(footerView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return;
            }
            // Binding through the app's adapter keeps getBindingAdapterPosition right for its holders.
            ((Adapter) appAdapter).bindViewHolder(holder, position);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                ((Adapter) appAdapter).onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return !(holder instanceof FooterHolder) && ((Adapter) appAdapter).onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                ((Adapter) appAdapter).onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                ((Adapter) appAdapter).onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            appAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            appAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /** Passes the app adapter's change notices on to the wrapper. */
    private class ForwardingObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        }
    }
}
