/*
 * Activity subclass that injects prefs, obtains the API client instance and binds the pager.
 * onCreate swaps in its own notifier, runs init_, restores the previous notifier and sets the
 * layout. Each setContentView variant then notifies, and onViewChanged finds the pager and calls
 * setupPages.
 */
package com.wiyun.lap.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.utils.AppPrefs;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Splash page with on boarding page.
 */
public final class SplashActivity_ extends SplashActivity
    implements
        HasViews,
        OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public SplashActivity_() {
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new AppPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The returned client is not kept; the call is made only for its effect.
        AppApiClient.getInstance(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant calls injector.notifyViewChanged after the view is set.
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs first so prefs is set before the layout is applied below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, yet onViewChanged still fires because
        // setContentView notifies the injector directly.
        setContentView(2131427358);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The pager must be found before setupPages, which sets its adapter.
        pager = hasViews.internalFindViewById(2131230937);
        setupPages();
    }
}
