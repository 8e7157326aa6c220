/*
 * Concrete application that exposes itself statically and creates the preferences and data store
 * before BaseApp.onCreate reads them.
 */
package com.wiyun.lap;

import com.wiyun.lap.utils.AppLocalDataStore;
import com.wiyun.lap.utils.AppPrefs;

public final class LPApp_ extends BaseApp
{
	private static BaseApp instance;

	public LPApp_()
	{
	}

	public static BaseApp getInstance()
	{
		return instance;
	}

	private void initComponents()
	{
		session = new AppPrefs(this);
		store = AppLocalDataStore.getInstance(this);
	}

	@Override
	public void onCreate()
	{
		instance = this;
		initComponents();
		// This must run after initComponents, because the base onCreate reads session.
		super.onCreate();
	}
}
