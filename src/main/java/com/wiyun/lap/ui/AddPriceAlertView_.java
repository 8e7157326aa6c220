/*
 * Supplies AddPriceAlertView with its layout, views, strings and service objects through the
 * AndroidAnnotations view-change notifier. Both constructors call initDependencies, which fills
 * strings and services; onFinishInflate then inflates the layout once and fires the notifier,
 * whose onViewChanged looks up each view, wires the cancel, submit and target-price listeners and
 * finally calls initViews. bind must therefore come after inflation, since it writes to the views.
 */
package com.wiyun.lap.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wiyun.lap.R;
import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.utils.AnalyticsManager;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.AppPriceDialogHelper;
import com.wiyun.lap.utils.ResourceHelper;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddPriceAlertView_ extends AddPriceAlertView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, since createInstance calls onFinishInflate itself and
     * inflation from XML calls it as well.
     */
    private boolean inflated = false;
    /**
     * Per-view notifier; only this view registers on it, so notifying it reaches just this view's
     * onViewChanged.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public AddPriceAlertView_(Context context) {
        super(context);
        initDependencies();
    }

    public AddPriceAlertView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDependencies();
    }

    /**
     * For views built in code no inflater calls onFinishInflate, so it is called here to load the
     * layout and bind the views.
     */
    public static AddPriceAlertView createInstance(Context context) {
        AddPriceAlertView_ view = new AddPriceAlertView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The layout is inflated into this FrameLayout first, because the lookups the notifier
            // triggers need the child views to exist.
            FrameLayout.inflate(getContext(), R.layout.price_alert_dialog_view, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Lets the notifier look views up inside this view.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Each lookup yields null if the layout lacks the id; the button listeners below are
        // skipped in that case, but the fields initViews uses are not checked.
        nameView = viewFinder.internalFindViewById(R.id.product_name);
        targetHintView = viewFinder.internalFindViewById(R.id.price_alert_hint);
        currentPriceView = viewFinder.internalFindViewById(R.id.current_price);
        maxPriceView = viewFinder.internalFindViewById(R.id.max_price);
        minPriceView = viewFinder.internalFindViewById(R.id.min_price);
        averagePriceView = viewFinder.internalFindViewById(R.id.average_price);
        targetPriceInput = viewFinder.internalFindViewById(R.id.target_price);
        productImageView = viewFinder.internalFindViewById(R.id.product_image);
        alertAmazonCheckbox = viewFinder.internalFindViewById(R.id.alert_flag_amazon);
        alertThirdPartyCheckbox = viewFinder.internalFindViewById(R.id.alert_flag_third_party);
        alertUsedCheckbox = viewFinder.internalFindViewById(R.id.alert_flag_used);
        submitButton = viewFinder.internalFindViewById(R.id.btn_set_alert);

        View cancelButton = viewFinder.internalFindViewById(R.id.btn_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClicked();
                }
            });
        }

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitClicked();
                }
            });
        }

        // The target field is looked up again for the watcher; only afterTextChanged forwards, to
        // onTargetPriceChanged.
        TextView targetPriceView = viewFinder.internalFindViewById(R.id.target_price);
        if (targetPriceView != null) {
            targetPriceView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    onTargetPriceChanged(s, targetPriceView);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

            });
        }

        // Runs last, after every view field is set, because it writes to the price labels and
        // checkboxes.
        initViews();
    }

    /**
     * registerOnViewChangedListener adds the listener to whichever notifier is current, so this
     * view's notifier is swapped in first and the previous one restored at the end; without the
     * swap this view would register elsewhere and never be bound. Strings and service singletons
     * are read here, in the constructor, before any view exists.
     */
    private void initDependencies() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        Resources resources = getContext().getResources();
        localDataStore = new AppPrefs(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        emptyPriceMessage = resources.getString(R.string.empty_price_message);
        noPriceDataMessage = resources.getString(R.string.add_price_alert_no_data_message);
        priceTooHighMessage = resources.getString(R.string.price_alert_too_small_message);
        resources.getString(2131558575);
        resources.getString(2131558522);
        resources.getString(2131558546);
        resources.getString(2131558612);
        upgradeMessage = resources.getString(R.string.price_alert_limit_message);
        yearlySubscriptionMessage = resources.getString(R.string.price_alert_subscription_limit_message);
        flagRequiredMessage = resources.getString(R.string.at_least_one_flag_to_send_alert);
        unavailablePriceText = resources.getString(R.string.unavailable_price);
        loadingText = resources.getString(R.string.loading_text);
        targetPriceHint = resources.getString(R.string.price_alert_hint);
        progressMessage = resources.getString(R.string.add_price_alert_progress_message);
        failureMessage = resources.getString(R.string.add_price_alert_failure_message);
        dropLabelFormat = resources.getString(R.string.drop_price_placeholder);
        noDropLabel = resources.getString(R.string.no_drop_price);
        apiService = AppApiClient.getInstance(getContext());
        dialogMessenger = ResourceHelper.getInstance(getContext());
        eventTracker = AnalyticsManager.getInstance(getContext());
        upgradeLauncher = AppPriceDialogHelper.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
