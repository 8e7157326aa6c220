/*
 * Caches alerts, product details and per-channel prices in three tables (alert, price_info,
 * product_info) of a WCDB database. The database is opened by initDb, which a subclass must call
 * once after setting context and settings. Rows are keyed by productId and domainId, and
 * price_info rows are also split by type. Every method catches Throwable and logs it, so a failure
 * shows up only as a null result, an empty list or a write that did not happen. The upsert methods
 * read through the matching getter and then either insert through the save method or update in
 * place.
 */
package com.wiyun.lap.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.PriceInfo;
import com.wiyun.lap.model.ProductInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalDataStore {
    /**
     * Supplied by the subclass; initDb uses it for the cache directory and for reading assets.
     */
    Context context;
    /**
     * Supplied by the subclass; holds the stored schema version that initDb compares and advances.
     */
    AppPrefs settings;
    /**
     * Null until initDb opens it; until then every method fails inside its try block and only
     * logs.
     */
    private SQLiteDatabase db;

    /**
     * Removes every alert row that matches both keys; domainId is passed as text because selection
     * arguments are bound as strings.
     */
    public void deleteAlert(String id, int domainId) {
        try {
            db.delete("alert", "productId = ? AND domainId = ?",
                new String[]{id, String.valueOf(domainId)});
        } catch (Throwable e) {
            Logger.log("failed to delete alert: " + e.getLocalizedMessage());
        }
    }

    public List<PriceAlert> getActiveAlerts(int offset, int count) {
        List<PriceAlert> results = new ArrayList<>();

        Cursor cursor = null;
        try {
            // With count > 0 the limit is "offset,count", which SQLite reads as skip offset rows
            // and return up to count rows, so offset 20 and count 10 gives rows 21 to 30. With
            // count 0 or less the offset is ignored and all unalerted rows are returned.
            cursor = db.query("alert", null, "alerted = false",
                null, null, null, null, count > 0 ? String.format("%d,%d", offset, count) : null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PriceAlert alert = PriceAlert.fromCursor(cursor);
                    // Rows that PriceAlert.fromCursor turns into null are left out, so the list
                    // can be shorter than the page.
                    if (alert != null) results.add(alert);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Logger.log("failed to get active alerts: " + e.getLocalizedMessage());
        } finally {
            // The cursor is closed on both success and failure, so a partly read result does not
            // keep the query open.
            if (cursor != null) cursor.close();
        }

        Logger.log("local cached active alert size: " + results.size());
        return results;
    }

    public List<PriceAlert> getAllAlerts() {
        List<PriceAlert> results = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Same read loop as getActiveAlerts, but with no filter and no limit.
            cursor = db.query("alert", null, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PriceAlert alert = PriceAlert.fromCursor(cursor);
                    if (alert != null) results.add(alert);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Logger.log("failed to get all alerts: " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) cursor.close();
        }

        Logger.log("local cached alert size: " + results.size());
        return results;
    }

    /**
     * Returns the first alert for the product and domain, or null when none exists or the query
     * fails; callers such as upsertAlert cannot tell those two cases apart.
     */
    public PriceAlert getPriceAlert(String id, int domainId) {
        PriceAlert result = null;
        Cursor cursor = null;
        try {
            cursor = db.query("alert",
                null,
                // selection
                "productId = ? AND domainId = ?",
                // selectionArgs
                new String[]{id, String.valueOf(domainId)},
                // groupBy
                null,
                // having
                null,
                // orderBy
                null,
                // limit
                "1");
            if (cursor != null && cursor.moveToFirst()) {
                result = PriceAlert.fromCursor(cursor);
            }
        } catch (Throwable e) {
            Logger.log("failed to get price alert: " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * channel is matched against the type column; the limit "0,1" returns at most the first row,
     * like "1" in the other single-row lookups.
     */
    public PriceInfo getPriceInfo(String id, int domainId, String channel) {
        PriceInfo result = null;
        Cursor cursor = null;
        try {
            cursor = db.query("price_info",
                null,
                // selection
                "productId = ? AND domainId = ? AND type = ?",
                // selectionArgs
                new String[]{id, String.valueOf(domainId), channel},
                // groupBy
                null,
                // having
                null,
                // orderBy
                null,
                // limit
                "0,1");
            if (cursor != null && cursor.moveToFirst()) {
                result = PriceInfo.fromCursor(cursor);
            }
        } catch (Throwable e) {
            Logger.log("failed to get price info: " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /*
     * Return all cached PriceInfo instances of a product
     */
    public List<PriceInfo> getPriceInfos(String id, int domainId) {
        // Unlike getPriceInfo, the type column is not filtered, so one row per stored channel can
        // come back.
        List<PriceInfo> results = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = db.query("price_info",
                null,
                // selection
                "productId = ? AND domainId = ?",
                // selectionArgs
                new String[]{id, String.valueOf(domainId)},
                // groupBy
                null,
                // having
                null,
                // orderBy
                null,
                // limit
                null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PriceInfo info = PriceInfo.fromCursor(cursor);
                    if (info != null) results.add(info);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Logger.log("failed to get price infos: " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) cursor.close();
        }

        Logger.log("get cached price info size: " + results.size());
        return results;
    }

    public ProductInfo getProductInfo(String id, int domainId) {
        ProductInfo result = null;
        Cursor cursor = null;
        try {
            cursor = db.query("product_info",
                null,
                // selection
                "productId = ? AND domainId = ?",
                // selectionArgs
                new String[]{id, String.valueOf(domainId)},
                // groupBy
                null,
                // having
                null,
                // orderBy
                null,
                // limit
                "1");
            if (cursor != null && cursor.moveToFirst()) {
                result = ProductInfo.fromCursor(cursor);
            }
        } catch (Throwable e) {
            Logger.log("failed to get product info: " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Opens the database only once; a later call with db already set does nothing. The file lives
     * in the app cache directory and is opened with a fixed byte key passed to WCDB.
     */
    void initDb() {
        try {
            if (db == null) {
                File cacheDir = context.getCacheDir();
                db = SQLiteDatabase.openOrCreateDatabase(
                    new File(cacheDir, "lpa.db"),
                        "lpa.dcb".getBytes(), null, null);
                if (db != null) {
                    // create tables
                    String sql = AssetReader.readAsset(context, "create_table.sql");
                    // Each open runs every ';'-separated statement of create_table.sql, so those
                    // statements must succeed when the tables already exist; an exception here
                    // skips the upgrade steps below.
                    for (String item : sql.split(";")) {
                        db.execSQL(item);
                        Logger.log("after execute sql: " + item);
                    }
                    // upgrade if needed, up to schema version 1
                    int dbVersion = settings.getDbVersion().get();
                    // Each step reads update_table_N.sql for the next version, runs it if present
                    // and then stores N, so an interrupted run resumes at the first unfinished
                    // step. A stored version of 0 runs update_table_1.sql and saves 1, while a
                    // stored 1 runs nothing.
                    while (dbVersion < 1) {
                        dbVersion++;
                        sql = AssetReader.readAsset(context,
                            String.format("update_table_%d.sql", dbVersion));

                        // A missing or empty upgrade script still advances the stored version.
                        if (!TextUtils.isEmpty(sql)) {
                            for (String item : sql.split(";")) {
                                db.execSQL(item);
                            }

                            Logger.log("db upgraded to version " + dbVersion + ", with sql: " + sql);
                        } else {
                            Logger.log("db upgraded to version " + dbVersion + " without sql");
                        }

                        settings.edit().setDbVersion().put(dbVersion).apply();
                    }
                }
            }
        } catch (Throwable e) {
            Logger.log("Failed to init db: " + e.getLocalizedMessage());
        }
    }

    /**
     * Plain insert with no duplicate check, so two calls for one product and domain store two
     * rows; upsertAlert avoids that.
     */
    public void saveAlert(PriceAlert alert) {
        try {
            db.insert("alert", null, alert.toContentValues());
            Logger.log("price alert saved in local");
        } catch (Throwable e) {
            Logger.log("failed to save alert: " + e.getLocalizedMessage());
        }
    }

    /**
     * Like saveAlert, inserts without checking for an existing row.
     */
    public void savePriceInfo(PriceInfo info) {
        try {
            db.insert("price_info", null, info.toContentValues());
            Logger.log("price info saved in local");
        } catch (Throwable e) {
            Logger.log("failed to save price info: " + e.getLocalizedMessage());
        }
    }

    public void saveProductInfo(ProductInfo info) {
        try {
            db.insert("product_info", null, info.toContentValues());
            Logger.log("product info saved in local");
        } catch (Throwable e) {
            Logger.log("failed to save product info: " + e.getLocalizedMessage());
        }
    }

    /**
     * Looks the alert up first. When getPriceAlert returns null, including when that lookup fails,
     * the alert is inserted; otherwise every row with the same productId and domainId is
     * overwritten with the alert's values.
     */
    public void upsertAlert(PriceAlert alert) {
        try {
            PriceAlert oldAlert = getPriceAlert(alert.getProductId(), alert.getDomainId());
            if (oldAlert == null) {
                saveAlert(alert);
                return;
            }

            db.update("alert",
                alert.toContentValues(),
                // whereClause
                "productId = ? AND domainId = ?",
                // whereArgs
                new String[]{alert.getProductId(), String.valueOf(alert.getDomainId())});
            Logger.log("price alert upserted in local");
        } catch (Throwable e) {
            Logger.log("failed to upsert alert: " + e.getLocalizedMessage());
        }
    }

    /**
     * Same pattern as upsertAlert with type added to the key, so prices for different channels of
     * one product stay in separate rows.
     */
    public void upsertPriceInfo(PriceInfo info) {
        try {
            PriceInfo oldInfo = getPriceInfo(info.getProductId(), info.getDomainId(), info.getType());
            if (oldInfo == null) {
                savePriceInfo(info);
                return;
            }

            db.update("price_info",
                info.toContentValues(),
                // whereClause
                "productId = ? AND domainId = ? AND type = ?",
                // whereArgs
                new String[]{info.getProductId(), String.valueOf(info.getDomainId()), info.getType()});
            Logger.log("price info upserted in local");
        } catch (Throwable e) {
            Logger.log("failed to upsert price info: " + e.getLocalizedMessage());
        }
    }

    /**
     * Same lookup-then-insert-or-update pattern, keyed on productId and domainId.
     */
    public void upsertProductInfo(ProductInfo info) {
        try {
            ProductInfo oldInfo = getProductInfo(info.getProductId(), info.getDomainId());
            if (oldInfo == null) {
                saveProductInfo(info);
                return;
            }

            db.update("product_info",
                info.toContentValues(),
                // whereClause
                "productId = ? AND domainId = ?",
                // whereArgs
                new String[]{info.getProductId(), String.valueOf(info.getDomainId())});
            Logger.log("product info upserted in local");
        } catch (Throwable e) {
            Logger.log("failed to upsert product info: " + e.getLocalizedMessage());
        }
    }
}
