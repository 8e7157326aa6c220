// Stand-in for the outside library FlycoTabLayout (tab entity interface), written for this app from its callers.
package com.flyco.tablayout.listener;

/** Data for one tab of a CommonTabLayout. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
