package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Paging list. Its footer (ListViewFoot) shows whether more pages exist; reaching the end of the
 * list, or tapping the footer, asks the listener for the next page while more exist. Only one
 * request is asked for until setHasMore reports its answer.
 */
public class ScollListView extends ListView implements AbsListView.OnScrollListener {

    public ListViewFoot footView;
    public OnLoadMoreListener loadMoreListener;
    public boolean hasMore;
    public boolean loading;

    public ScollListView(Context context) {
        super(context);
        init(context);
    }

    public ScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        footView = new ListViewFoot(context);
        // State 3 with no text shows the end text until the first page reports more.
        footView.updateState(3, "");
        footView.setOnClickListener(v -> loadMore());
        addFooterView(footView, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Ends the running request. With more pages the footer offers the next one; otherwise it
     * shows footerText, or the default end text when that is empty.
     */
    public void setHasMore(boolean hasMore, String footerText) {
        this.hasMore = hasMore;
        this.loading = false;
        if (hasMore) {
            footView.updateState(1, footerText);
        } else {
            footView.updateState(3, footerText);
        }
    }

    public final void loadMore() {
        if (!hasMore || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        footView.updateState(2, "");
        loadMoreListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is asked for when scrolling stops with the footer in sight.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
