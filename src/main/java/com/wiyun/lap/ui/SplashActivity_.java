package com.wiyun.lap.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.utils.AppPrefs;

import d.a.a.c.a_2;
import d.a.a.c.b_2;
import d.a.a.c.c_2;

import java.util.HashMap;

/**
 * Splash page with on boarding page.
 */
public final class SplashActivity_ extends SplashActivity
    implements
        a_2,
        b_2 {

    private final c_2 injector = new c_2();

    public SplashActivity_() {
        new HashMap<>();
    }

    private void init_(Bundle savedInstanceState) {
        userManager = new AppPrefs(this);
        c_2.b(this);
        AppApiClient.getInstance(this);
    }

    @Override
    public <T extends View> T k(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant calls injector.a after the view is set.
        super.setContentView(layoutResID);
        injector.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.a(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs first so userManager is set before the layout is applied below.
        c_2 previousContext = c_2.c(injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.c(previousContext);
        setContentView(2131427358);
    }

    @Override
    public void o(a_2 hasViews) {
        // pager is assigned before setupPages uses it.
        pager = (ViewPager) hasViews.k(2131230937);
        setupPages();
    }
}
