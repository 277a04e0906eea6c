/*
 * Stores each event as one row in events plus one row per metadata entry in event_metadata, linked
 * by event_id, and keeps running drop counts keyed by source and reason. persist writes those
 * rows, loadEvents and find read batches back, and removeEvents deletes them once sent. As a
 * Dispatcher, submit runs a task inside one transaction. SQLiteOpenHelper caches the opened
 * database, so every method works on the same connection.
 */
package persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.priority.PriorityMapping;
import app.queue.EventQueue;
import app.runtime.Event;
import app.runtime.Request;
import app.scheduling.Dispatcher;
import logging.DroppedEvent;

/**
 * SQLite store of transport events and their metadata, with the counts of dropped events. Tasks
 * submitted to it run in one transaction.
 */
public final class EventStore extends SQLiteOpenHelper implements EventQueue, Dispatcher {
    public final StoreConfig config;

    /** name null keeps the database in memory. */
    public EventStore(Context context, String name, StoreConfig config) {
        // Version 1 with no cursor factory; onCreate runs only when the database is first created.
        super(context, name, null, 1);
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and insert returns it.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " priority INTEGER NOT NULL, payload TEXT)");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL,"
                + " name TEXT NOT NULL, value TEXT)");
        // The composite primary key allows a single counter row for each source and reason pair,
        // which recordDropped relies on.
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason TEXT NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public long persist(Event event, Request request) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("backend_name", event.backendName);
        // Priority is stored as its mapped integer, so loadEvents must query with the same
        // mapping.
        values.put("priority", PriorityMapping.toValue(event.priority));
        values.put("payload", request.payload);
        // The new row's id links the metadata rows below and is returned to the caller.
        long id = db.insert("events", null, values);
        for (Map.Entry<String, String> entry : request.metadata.entrySet()) {
            ContentValues row = new ContentValues();
            row.put("event_id", id);
            row.put("name", entry.getKey());
            row.put("value", entry.getValue());
            db.insert("event_metadata", null, row);
        }
        return id;
    }

    @Override
    public Object submit(Task task) {
        SQLiteDatabase db = getWritableDatabase();
        // If execute throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every write the task made.
        db.beginTransaction();
        try {
            Object result = task.execute();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Oldest first, at most limit events of the event's backend and priority, without metadata. */
    public ArrayList<StoredEvent> loadEvents(SQLiteDatabase db, Event event, int limit) {
        ArrayList<StoredEvent> result = new ArrayList<>();
        // limit becomes the SQL LIMIT. Each record gets the queried event as its target and an
        // empty metadata map, which find fills in later.
        Cursor cursor = db.query("events", new String[]{"_id", "payload"},
                "backend_name = ? AND priority = ?",
                new String[]{event.backendName, String.valueOf(PriorityMapping.toValue(event.priority))},
                null, null, "_id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                result.add(new StoredEventRecord(cursor.getLong(0), event,
                        new Request(cursor.getString(1), new LinkedHashMap<>())));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** One batch for the event's backend, its own priority first, each event with its metadata. */
    public Object find(Event event) {
        // Kind 3 is only a label here; apply reads the store and the event from the task whatever
        // its kind.
        return new MultiPurposeTask(3, this, event).apply(getReadableDatabase());
    }

    /** Removes the given events, once sent, with their metadata. */
    public void removeEvents(Iterable<StoredEvent> events) {
        SQLiteDatabase db = getWritableDatabase();
        for (StoredEvent stored : events) {
            String[] id = {String.valueOf(stored.getId())};
            db.delete("event_metadata", "event_id = ?", id);
            db.delete("events", "_id = ?", id);
        }
    }

    public void recordDropped(int count, DroppedEvent.Reason reason, String source) {
        SQLiteDatabase db = getWritableDatabase();
        // The reason is stored under its enum name, for example INVALID_PAYLOD.
        String[] key = {source, reason.name()};
        // The ignored insert creates a zero counter only when the pair is new, and the update then
        // adds count. Recording 3 and then 2 for one pair leaves 5.
        db.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", key);
        db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ?"
                + " WHERE log_source = ? AND reason = ?", new Object[]{count, source, reason.name()});
    }

    /** Work done against the database given to apply; MultiPurposeTask's load kind is one. */
    public interface Operation {
        Object apply(Object db);
    }

    /**
     * Value object for one metadata pair, used as a HashSet element when metadata is grouped per
     * event.
     */
    public static final class Metadata {
        public final String name;
        public final String value;

        public Metadata(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            // value is compared with Objects.equals because its column may be null, while name is
            // NOT NULL.
            return other instanceof Metadata && name.equals(((Metadata) other).name)
                    && Objects.equals(value, ((Metadata) other).value);
        }

        @Override
        public int hashCode() {
            return name.hashCode() * 31 + Objects.hashCode(value);
        }
    }
}
