/*
 * Keeps the database in a volatile static field, so assignments are seen across threads. Holder
 * creates the single instance on first use.
 */
package ad.storage;

import com.teldadex.proxy.free.vpn.dailyvpn.data.db.AppDatabase;

public final class DatabaseHolder {
    public static volatile AppDatabase database;

    public static final class Holder {
        public static final DatabaseHolder INSTANCE = new DatabaseHolder();
    }
}
