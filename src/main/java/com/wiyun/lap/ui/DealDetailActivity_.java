package com.wiyun.lap.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wiyun.lap.R;

import d.a.a.c.a_2;
import d.a.a.c.c_2;

import java.util.HashMap;

/**
 * Adds view binding, click wiring and resource lookup to DealDetailActivity.
 */
public final class DealDetailActivity_ extends DealDetailActivity implements a_2, d.a.a.c.b_2 {
	private final c_2 viewInjector = new c_2();

	public DealDetailActivity_() {
		new HashMap<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c_2 previousNotifier = c_2.c(viewInjector);
		// Runs before super.onCreate, so dealTitle and the deal fields are set before the base
		// class sees the instance.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		c_2.c(previousNotifier);
		setContentView(R.layout.activity_deal_detail);
	}

	private void init_(Bundle savedInstanceState) {
        Resources resources = getResources();
        c_2.b(this);
        // Resolved before readDeal and before setUpViews uses it as placeholder text.
        dealTitle = resources.getString(R.string.title_deal_detail);
		readDeal();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		viewInjector.a(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewInjector.a(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewInjector.a(this);
	}

	@Override
	void bindPrices() {
		d.a.a.a_2.d("", new Runnable() {
			@Override
			public void run() {
				DealDetailActivity_.super.bindPrices();
			}
		}, 0);
	}

	@Override
	public <T extends View> T k(int id) {
		return findViewById(id);
	}

	@Override
	public void o(a_2 finder) {
		webView = ((WebView) finder.k(R.id.webview));
		currentPriceView = ((TextView) finder.k(R.id.current_price));
		avgPriceView = ((TextView) finder.k(R.id.avg_price));
		savingsView = ((TextView) finder.k(R.id.savings));
		percentView = ((TextView) finder.k(R.id.savings_percent));
		progressBar = ((ProgressBar) finder.k(R.id.progressBar));
		dateView = ((TextView) finder.k(R.id.date_text));
		View view_close_button = finder.k(R.id.close_button);
		View view_button3 = finder.k(R.id.button3);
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
