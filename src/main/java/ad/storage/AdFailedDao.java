package ad.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import java.util.ArrayList;

@Dao
public interface AdFailedDao {

    @Query("SELECT * FROM ad_failed WHERE ts>=:ts ORDER BY id LIMIT :limit")
    ArrayList findFrom(long ts);

    @Query("SELECT * FROM ad_failed WHERE ts<:ts LIMIT :limit")
    ArrayList findBefore(long ts);

    @Delete
    void delete(AdFailed... ads);
}
