/*
 * Deletes ad_detail rows by primary key. createQuery supplies the statement, and bind fills its
 * single placeholder with the entity's id.
 */
package ad.storage;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AdDetailDeleteAdapter extends EntityDeletionOrUpdateAdapter<AdDetail> {
    @Override
    public void bind(SupportSQLiteStatement supportSqLiteStatement, AdDetail pojo) {
        // Only id is read, so the other fields may hold any value without changing which row is
        // deleted.
        supportSqLiteStatement.bindLong(1, pojo.id);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `ad_detail` WHERE `id` = ?";
    }

    public AdDetailDeleteAdapter(RoomDatabase database) {
        super(database);
    }
}
