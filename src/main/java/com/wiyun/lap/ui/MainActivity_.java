/*
 * Drives MainActivity's setup order. onCreate assigns MainActivity's strings and helpers and calls
 * initFromIntent, then runs the base onCreate, then sets the layout. Each setContentView override
 * notifies onViewChanged, which binds the view fields, attaches the button click handlers and
 * calls setupViews. It also sends results for request code 2407 to onPurchaseResult, and hands
 * checkSubscription and applyUiConfig to UiThreadExecutor.
 */
package com.wiyun.lap.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.lap.R;
import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.utils.AccountHelper;
import com.wiyun.lap.utils.AnalyticsManager;
import com.wiyun.lap.utils.AppConfig;
import com.wiyun.lap.utils.AppPrefs;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its OnViewChangedListener once injectFields registers it.
     * notifyViewChanged then calls onViewChanged with this activity as the view source.
     */
    private final OnViewChangedNotifier activityInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs activityInjector as the current notifier so that the registration inside
        // injectFields lands on it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(activityInjector);
        // Runs before super.onCreate, so initFromIntent registers with EventBus and logs the app
        // open before the base activity is created.
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Each setContentView override below follows the call with activityInjector.notifyViewChanged(this).
        setContentView(R.layout.activity_main);
    }

    private void injectFields(Bundle savedInstanceState) {
        Resources resources = getResources();
        settingsStore = new AppPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        resources.getString(2131558489);
        resources.getString(2131558442);
        resources.getString(2131558591);
        dealsTitle = resources.getString(R.string.nav_title_deals_total);
        dealsWeekTitle = resources.getString(R.string.nav_title_deals_week);
        dealsTodayTitle = resources.getString(R.string.nav_title_deals);
        homeTitle = resources.getString(R.string.nav_title_home);
        myListTitle = resources.getString(R.string.nav_title_my_list);
        productListTitle = resources.getString(R.string.nav_title_product_list);
        browseTitle = resources.getString(R.string.nav_title_browse);
        settingsTitle = resources.getString(R.string.nav_title_list);
        feedbackSubject = resources.getString(R.string.feedback_subject);
        feedbackChooserTitle = resources.getString(R.string.feedback_chooser_title);
        shareText = resources.getString(R.string.share_text);
        alertTitle = resources.getString(R.string.alert_title);
        alertMessage = resources.getString(R.string.alert_message);
        positiveLabel = resources.getString(R.string.yes);
        alertNegativeLabel = resources.getString(R.string.no);
        unsupportedDomainMessage = resources.getString(R.string.unsupported_domain);
        helpCloseLabel = resources.getString(R.string.close);
        subscriptionPrompt = resources.getString(R.string.subscription_prompt);
        androidx.core.content.ContextCompat.getColor(this, 2131034156);
        // Each helper field is a getInstance result obtained with this activity; these must be
        // assigned before initFromIntent, below, uses analytics.
        pushTokenFetcher = AccountHelper.getInstance(this);
        configApi = AppApiClient.getInstance(this);
        billingManager = AppConfig.getInstance(this);
        analytics = AnalyticsManager.getInstance(this);
        // Must stay last, because it relies on analytics being assigned above.
        initFromIntent();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews source) {
        // Runs after setContentView, so lookups search the activity_main layout. The view fields
        // are assigned without null checks, while the click handlers below are attached only to
        // buttons that exist.
        this.tabLayout = source.internalFindViewById(R.id.tabs);
        this.drawerLayout = source.internalFindViewById(R.id.drawer_layout);
        this.viewPager = source.internalFindViewById(R.id.view_pager);
        this.titleView = source.internalFindViewById(R.id.txt_title);
        this.domainView = source.internalFindViewById(R.id.txt_region);
        this.titleBarView = source.internalFindViewById(R.id.title_bar);
        this.statusBarView = source.internalFindViewById(R.id.status_bar);
        this.versionText = source.internalFindViewById(R.id.txt_version);
        View view_btn_drawer = source.internalFindViewById(R.id.btn_drawer);
        View view_btn_help = source.internalFindViewById(R.id.btn_help);
        View view_btn_share = source.internalFindViewById(R.id.btn_share);
        View view_btn_rate = source.internalFindViewById(R.id.btn_rate);
        View view_btn_feedback = source.internalFindViewById(R.id.btn_feedback);
        View view_btn_settings = source.internalFindViewById(R.id.btn_settings);
        if (view_btn_drawer != null) {
            view_btn_drawer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.toggleDrawer();
                }

            }
            );
        }
        if (domainView != null) {
            domainView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.showRegionMenu();
                }

            }
            );
        }
        if (view_btn_help != null) {
            view_btn_help.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.showHelpDialog();
                }

            }
            );
        }
        if (view_btn_share != null) {
            view_btn_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.shareApp();
                }

            }
            );
        }
        if (view_btn_rate != null) {
            view_btn_rate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.rateApp();
                }

            }
            );
        }
        if (view_btn_feedback != null) {
            view_btn_feedback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.sendFeedbackEmail();
                }

            }
            );
        }
        if (view_btn_settings != null) {
            view_btn_settings.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.openSettings();
                }

            }
            );
        }
        // Called last, because setupViews uses the view fields assigned above.
        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2407 is the request code that setupViews passes to getErrorDialog; any other result only
        // reaches the base class.
        if (requestCode == 2407) {
            onPurchaseResult(resultCode, data);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means onViewChanged sees the new layout. This
        // happens on every call, so each setContentView call binds the views again and reruns
        // setupViews.
        activityInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityInjector.notifyViewChanged(this);
    }

    /**
     * Hands the base method to UiThreadExecutor.runTask with no delay instead of calling it
     * directly, so callers such as the subscription config callback and
     * onLocalSubscriptionVerified all reach it through the same executor.
     */
    @Override
    void checkSubscription() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.checkSubscription();
            }

        }
        , 0);
    }

    /**
     * Wraps applyUiConfig the same way; loadUiConfig calls it both right away and from the server
     * callback.
     */
    @Override
    void applyUiConfig() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.applyUiConfig();
            }

        }
        , 0);
    }

}
