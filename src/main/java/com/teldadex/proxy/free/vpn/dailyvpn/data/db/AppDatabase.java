/*
 * Room database at schema version 1 holding the two ad-event tables; Room's generated subclass
 * implements the abstract accessors, and each accessor hands out the DAO for one table.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.data.db;

import ad.storage.AdDetail;
import ad.storage.AdDetailDao;
import ad.storage.AdFailed;
import ad.storage.AdFailedDao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The ad events waiting for upload: shown or clicked ads (ad_detail) and failed loads (ad_failed).
 */
@Database(entities = {AdDetail.class, AdFailed.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract AdDetailDao adDetailDao();

    public abstract AdFailedDao adFailedDao();
}
