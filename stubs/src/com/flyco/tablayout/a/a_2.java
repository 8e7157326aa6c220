// Stand-in for the outside library FlycoTabLayout (tab entity interface), written for this app from its callers.
package com.flyco.tablayout.a;

/** Data for one tab of a CommonTabLayout. */
public interface a_2 {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
