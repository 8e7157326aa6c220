// Stand-in for the outside library XRecyclerView (footer callback), written for this app from its callers.
package com.jcodecraeer.xrecyclerview;

import android.view.View;

/** Told about the load-more states of a footer view given to XRecyclerView.setFootView. */
public interface CustomFooterViewCallBack {
    /** The no-more state was set (noMore true) or cleared (noMore false). */
    void onSetNoMore(View footer, boolean noMore);

    /** Loading more has started. */
    void onLoadingMore(View footer);

    /** Loading more has completed. */
    void onLoadMoreComplete(View footer);
}
