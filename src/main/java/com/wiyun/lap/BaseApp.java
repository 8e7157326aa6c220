/*
 * Base Android application that, on startup, installs multidex, initializes the swipe-back
 * manager, defaults the stored domain to the locale's domain, and caches the version and package
 * names in static fields.
 */
package com.wiyun.lap;

import android.app.Application;
import android.content.pm.PackageManager;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackManager;

import com.wiyun.lap.utils.AmazonUtil;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.LocalDataStore;

public class BaseApp extends Application
{
	public static String versionName = "";
	public static String packageName = "";

	/**
	 * This is read in onCreate without a null check, so a subclass must assign it before calling
	 * super.onCreate().
	 */
	AppPrefs session;

	LocalDataStore store;

	public BaseApp()
	{
	}

	public LocalDataStore getStore()
	{
		return store;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		androidx.multidex.MultiDex.install(this);
		BGASwipeBackManager.getInstance().init(this);
		// Fall back to the locale's domain when none has been stored yet
		if (session.getDomainId().get().intValue() == AmazonUtil.Domain.UNKNOWN.value)
			session.edit().setDomainId().put(AmazonUtil.getLocaleDomainId()).apply();
		try
		{
			// If this lookup throws, packageName also stays empty, because its assignment comes
			// after this line.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			packageName = getPackageName();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
