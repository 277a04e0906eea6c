/*
 * Writes one AdDetail into ad_detail. createQuery lists the columns and bind fills the ten
 * placeholders in that same order, subclass fields first and then the base fields. Bind positions
 * must stay in step with the column list, or values land in the wrong columns.
 */
package ad.storage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AdDetailInsertAdapter extends EntityInsertionAdapter<AdDetail> {
    @Override
    public void bind(SupportSQLiteStatement supportSqLiteStatement, AdDetail pojo) {
        AdDetail adDetail = pojo;
        supportSqLiteStatement.bindLong(1, adDetail.clickTime);
        supportSqLiteStatement.bindLong(2, adDetail.showTime);
        supportSqLiteStatement.bindLong(3, (long) adDetail.isClick);
        // id goes to the nullif placeholder. A value of 0 becomes NULL, so SQLite picks a new id.
        // Any other value, such as 7, is stored as 7, and a clash with an existing row aborts the
        // insert.
        supportSqLiteStatement.bindLong(4, adDetail.id);
        String str = adDetail.sessionId;
        // A null string is bound as SQL NULL through bindNull rather than through bindString.
        if (str == null) {
            supportSqLiteStatement.bindNull(5);
        } else {
            supportSqLiteStatement.bindString(5, str);
        }
        String str2 = adDetail.unitId;
        if (str2 == null) {
            supportSqLiteStatement.bindNull(6);
        } else {
            supportSqLiteStatement.bindString(6, str2);
        }
        String str3 = adDetail.username;
        if (str3 == null) {
            supportSqLiteStatement.bindNull(7);
        } else {
            supportSqLiteStatement.bindString(7, str3);
        }
        supportSqLiteStatement.bindLong(8, (long) adDetail.adFormat);
        supportSqLiteStatement.bindLong(9, (long) adDetail.showEvent);
        // Position 10 is the last placeholder and matches ts, the final column in the list.
        supportSqLiteStatement.bindLong(10, adDetail.timestamp);
    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `ad_detail` (`click_time`,`show_time`,`is_click`,`id`,`session_id`,`unit_id`,`username`,`ad_format`,`show_event`,`ts`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
    }

    public AdDetailInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
