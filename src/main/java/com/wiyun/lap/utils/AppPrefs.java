package com.wiyun.lap.utils;

import android.content.Context;
import android.content.SharedPreferences;

import d.a.a.b.c_2;
import d.a.a.b.d_2;
import d.a.a.b.e_2;
import d.a.a.b.f;
import d.a.a.b.g;
import d.a.a.b.h;
import d.a.a.b.i;
import d.a.a.b.l;
import d.a.a.b.m;
import d.a.a.b.n;
import d.a.a.b.o;
import d.a.a.b.p;

import java.util.HashSet;

public final class AppPrefs extends l {

    public AppPrefs(Context context) {
        super(context.getSharedPreferences("Prefs", Context.MODE_PRIVATE));
    }

    //数据库版本号
    public g getDbVersion() {
        return c("dbVer", 1);
    }
    //APP 连接 amazon 使用的地区编码
    public g getDomainId() {
        return c("domainId", 0);
    }
    public AppPrefs.AppPrefsEditor edit() {
        return new AppPrefs.AppPrefsEditor(this.b());
    }
    //筛选设置项
    public p getFilterCatIds() {
        return f("filterCatIds", new HashSet(0));
    }
    //是否已初始化 / 拉取过 filterCatIds
    public d_2 isFilterCatIdsInited() {
        return a("filterCatIdsInited", false);
    }
    //是否首次运行
    public d_2 isFirstLaunch() {
        return a("firstLaunch", true);
    }
    //剩余监控次数
    public g getMonitorLeft() {
        return c("monitorLeft", 0);
    }
    //筛选列表的排序参数
    public n getSortBy() {
        return e("sortBy", "creation_date");
    }
    //热门列表的排序参数
    public n getSortByPopular() {
        return e("sortByPopular", "creation_date");
    }
    //用户当前的订阅过期时间，格式为长整型
    public i getSubscriptionExpireTime() {
        return d("subscriptionExpireTime", 0L);
    }
    //用户当前订阅的商品id
    public n getSubscriptionId() {
        return e("subscriptionId", "");
    }
    //用户最近一次订阅的创建时间
    public i getSubscriptionStartTime() {
        return d("subscriptionStartTime", 0L);
    }
    //用户当前订阅对应的 google 支付 token
    public n getSubscriptionToken() {
        return e("subscriptionToken", "");
    }
    //APP 服务器下发的用户 token 字符串
    public n getToken() {
        return e("token", "");
    }
    //APP 服务器用户 id
    public g getTokenId() {
        return c("tokenId", 0);
    }


    public static final class AppPrefsEditor extends e_2<AppPrefs.AppPrefsEditor> {

        AppPrefsEditor(SharedPreferences preferences) {
            super(preferences);
        }

        public f<AppPrefs.AppPrefsEditor> setDbVersion() {
            return this.e("dbVer");
        }

        public f<AppPrefs.AppPrefsEditor> setDealTabPageSize() {
            return this.e("dealTabPageSize");
        }

        public f<AppPrefs.AppPrefsEditor> setDomainId() {
            return this.e("domainId");
        }

        public o<AppPrefs.AppPrefsEditor> setFilterCatIds() {
            return this.h("filterCatIds");
        }

        public c_2<AppPrefs.AppPrefsEditor> setFilterCatIdsInited() {
            return this.b("filterCatIdsInited");
        }

        public c_2<AppPrefs.AppPrefsEditor> setFirstLaunch() {
            return this.b("firstLaunch");
        }

        public m<AppPrefs.AppPrefsEditor> setLastUrl() {
            return this.g("lastUrl");
        }

        public f<AppPrefs.AppPrefsEditor> setMonitorLeft() {
            return this.e("monitorLeft");
        }

        public m<AppPrefs.AppPrefsEditor> setSortBy() {
            return this.g("sortBy");
        }

        public m<AppPrefs.AppPrefsEditor> setSortByPopular() {
            return this.g("sortByPopular");
        }

        public h<AppPrefs.AppPrefsEditor> setSubscriptionExpireTime() {
            return this.f("subscriptionExpireTime");
        }

        public m<AppPrefs.AppPrefsEditor> setSubscriptionId() {
            return this.g("subscriptionId");
        }

        public h<AppPrefs.AppPrefsEditor> setSubscriptionStartTime() {
            return this.f("subscriptionStartTime");
        }

        public m<AppPrefs.AppPrefsEditor> setSubscriptionToken() {
            return this.g("subscriptionToken");
        }

        public m<AppPrefs.AppPrefsEditor> setToken() {
            return this.g("token");
        }

        public f<AppPrefs.AppPrefsEditor> setTokenId() {
            return this.e("tokenId");
        }
    }
}
