/*
 * Holds one tab's title and its selected and unselected icon values, set once by the constructor
 * and returned unchanged through the tab layout's CustomTabEntity getters; no setter changes them
 * afterwards.
 */
package com.wiyun.lap.ui.shared;

/**
 * One entry of the main screen's tab bar: a title and the icons for the selected and unselected
 * states.
 */
public class TabEntity implements com.flyco.tablayout.listener.CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
