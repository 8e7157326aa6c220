package com.wiyun.lap.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.lap.model.Product;
import com.wiyun.lap.utils.AnalyticsManager;
import com.wiyun.lap.utils.AppPriceDialogHelper;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.ResourceHelper;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * BrowseFragment subclass that inflates a fallback layout, fills strings and helpers, binds views
 * and wires click handlers.
 */
public final class ProductBrowseFragment extends BrowseFragment implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ProductBrowseFragment() {
    }

    /**
     * The superclass work is wrapped in a Runnable and handed to UiThreadExecutor.runTask with an empty string
     * and 0L. When it runs depends on that call, not on this method returning.
     */
    @Override
    void refreshState() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProductBrowseFragment.super.refreshState();
            }
        }, 0L);
    }

    @Override
    void applyTitleBarTint() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProductBrowseFragment.super.applyTitleBarTint();
            }
        }, 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins. The fixed layout is inflated only as a
        // fallback, with attachToRoot false so the caller adds it to the container.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(2131427373, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // After super.onDestroyView, every view reference is dropped. From then on internalFindViewById returns null and these
        // fields stay null until views are bound again.
        super.onDestroyView();
        contentView = null;
        webView = null;
        progressBar = null;
        findPriceButton = null;
        backButton = null;
        forwardButton = null;
    }

    @Override
    void trackProduct(final Product product) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProductBrowseFragment.super.trackProduct(product);
            }
        }, 0L);
    }

    /**
     * Runs from onCreate, before super.onCreate. It sets every string field and helper first, then calls
     * readArguments, so readArguments sees them all set.
     */
    private void init(Bundle savedInstanceState) {
        Resources resources = getActivity().getResources();
        this.prefs = new AppPrefs(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        title = resources.getString(2131558442);
        noPriceMessage = resources.getString(2131558561);
        resources.getString(2131558501);
        resources.getString(2131558582);
        resources.getString(2131558511);
        unsupportedUrlMessage = resources.getString(2131558573);
        alertMessage = resources.getString(2131558452);
        cancelLabel = resources.getString(2131558494);
        confirmLabel = resources.getString(2131558478);
        alertTitle = resources.getString(2131558557);

        this.dialogMessenger = ResourceHelper.getInstance(getActivity());

        this.priceAlertManager = AppPriceDialogHelper.getInstance(getActivity());
        this.analytics = AnalyticsManager.getInstance(getActivity());
        this.readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by OnViewChangedNotifier.replaceNotifier is held and passed back afterwards, so both init and
        // super.onCreate run between the two calls.
        OnViewChangedNotifier prevInjector = OnViewChangedNotifier.replaceNotifier(injector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prevInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Copied to a local so the null check and the lookup use the same reference. Before
        // onCreateView or after onDestroyView, every lookup returns null.
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any of these views may be missing. Listeners are attached only to the non-null buttons,
        // and setUpWebView runs last in every case.
        this.webView = finder.internalFindViewById(2131231058);
        this.progressBar = finder.internalFindViewById(2131230947);
        this.findPriceButton = finder.internalFindViewById(2131230866);
        this.backButton = finder.internalFindViewById(2131230795);
        this.forwardButton = finder.internalFindViewById(2131230869);
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (this.forwardButton != null) {
            this.forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goForward();
                }
            });
        }
        if (this.findPriceButton != null) {
            this.findPriceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findLowestPrice();
                }
            });
        }
        this.setUpWebView();
    }
}
