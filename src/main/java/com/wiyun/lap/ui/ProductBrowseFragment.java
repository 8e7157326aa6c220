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

import d.a.a.c.a_2;
import d.a.a.c.b_2;
import d.a.a.c.c_2;

import java.util.HashMap;

/**
 * BrowseFragment subclass that inflates a fallback layout, fills strings and helpers, binds views
 * and wires click handlers.
 */
public final class ProductBrowseFragment extends BrowseFragment implements a_2, b_2 {

    private View contentView;
    private final c_2 injector = new c_2();

    public ProductBrowseFragment() {
        new HashMap<>();
    }

    /**
     * The superclass work is wrapped in a Runnable and handed to d.a.a.a_2.d with an empty string
     * and 0L. When it runs depends on that call, not on this method returning.
     */
    @Override
    void refreshState() {
        d.a.a.a_2.d("", new Runnable() {
            @Override
            public void run() {
                ProductBrowseFragment.super.refreshState();
            }
        }, 0L);
    }

    @Override
    void applyTitleBarTint() {
        d.a.a.a_2.d("", new Runnable() {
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
    public void o0() {
        // After super.o0, every view reference is dropped. From then on k returns null and these
        // fields stay null until views are bound again.
        super.o0();
        contentView = null;
        webView = null;
        progressBar = null;
        findPriceButton = null;
        backButton = null;
        forwardButton = null;
    }

    @Override
    void trackProduct(final Product product) {
        d.a.a.a_2.d("", new Runnable() {
            @Override
            public void run() {
                ProductBrowseFragment.super.trackProduct(product);
            }
        }, 0L);
    }

    /**
     * Runs from h0, before super.h0. It sets every string field and helper first, then calls
     * afterInject, so afterInject sees them all set.
     */
    private void init(Bundle savedInstanceState) {
        Resources resources = n().getResources();
        this.appContainer = new AppPrefs(n());
        c_2.b(this);

        title = resources.getString(2131558442);
        noPriceMessage = resources.getString(2131558561);
        resources.getString(2131558501);
        resources.getString(2131558582);
        resources.getString(2131558511);
        findAlertMessage = resources.getString(2131558573);
        alertMessage = resources.getString(2131558452);
        cancelLabel = resources.getString(2131558494);
        confirmLabel = resources.getString(2131558478);
        alertTitle = resources.getString(2131558557);

        this.connectionGuard = ResourceHelper.getInstance(n());

        this.priceAlertManager = AppPriceDialogHelper.getInstance(n());
        this.analytics = AnalyticsManager.getInstance(n());
        this.afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.a(this);
    }

    @Override
    public void h0(Bundle savedInstanceState) {
        // The value returned by c_2.c is held and passed back afterwards, so both init and
        // super.h0 run between the two calls.
        c_2 prevInjector = c_2.c(injector);
        init(savedInstanceState);
        super.h0(savedInstanceState);
        c_2.c(prevInjector);
    }

    @Override
    public <T extends View> T k(int id) {
        // Copied to a local so the null check and the lookup use the same reference. Before
        // onCreateView or after o0, every lookup returns null.
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void o(a_2 finder) {
        // Any of these views may be missing. Listeners are attached only to the non-null buttons,
        // and afterViews runs last in every case.
        this.webView = finder.k(2131231058);
        this.progressBar = finder.k(2131230947);
        this.findPriceButton = finder.k(2131230866);
        this.backButton = finder.k(2131230795);
        this.forwardButton = finder.k(2131230869);
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
        if (this.forwardButton != null) {
            this.forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onForwardClick();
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
        this.afterViews();
    }
}
