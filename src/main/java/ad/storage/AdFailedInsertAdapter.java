/*
 * Writes one AdFailed into ad_failed. bind fills the nine placeholders in the same order as the
 * column list in createQuery: errorCode and failedTime first, then the base fields. Changing
 * either list without the other puts values in the wrong columns.
 */
package ad.storage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AdFailedInsertAdapter extends EntityInsertionAdapter<AdFailed> {
    @Override
    public void bind(SupportSQLiteStatement supportSqLiteStatement, AdFailed pojo) {
        AdFailed adFailed = pojo;
        supportSqLiteStatement.bindLong(1, adFailed.errorCode);
        supportSqLiteStatement.bindLong(2, adFailed.failedTime);
        // id passes through nullif. A value of 0 becomes NULL and gets a generated id, while a
        // nonzero id is stored as given, and an existing one aborts the insert.
        supportSqLiteStatement.bindLong(3, adFailed.id);
        String str = adFailed.sessionId;
        // A null string is stored as SQL NULL.
        if (str == null) {
            supportSqLiteStatement.bindNull(4);
        } else {
            supportSqLiteStatement.bindString(4, str);
        }
        String str2 = adFailed.unitId;
        if (str2 == null) {
            supportSqLiteStatement.bindNull(5);
        } else {
            supportSqLiteStatement.bindString(5, str2);
        }
        String str3 = adFailed.username;
        if (str3 == null) {
            supportSqLiteStatement.bindNull(6);
        } else {
            supportSqLiteStatement.bindString(6, str3);
        }
        supportSqLiteStatement.bindLong(7, (long) adFailed.adFormat);
        supportSqLiteStatement.bindLong(8, (long) adFailed.showEvent);
        supportSqLiteStatement.bindLong(9, adFailed.timestamp);
    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `ad_failed` (`error_code`,`failed_time`,`id`,`session_id`,`unit_id`,`username`,`ad_format`,`show_event`,`ts`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?)";
    }

    public AdFailedInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
