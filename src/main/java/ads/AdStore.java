/*
 * getInstance opens the database on the first call and always returns the one shared AdStore.
 * Later calls ignore their context. getDatabase returns whatever DatabaseHolder has, so it gives
 * null before any getInstance call.
 */
package ads;

import android.content.Context;

import ad.storage.DatabaseHolder;

import androidx.room.Room;

import com.teldadex.proxy.free.vpn.dailyvpn.data.db.AppDatabase;

/**
 * The ad event store: opens the app's Room database once (kept in DatabaseHolder) and hands it out.
 */
public final class AdStore {
    private static final AdStore INSTANCE = new AdStore();

    public static AdStore getInstance(Context context) {
        if (DatabaseHolder.database == null) {
            // Checked again under the lock, so two first callers that both saw null still build
            // only one database.
            synchronized (DatabaseHolder.class) {
                if (DatabaseHolder.database == null) {
                    // The application context is used, so the database holds no reference to an
                    // activity.
                    DatabaseHolder.database = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "ad_events.db").build();
                }
            }
        }
        return INSTANCE;
    }

    public AppDatabase getDatabase() {
        return DatabaseHolder.database;
    }
}
