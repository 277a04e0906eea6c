/*
 * Room queries for reading, adding and removing ad_failed rows.
 */
package ad.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AdFailedDao {

    /**
     * Returns rows with ts at or above the cutoff, in id order, capped at limit.
     */
    @Query("SELECT * FROM ad_failed WHERE ts>=:ts ORDER BY id LIMIT :limit")
    List<AdFailed> findFrom(long ts, int limit);

    /**
     * There is no ORDER BY, so SQLite decides which matching rows fill the limit.
     */
    @Query("SELECT * FROM ad_failed WHERE ts<:ts LIMIT :limit")
    List<AdFailed> findBefore(long ts, int limit);

    @Insert
    void insert(AdFailed failed);

    /**
     * Each entity is matched by its primary key only.
     */
    @Delete
    void delete(AdFailed... ads);
}
