// Stand-in for the outside library XRecyclerView (footer callback), written for this app from its callers.
package com.jcodecraeer.xrecyclerview;

import android.view.View;

/** Told about the load-more states of a footer view given to XRecyclerView.Q1. */
public interface a_2 {
    /** The no-more state was set (noMore true) or cleared (noMore false). */
    void e(View footer, boolean noMore);

    /** Loading more has started. */
    void f(View footer);

    /** Loading more has completed. */
    void h(View footer);
}
