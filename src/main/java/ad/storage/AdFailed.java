/*
 * Room entity for the ad_failed table. It adds an error code and a failure time to the inherited
 * base columns.
 */
package ad.storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "ad_failed")
public final class AdFailed extends AdBase {

    /**
     * Code describing the reason why the ad failed.
     */
    @ColumnInfo(name = "error_code")
    public int errorCode;

    /**
     * Time when the ad failed.
     */
    @ColumnInfo(name = "failed_time")
    public long failedTime;

    /**
     * The output leaves out sessionId and unitId, so those fields are not visible in log output.
     */
    @Override
    public String toString() {
        return "AdFailed{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", errorCode=" + errorCode +
                ", adFormat=" + adFormat +
                ", showEvent=" + showEvent +
                ", failedTime=" + failedTime +
                ", ts=" + timestamp +
                '}';
    }
}
