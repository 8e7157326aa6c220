package com.wiyun.lap.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.utils.AnalyticsManager;
import com.wiyun.lap.utils.AppPriceDialogHelper;
import com.wiyun.lap.utils.AppPrefs;

import d.a.a.c.a_2;
import d.a.a.c.b_2;
import d.a.a.c.c_2;

import java.util.HashMap;

/**
 * MyListFragment subclass that inflates a fallback layout, fills strings and helpers, binds the
 * list, empty view and add button, and wires the add click.
 */
public final class ProductListFragment extends MyListFragment implements a_2, b_2 {

    private View contentView;
    private final c_2 injector = new c_2();

    public ProductListFragment() {
        new HashMap<>();
    }

    @Override
    void reloadAlerts() {
        // The superclass work is wrapped in a Runnable and handed to d.a.a.a_2.d with an empty
        // string and 0L. When it runs depends on that call, not on this method returning.
        d.a.a.a_2.d("", new Runnable() {
            @Override
            public void run() {
                ProductListFragment.super.reloadAlerts();
            }
        }, 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins. The fixed layout is inflated only as a
        // fallback, with attachToRoot false.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(2131427375, container, false);
        }
        return contentView;
    }

    @Override
    public void o0() {
        // Nulls every view field that o assigns, so k and those fields stay null until views are
        // bound again.
        super.o0();
        contentView = null;
        recyclerView = null;
        emptyView = null;
        addButton = null;
    }

    @Override
    void applyUiConfig() {
        d.a.a.a_2.d("", new Runnable() {
            @Override
            public void run() {
                ProductListFragment.super.applyUiConfig();
            }
        }, 0L);
    }

    /**
     * Runs from h0, before super.h0. Every field is set before registerReceivers, which runs last.
     */
    private void init(Bundle savedInstanceState) {
        Resources resources = n().getResources();
        this.userManager = new AppPrefs(n());
        c_2.b(this);

        this.secondMenuTitle = resources.getString(2131558489);
        this.firstMenuTitle = resources.getString(2131558494);
        this.title = resources.getString(2131558549);
        this.secondMenuColor = androidx.core.content.a_2.d(n(), 2131034156);

        this.alertApi = AppApiClient.getInstance(n());
        this.alertDialogs = AppPriceDialogHelper.getInstance(n());
        this.tracker = AnalyticsManager.getInstance(n());

        this.registerReceivers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.a(this);
    }

    @Override
    public void h0(Bundle savedInstanceState) {
        // The value returned by c_2.c is held and passed back afterwards, so init and super.h0 run
        // between the two calls.
        c_2 prevInjector = c_2.c(injector);
        init(savedInstanceState);
        super.h0(savedInstanceState);
        c_2.c(prevInjector);
    }

    @Override
    public <T extends View> T k(int id) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void o(a_2 finder) {
        // Any lookup may return null. The click listener is attached only when the add button
        // exists, and afterViews runs last in every case.
        this.recyclerView = finder.k(2131230905);
        this.emptyView = finder.k(2131230850);
        this.addButton = finder.k(2131230783);
        if (this.addButton != null) {
            this.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddClick();
                }
            });
        }
        this.afterViews();
    }
}
