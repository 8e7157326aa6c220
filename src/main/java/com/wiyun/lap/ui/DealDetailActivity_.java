/*
 * Binds DealDetailActivity to its layout and click actions. During onCreate it reads the title
 * string and the deal. When the content view is set, it looks up the views, attaches the button
 * handlers and calls setUpViews. bindPrices is redirected to the UI thread, so the fetch callbacks
 * can call it from another thread.
 */
package com.wiyun.lap.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.lap.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealDetailActivity_ extends DealDetailActivity implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	public DealDetailActivity_() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This activity's notifier is installed only around init_ and super.onCreate, so that the
		// listener registered in init_ attaches to viewInjector; the previous notifier is then
		// restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout triggers onViewChanged and therefore setUpViews; by that point init_
		// has already read the deal and dealTitle.
		setContentView(R.layout.activity_deal_detail);
	}

	private void init_(Bundle savedInstanceState) {
        Resources resources = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dealTitle = resources.getString(R.string.title_deal_detail);
		readDeal();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant notifies viewInjector, so the views are looked up again
		// after any layout change.
		viewInjector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewInjector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewInjector.notifyViewChanged(this);
	}

	@Override
	void bindPrices() {
		// UiThreadExecutor runs the base bindPrices on the main thread with no delay, because it
		// updates text views.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DealDetailActivity_.super.bindPrices();
			}
		}, 0);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		// Views are bound by id, and each button gets a listener only if it is present in the
		// layout. setUpViews runs last because it uses the bound views.
		webView = finder.internalFindViewById(R.id.webview);
		currentPriceView = finder.internalFindViewById(R.id.current_price);
		avgPriceView = finder.internalFindViewById(R.id.avg_price);
		savingsView = finder.internalFindViewById(R.id.savings);
		percentView = finder.internalFindViewById(R.id.savings_percent);
		progressBar = finder.internalFindViewById(R.id.progressBar);
		dateView = finder.internalFindViewById(R.id.date_text);
		View closeButton = finder.internalFindViewById(R.id.close_button);
		View openProductButton = finder.internalFindViewById(R.id.button3);
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DealDetailActivity_.this.closeActivity();
				}
			});
		}
		if (openProductButton != null) {
			openProductButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DealDetailActivity_.this.openProduct();
				}
			});
		}
		setUpViews();
	}
}
