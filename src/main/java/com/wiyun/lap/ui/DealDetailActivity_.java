package com.wiyun.lap.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wiyun.lap.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Adds view binding, click wiring and resource lookup to DealDetailActivity.
 */
public final class DealDetailActivity_ extends DealDetailActivity implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	public DealDetailActivity_() {
		new HashMap<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
		// Runs before super.onCreate, so dealTitle and the deal fields are set before the base
		// class sees the instance.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_deal_detail);
	}

	private void init_(Bundle savedInstanceState) {
        Resources resources = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resolved before readDeal and before setUpViews uses it as placeholder text.
        dealTitle = resources.getString(R.string.title_deal_detail);
		readDeal();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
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
		webView = ((WebView) finder.internalFindViewById(R.id.webview));
		currentPriceView = ((TextView) finder.internalFindViewById(R.id.current_price));
		avgPriceView = ((TextView) finder.internalFindViewById(R.id.avg_price));
		savingsView = ((TextView) finder.internalFindViewById(R.id.savings));
		percentView = ((TextView) finder.internalFindViewById(R.id.savings_percent));
		progressBar = ((ProgressBar) finder.internalFindViewById(R.id.progressBar));
		dateView = ((TextView) finder.internalFindViewById(R.id.date_text));
		View view_close_button = finder.internalFindViewById(R.id.close_button);
		View view_button3 = finder.internalFindViewById(R.id.button3);
		if (view_close_button != null) {
			view_close_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DealDetailActivity_.this.closeActivity();
				}
			});
		}
		if (view_button3 != null) {
			view_button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DealDetailActivity_.this.openProduct();
				}
			});
		}
		setUpViews();
	}
}
