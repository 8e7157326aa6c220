/*
 * Subclass of PreselectCategoriesView that fills in its dependencies and views. The constructors
 * set prefs, the loading message, the API client and the progress helper. build, or inflation from
 * XML, then calls onFinishInflate, which inflates the layout once and triggers onViewChanged to
 * find the grid, wire the finish button and call setupList. refreshList is routed to the UI
 * thread.
 */
package com.wiyun.lap.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.ResourceHelper;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * {@link PreselectCategoriesView} with its views and dependencies injected.
 */
public final class PreselectCategoriesView_ extends PreselectCategoriesView
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean injected = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public PreselectCategoriesView_(Context context) {
        super(context);
        injectDependencies();
    }

    /**
     * onFinishInflate is called by hand because a view made in code is not inflated from XML, and
     * this call is what loads the layout and starts setupList.
     */
    public static PreselectCategoriesView build(Context context) {
        PreselectCategoriesView_ instance = new PreselectCategoriesView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void injectDependencies() {
        // The value returned here is passed back at the end, restoring the earlier OnViewChangedNotifier state after
        // injection.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        Resources globalResources = getContext().getResources();
        prefs = new AppPrefs(getContext());
        // Registers with the notifier swapped in above, so this view's own notifier is the one
        // that calls onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadingMessage = globalResources.getString(2131558537);
        categoryApi = AppApiClient.getInstance(getContext());
        progressHelper = ResourceHelper.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    void refreshList() {
        // Posts the parent's refresh to the UI thread with zero delay, so loadCategories can call
        // refreshList from whatever thread delivers the response.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() {
                PreselectCategoriesView_.super.refreshList();
            }
        }, 0L);
    }

    @SuppressWarnings({
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        categoryList = hasViews.internalFindViewById(2131230905);
        // A missing finish button is tolerated, but setupList runs either way and needs
        // categoryList to have been found.
        View finishButton = hasViews.internalFindViewById(2131231008);
        if (finishButton != null) {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreselectCategoriesView_.this.finishWithSelection();
                }
            });
        }
        setupList();
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            // Inflates into this view before notifying, so the lookups in onViewChanged can find
            // its children.
            inflate(getContext(), 2131427409, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public PreselectCategoriesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }
}
