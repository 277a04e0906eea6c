/*
 * Deletes ad_failed rows by primary key. bind fills the single placeholder that createQuery
 * declares.
 */
package ad.storage;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AdFailedDeleteAdapter extends EntityDeletionOrUpdateAdapter<AdFailed> {
    @Override
    public void bind(SupportSQLiteStatement supportSqLiteStatement, AdFailed pojo) {
        // Only id is read, so the other fields do not affect which row is removed.
        supportSqLiteStatement.bindLong(1, pojo.id);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `ad_failed` WHERE `id` = ?";
    }

    public AdFailedDeleteAdapter(RoomDatabase database) {
        super(database);
    }
}
