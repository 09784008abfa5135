/*
 * Combines pull-to-refresh with paging on one list. The constructor nests the RecyclerView in the
 * SwipeRefreshLayout and wires two triggers: a pull calls refresh, and a downward scroll that
 * reaches the last row calls onLoadMore. The flags loadMoreEnable, loadingMore and noMore,
 * together with the refresh spinner, gate that second trigger. WrapAdapter forwards the caller's
 * adapter and appends the footer row. After each load the caller must call complete,
 * stopLoadingMore or onNoMore, or loadingMore stays true and paging stops.
 */
package com.renvavo.tools_family.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvavo.tools_family.view.footerView.SwipeFooterView;

/**
 * A RecyclerView inside a SwipeRefreshLayout, with an empty view over it and, while load-more is
 * enabled, a footer row after the rows. Pulling down or setRefreshing(true) asks the listener's
 * onRefresh; scrolling to the last row asks its onLoadMore. The RecyclerView needs a
 * LinearLayoutManager.
 */
public class SwipeRecyclerView extends FrameLayout {
    /**
     * Integer.MIN_VALUE marks the footer row's view type, so the wrapped adapter must not return
     * it for its own rows.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SwipeFooterView footerView;
    private View emptyView;
    /**
     * Null until setAdapter. complete reads it whenever an empty view is set, so setAdapter must
     * come first.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Created once and attached in setAdapter; every notification on it redraws the whole list,
     * footer included.
     */
    private WrapAdapter wrapAdapter = new WrapAdapter();
    private OnLoadListener onLoadListener;
    /**
     * Starts true, so the footer shows as soon as the list has rows.
     */
    private boolean loadMoreEnable = true;
    /**
     * True from the moment onLoadMore is called until complete, stopLoadingMore or onNoMore clears
     * it; while it is true no further onLoadMore is asked.
     */
    private boolean loadingMore;
    /**
     * Set by onNoMore and cleared only by refresh.
     */
    private boolean noMore;

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(swipeRefreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        footerView = new SwipeFooterView(context);
        // The one footer view serves as the footer row's item, so it gets
        // RecyclerView.LayoutParams rather than this layout's.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setGravity(Gravity.CENTER);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy <= 0 skips upward scrolls and the zero-delta call RecyclerView makes after a
                // layout, so only scrolling down can start a load; a running refresh also blocks
                // it.
                if (dy <= 0 || !loadMoreEnable || loadingMore || noMore || swipeRefreshLayout.isRefreshing()
                        || onLoadListener == null) {
                    return;
                }
                // The cast needs a LinearLayoutManager, or a GridLayoutManager, which extends it;
                // any other manager fails here with ClassCastException.
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // With 20 rows plus the footer the wrapped count is 21, so loading starts when
                // position 20, the footer, comes into view.
                if (last == wrapAdapter.getItemCount() - 1) {
                    // The flag is set before the listener is called, so further scroll events
                    // during the load cannot ask again.
                    loadingMore = true;
                    footerView.onLoadingMore();
                    onLoadListener.onLoadMore();
                }
            }
        });
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Shows the rows of adapter, redrawn on each of its change notifications.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // The footer comes and goes with the rows, so every change redraws the whole list.
            @Override
            public void onChanged() {
                wrapAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        // The RecyclerView only ever sees wrapAdapter, never the caller's adapter.
        recyclerView.setAdapter(wrapAdapter);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * With false there is no footer row and onLoadMore is never asked.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // Redraws so the footer row appears or vanishes at once; nothing is loaded until the next
        // downward scroll.
        wrapAdapter.notifyDataSetChanged();
    }

    /**
     * The view shown over the list while it has no rows, e.g. a TextView; it replaces the previous
     * one. complete() decides whether it shows.
     */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        // Added after the SwipeRefreshLayout, so it draws on top of the list, centred.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Stays hidden until complete finds no rows.
        view.setVisibility(GONE);
    }

    /**
     * true shows the spinner and asks the listener's onRefresh, as a pull does; false only hides
     * the spinner.
     */
    public void setRefreshing(boolean refreshing) {
        // Setting the spinner in code does not fire the SwipeRefreshLayout listener, so refresh is
        // called here directly.
        swipeRefreshLayout.setRefreshing(refreshing);
        if (refreshing) {
            refresh();
        }
    }

    /**
     * Ends a refresh or a load: the spinner stops, and the empty view shows when there are no rows.
     */
    public void complete() {
        // noMore is left as it is, so a list that ran out stays out until the next refresh.
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        if (emptyView != null) {
            // The caller's own count is used, so the footer row never counts as a row.
            emptyView.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Ends a load that may have more after it.
     */
    public void stopLoadingMore() {
        // Unlike complete, this leaves the spinner and the empty view alone and asks for no
        // redraw; new rows show through the caller's own notifications.
        loadingMore = false;
    }

    /**
     * Ends loading for good: the footer shows message (e.g. "-- 没有更多记录 --") until the next
     * refresh, and the rows added by the last load are shown.
     */
    public void onNoMore(CharSequence message) {
        loadingMore = false;
        noMore = true;
        footerView.onNoMore(message);
        // The redraw also re-lays out the footer row with its new text.
        wrapAdapter.notifyDataSetChanged();
    }

    private void refresh() {
        // Clearing noMore lets scrolling load pages again once the list is reloaded, and the
        // footer goes back to its loading text.
        noMore = false;
        footerView.onLoadingMore();
        if (onLoadListener != null) {
            onLoadListener.onRefresh();
        }
    }

    /**
     * The given adapter's rows, followed by the footer row while load-more is enabled and there
     * are rows.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private boolean hasFooter() {
            // 0 rows give a wrapped count of 0, and 5 rows give 6 while load-more is on.
            return loadMoreEnable && adapter.getItemCount() > 0;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Position adapter.getItemCount() is only reached while hasFooter is true; every
            // earlier position keeps the caller's own view type.
            return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // An empty anonymous subclass is used because ViewHolder is abstract; the footer
                // holder always wraps the same footerView.
                return new RecyclerView.ViewHolder(footerView) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer needs no binding, since its text is set directly on footerView.
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
            }
        }
    }
}
