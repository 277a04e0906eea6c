/*
 * Room entity for the ad_detail table. It adds click and show times and a click flag to the
 * inherited base columns, and the insert and delete adapters bind these fields by position.
 */
package ad.storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "ad_detail")
public final class AdDetail extends AdBase {

    /**
     * Timestamp when the ad was clicked.
     */
    @ColumnInfo(name = "click_time")
    public long clickTime;

    /**
     * Timestamp when the ad was shown.
     */
    @ColumnInfo(name = "show_time")
    public long showTime;

    /**
     * Whether the ad was clicked.
     */
    @ColumnInfo(name = "is_click")
    public int isClick;


    /**
     * The output leaves out sessionId and unitId, so rows that differ only in those fields print
     * the same apart from id.
     */
    @Override
    public String toString() {
        return "AdDetail{"
                + "id=" + id
                + ", username='" + username + '\''
                + ", adFormat=" + adFormat
                + ", showEvent=" + showEvent
                + ", clickTime=" + clickTime
                + ", showTime=" + showTime
                + ", isClick=" + isClick
                + ", ts=" + timestamp
                + '}';
    }
}
