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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * MyListFragment subclass that inflates a fallback layout, fills strings and helpers, binds the
 * list, empty view and add button, and wires the add click.
 */
public final class ProductListFragment extends MyListFragment implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ProductListFragment() {
    }

    @Override
    void reloadAlerts() {
        // The superclass work is wrapped in a Runnable and handed to UiThreadExecutor.runTask with an empty
        // string and 0L. When it runs depends on that call, not on this method returning.
        UiThreadExecutor.runTask("", new Runnable() {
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
    public void onDestroyView() {
        // Nulls every view field that onViewChanged assigns, so internalFindViewById and those fields stay null until views are
        // bound again.
        super.onDestroyView();
        contentView = null;
        recyclerView = null;
        emptyView = null;
        addButton = null;
    }

    @Override
    void applyUiConfig() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProductListFragment.super.applyUiConfig();
            }
        }, 0L);
    }

    /**
     * Runs from onCreate, before super.onCreate. Every field is set before registerReceivers, which runs last.
     */
    private void init(Bundle savedInstanceState) {
        Resources resources = getActivity().getResources();
        this.prefs = new AppPrefs(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        this.deleteMenuTitle = resources.getString(2131558489);
        this.editMenuTitle = resources.getString(2131558494);
        this.title = resources.getString(2131558549);
        this.deleteMenuColor = androidx.core.content.ContextCompat.getColor(getActivity(), 2131034156);

        this.alertApi = AppApiClient.getInstance(getActivity());
        this.alertDialogs = AppPriceDialogHelper.getInstance(getActivity());
        this.tracker = AnalyticsManager.getInstance(getActivity());

        this.registerReceivers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by OnViewChangedNotifier.replaceNotifier is held and passed back afterwards, so init and super.onCreate run
        // between the two calls.
        OnViewChangedNotifier prevInjector = OnViewChangedNotifier.replaceNotifier(injector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prevInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any lookup may return null. The click listener is attached only when the add button
        // exists, and setupList runs last in every case.
        this.recyclerView = finder.internalFindViewById(2131230905);
        this.emptyView = finder.internalFindViewById(2131230850);
        this.addButton = finder.internalFindViewById(2131230783);
        if (this.addButton != null) {
            this.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowseTab();
                }
            });
        }
        this.setupList();
    }
}
