/*
 * Gives typed access to the private SharedPreferences file named Prefs, which holds the database
 * version, domain, filter and sort choices, server token and cached subscription state. Each
 * getter binds a key to a default value, and the value is read through the returned field. Writes
 * go through edit(), whose editor has setters for the same key strings; they are chained and saved
 * with apply(). A key spelled differently in a getter and its setter would make writes invisible
 * to reads.
 */
package com.wiyun.lap.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

import java.util.HashSet;

public final class AppPrefs extends SharedPreferencesHelper {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    public AppPrefs(Context context) {
        super(context.getSharedPreferences("Prefs", Context.MODE_PRIVATE));
    }

    //数据库版本号
    public IntPrefField getDbVersion() {
        // Reads as 1 until a version is first stored.
        return intField("dbVer", 1);
    }
    //APP 连接 amazon 使用的地区编码
    public IntPrefField getDomainId() {
        // Reads as 0 when the key has never been written.
        return intField("domainId", 0);
    }
    /**
     * Each call wraps the same preferences in a new editor, and nothing is saved until apply()
     * ends the chain, as BillingManager does.
     */
    public AppPrefs.AppPrefsEditor edit() {
        return new AppPrefs.AppPrefsEditor(this.getSharedPreferences());
    }
    //筛选设置项
    public StringSetPrefField getFilterCatIds() {
        // An absent key reads as an empty set rather than null.
        return stringSetField("filterCatIds", new HashSet(0));
    }
    //是否已初始化 / 拉取过 filterCatIds
    public BooleanPrefField isFilterCatIdsInited() {
        return booleanField("filterCatIdsInited", false);
    }
    //是否首次运行
    public BooleanPrefField isFirstLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until false is written.
        return booleanField("firstLaunch", true);
    }
    //剩余监控次数
    public IntPrefField getMonitorLeft() {
        // Written from server replies in BillingManager and SubscriptionNotifyCallback; reads as 0
        // before any reply has been stored.
        return intField("monitorLeft", 0);
    }
    //筛选列表的排序参数
    public StringPrefField getSortBy() {
        // Both sort keys default to the same creation_date value.
        return stringField("sortBy", "creation_date");
    }
    //热门列表的排序参数
    public StringPrefField getSortByPopular() {
        return stringField("sortByPopular", "creation_date");
    }
    //用户当前的订阅过期时间，格式为长整型
    public LongPrefField getSubscriptionExpireTime() {
        // BillingManager treats the user as subscribed only while this value is later than the
        // current time, so the default 0 always reads as not subscribed.
        return longField("subscriptionExpireTime", 0L);
    }
    //用户当前订阅的商品id
    public StringPrefField getSubscriptionId() {
        // An empty string means no subscription is saved. BillingManager passes the old sku and
        // token to the store only when both are non-empty.
        return stringField("subscriptionId", "");
    }
    //用户最近一次订阅的创建时间
    public LongPrefField getSubscriptionStartTime() {
        return longField("subscriptionStartTime", 0L);
    }
    //用户当前订阅对应的 google 支付 token
    public StringPrefField getSubscriptionToken() {
        return stringField("subscriptionToken", "");
    }
    //APP 服务器下发的用户 token 字符串
    public StringPrefField getToken() {
        return stringField("token", "");
    }
    //APP 服务器用户 id
    public IntPrefField getTokenId() {
        return intField("tokenId", 0);
    }


    /**
     * Each setter returns a field bound to one key, and calling put on that field returns this
     * editor, so several writes can be chained before a single apply.
     */
    public static final class AppPrefsEditor extends EditorHelper<AppPrefs.AppPrefsEditor> {

        AppPrefsEditor(SharedPreferences preferences) {
            super(preferences);
        }

        public IntPrefEditorField<AppPrefs.AppPrefsEditor> setDbVersion() {
            return this.intField("dbVer");
        }

        public IntPrefEditorField<AppPrefs.AppPrefsEditor> setDealTabPageSize() {
            return this.intField("dealTabPageSize");
        }

        public IntPrefEditorField<AppPrefs.AppPrefsEditor> setDomainId() {
            return this.intField("domainId");
        }

        public StringSetPrefEditorField<AppPrefs.AppPrefsEditor> setFilterCatIds() {
            return this.stringSetField("filterCatIds");
        }

        public BooleanPrefEditorField<AppPrefs.AppPrefsEditor> setFilterCatIdsInited() {
            return this.booleanField("filterCatIdsInited");
        }

        public BooleanPrefEditorField<AppPrefs.AppPrefsEditor> setFirstLaunch() {
            return this.booleanField("firstLaunch");
        }

        public StringPrefEditorField<AppPrefs.AppPrefsEditor> setLastUrl() {
            return this.stringField("lastUrl");
        }

        public IntPrefEditorField<AppPrefs.AppPrefsEditor> setMonitorLeft() {
            return this.intField("monitorLeft");
        }

        public StringPrefEditorField<AppPrefs.AppPrefsEditor> setSortBy() {
            return this.stringField("sortBy");
        }

        public StringPrefEditorField<AppPrefs.AppPrefsEditor> setSortByPopular() {
            return this.stringField("sortByPopular");
        }

        public LongPrefEditorField<AppPrefs.AppPrefsEditor> setSubscriptionExpireTime() {
            return this.longField("subscriptionExpireTime");
        }

        public StringPrefEditorField<AppPrefs.AppPrefsEditor> setSubscriptionId() {
            return this.stringField("subscriptionId");
        }

        public LongPrefEditorField<AppPrefs.AppPrefsEditor> setSubscriptionStartTime() {
            return this.longField("subscriptionStartTime");
        }

        public StringPrefEditorField<AppPrefs.AppPrefsEditor> setSubscriptionToken() {
            return this.stringField("subscriptionToken");
        }

        public StringPrefEditorField<AppPrefs.AppPrefsEditor> setToken() {
            return this.stringField("token");
        }

        public IntPrefEditorField<AppPrefs.AppPrefsEditor> setTokenId() {
            return this.intField("tokenId");
        }
    }
}
