/*
 * Holds the fields sent with every request, which the request classes get by extending this class.
 */
package com.wiyun.lap.net.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.wiyun.lap.BaseApp;
import com.wiyun.lap.utils.BaseHelper;

import java.util.Locale;

public class CommonRequest {
    @Expose
    public String lang;
    @Expose
    public String platform;
    @Expose
    public String sysVer;
    @Expose
    public String appVer;
    @Expose
    public String bundleId;
    @Expose
    public String idfa;

    /**
     * Java calls this constructor whenever a subclass is created, so every request has its
     * language, platform, SDK level, app version, package and device id filled in at construction.
     */
    public CommonRequest() {
        // Only the language code of the current default locale is taken, for example "en" from
        // en_US, with no country part.
        lang = Locale.getDefault().getLanguage();
        platform = "android";
        sysVer = String.valueOf(Build.VERSION.SDK_INT);
        appVer = BaseApp.versionName;
        bundleId = BaseApp.packageName;
        idfa = BaseHelper.getDeviceId();
    }
}
