/*
 * Lazily creates one shared ApiClient that holds the application context, and fills in its session
 * once the client is constructed.
 */
package com.wiyun.lap.api;

import android.content.Context;

import com.wiyun.lap.utils.AppPrefs;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppApiClient extends ApiClient {
	private Context context;

	private static AppApiClient instance;
	private AppApiClient(Context context){
		super();
		this.context = context;
	}

	public static AppApiClient getInstance(Context context) {
		if (instance == null) {
			// Suspend view-change notifications while the singleton is initialized
			OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
			// Using the application context keeps the singleton from holding an activity.
			instance = new AppApiClient(context.getApplicationContext());
			// Session is assigned only after the base constructor finishes, and before the
			// instance is returned.
			instance.initSession();
			OnViewChangedNotifier.replaceNotifier(previous);
		}
		return instance;
	}

	private void initSession() {
		this.session = new AppPrefs(context);
	}
}
