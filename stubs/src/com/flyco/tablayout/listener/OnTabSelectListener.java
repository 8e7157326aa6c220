// Stand-in for the outside library FlycoTabLayout (tab select listener), written for this app from its callers.
package com.flyco.tablayout.listener;

/** Told about taps on the tabs of a CommonTabLayout. */
public interface OnTabSelectListener {
    /** A different tab was tapped and is now selected. */
    void onTabSelect(int position);

    /** The already selected tab was tapped again. */
    void onTabReselect(int position);
}
