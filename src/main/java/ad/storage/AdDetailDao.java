package ad.storage;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.ArrayList;

@Dao
public interface AdDetailDao {

    @Query("SELECT * FROM ad_detail WHERE ts>=:ts ORDER BY id LIMIT :limit")
    ArrayList findFrom(long ts);

    @Query("SELECT * FROM ad_detail WHERE ts<:ts LIMIT :limit")
    ArrayList findBefore(long ts);

    @Insert
    void insert(AdDetail detail);

    @Delete
    void delete(AdDetail... detail);
}
