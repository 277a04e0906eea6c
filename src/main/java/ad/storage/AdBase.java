/*
 * Shared columns for the ad tables. Room maps these public fields into the table of each entity
 * subclass, because this class has no @Entity of its own.
 */
package ad.storage;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

public class AdBase implements AdRecord {

    /**
     * When this is left at 0, the insert adapters turn it into NULL so that SQLite assigns the
     * next id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "session_id")
    public String sessionId;

    @ColumnInfo(name = "unit_id")
    public String unitId;

    @ColumnInfo(name = "username")
    public String username;

    @ColumnInfo(name = "ad_format")
    public int adFormat;

    @ColumnInfo(name = "show_event")
    public int showEvent;

    @ColumnInfo(name = "ts")
    public long timestamp;
}
