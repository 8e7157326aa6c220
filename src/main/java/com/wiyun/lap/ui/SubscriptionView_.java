/*
 * Builds a subscription view in code. The constructor's init loads a message string and two
 * helpers and registers this view with its notifier. onFinishInflate then inflates the layout into
 * the view and fires the notifier, whose onViewChanged callback collects the list, the background,
 * up to three buttons and up to three description texts before finishing with bindConfig. build is
 * the entry point: it creates the view and triggers that inflation, since a view constructed in
 * code is not inflated from XML.
 */
package com.wiyun.lap.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wiyun.lap.utils.AppConfig;
import com.wiyun.lap.utils.ResourceHelper;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class SubscriptionView_
        extends SubscriptionView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so that the layout is inflated and the views are bound only on the
     * first call.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    public SubscriptionView_(Context context) {
        super(context);
        init();
    }

    /**
     * Calls onFinishInflate directly because a view created with new never passes through an
     * inflater, which is what would normally invoke it.
     */
    public static SubscriptionView build(Context context) {
        SubscriptionView_ view = new SubscriptionView_(context);
        view.onFinishInflate();
        return view;
    }

    /**
     * Runs from the constructor, before any layout exists. The value returned by OnViewChangedNotifier.replaceNotifier is held and
     * handed back to OnViewChangedNotifier.replaceNotifier at the end, so everything in between runs with injector in place.
     */
    private void init() {
        OnViewChangedNotifier prevInjector = OnViewChangedNotifier.replaceNotifier(injector);
        Resources res = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.purchaseFailedMessage = res.getString(2131558605);
        this.purchaseHelper = AppConfig.getInstance(this.getContext());
        this.dialogMessenger = ResourceHelper.getInstance(this.getContext());
        this.countItems();
        OnViewChangedNotifier.replaceNotifier(prevInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own children, so it returns null until onFinishInflate has inflated
        // the layout into it.
        return this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.list = finder.internalFindViewById(2131230905);
        this.background = finder.internalFindViewById(2131230798);
        // Buttons are added in first, second, third order, skipping any that are missing, so a
        // list index need not match a button's slot. For example, with the second button absent,
        // the third sits at index 1. The descriptions list below follows the same rule.
        ArrayList<Button> buttons = new ArrayList<Button>();
        Button subscribeButton = finder.internalFindViewById(2131230801);
        Button annuallySubButton = finder.internalFindViewById(2131230803);
        Button annuallySubButtonClassic = finder.internalFindViewById(2131230805);
        ArrayList<TextView> descriptions = new ArrayList<TextView>();
        TextView subscribeText = finder.internalFindViewById(2131230802);
        TextView annuallySubText = finder.internalFindViewById(2131230804);
        TextView annuallySubTextClassic = finder.internalFindViewById(2131230806);
        if (subscribeButton!=null) {
            buttons.add(subscribeButton);
            subscribeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    buttonFirst();
                }
            });
        }
        if (annuallySubButton!=null) {
            buttons.add(annuallySubButton);
            annuallySubButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    buttonSecond();
                }
            });
        }
        if (annuallySubButtonClassic!=null) {
            buttons.add(annuallySubButtonClassic);
            annuallySubButtonClassic.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    buttonThird();
                }
            });
        }
        if (subscribeText!=null) {
            descriptions.add(subscribeText);
        }
        if (annuallySubText!=null) {
            descriptions.add(annuallySubText);
        }
        if (annuallySubTextClassic!=null) {
            descriptions.add(annuallySubTextClassic);
        }
        // Both lists are stored before bindConfig, which runs last and so sees them filled.
        this.buttons = buttons;
        this.descriptions = descriptions;
        this.bindConfig();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Must come before injector.notifyViewChanged, because internalFindViewById can find children only once they are inflated
            // into this view.
            inflate(getContext(), 2131427410, this);
            injector.notifyViewChanged(this);
        }
        // super.onFinishInflate runs on every call, not only the first.
        super.onFinishInflate();
    }
}
