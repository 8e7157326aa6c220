/*
 * Static in-memory store for categories grouped by an int language id, plus the current UI config,
 * subscription dialog config and a ready flag. putCategories replaces a language's whole map at
 * once, getCategory looks one category up by id, and getSortedCategories returns a fresh list
 * ordered by name. The configs stay null and the flag false until their setters are called.
 */
package com.wiyun.lap.utils;

import com.wiyun.lap.net.model.Category;
import com.wiyun.lap.net.model.SubscriptionDialogConfig;
import com.wiyun.lap.net.model.UIConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryCache {
    private static Map<Integer, Map<Long, Category>> categoriesByGroup = new HashMap<Integer, Map<Long, Category>>();

    private static UIConfig uiConfig;

    private static SubscriptionDialogConfig subscriptionConfig;

    private static boolean configReady;

    public static Category getCategory(int langId, long catId) {
        Map<Long, Category> categories = categoriesByGroup.get(langId);
        // Returns null both when the language has no map and when the id is absent from it.
        return null == categories ? null : categories.get(catId);
    }

    public static List<Category> getSortedCategories(int langId) {
        Map<Long, Category> categories = categoriesByGroup.get(langId);
        if (null == categories) {
            return new ArrayList<>();
        }

        List<Category> list = new ArrayList(categories.values());
        // Sorts a copy with String.compareTo, which is case-sensitive and throws on a null name;
        // the cached map is left as is.
        Collections.sort(list, (o1, o2) -> o1.name.compareTo(o2.name));

        return list;
    }

    public static SubscriptionDialogConfig getSubscriptionConfig() {
        return subscriptionConfig;
    }

    public static UIConfig getUiConfig() {
        return uiConfig;
    }

    public static boolean isConfigReady() {
        return configReady;
    }

    public static void putCategories(int langId, List<Category> categories) {
        Map<Long, Category> map = new HashMap<Long, Category>();
        for (Category category: categories) {
            // When two categories share a cat_id, the later one in the list wins.
            map.put(category.cat_id, category);
        }

        categoriesByGroup.put(langId, map);
    }

    public static void setSubscriptionConfig(SubscriptionDialogConfig subscriptionConfig) {
        CategoryCache.subscriptionConfig = subscriptionConfig;
    }

    public static void setConfigReady(boolean configReady) {
        CategoryCache.configReady = configReady;
    }

    public static void setUiConfig(UIConfig uiConfig) {
        CategoryCache.uiConfig = uiConfig;
    }
}
