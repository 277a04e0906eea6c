/*
 * Room queries for reading, adding and removing ad_detail rows.
 */
package ad.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AdDetailDao {

    /**
     * Returns rows with ts at or above the cutoff, in id order, and at most limit of them.
     */
    @Query("SELECT * FROM ad_detail WHERE ts>=:ts ORDER BY id LIMIT :limit")
    List<AdDetail> findFrom(long ts, int limit);

    /**
     * There is no ORDER BY here, so when more than limit rows match, SQLite chooses which ones
     * come back.
     */
    @Query("SELECT * FROM ad_detail WHERE ts<:ts LIMIT :limit")
    List<AdDetail> findBefore(long ts, int limit);

    @Insert
    void insert(AdDetail detail);

    /**
     * Each entity is matched by its primary key only.
     */
    @Delete
    void delete(AdDetail... detail);
}
