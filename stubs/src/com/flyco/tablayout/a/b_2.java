// Stand-in for the outside library FlycoTabLayout (tab select listener), written for this app from its callers.
package com.flyco.tablayout.a;

/** Told about taps on the tabs of a CommonTabLayout. */
public interface b_2 {
    /** A different tab was tapped and is now selected. */
    void t(int position);

    /** The already selected tab was tapped again. */
    void b(int position);
}
