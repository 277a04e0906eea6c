/*
 * Serves several callers through one class. As a notification configurer it sets the text and the
 * title. As an EventStore operation it loads a batch of events with their metadata. As a component
 * factory it builds Firebase components, and as a dispatcher task it runs uploader work.
 * clearAdSlot resets an ad cache entry. Only create and execute switch on kind; configure, apply
 * and clearAdSlot read first and second the same way whatever kind holds. EventStore.find builds
 * kind 3 and applies it to a readable database.
 */
package persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;

import androidx.core.app.NotificationCompat;

import app.ads2.InterstitialAdManager;
import app.model.Priority;
import app.runtime.Event;
import app.runtime.Request;
import app.scheduling.Dispatcher;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import logging.DroppedEvent;


import upload.Uploader;

/**
 * Multi-purpose holder. Which interface method is called decides how first and second are cast,
 * and kind picks the branch in create() and execute(). Each kind must be built with matching
 * argument types, or a cast throws ClassCastException.
 */
public final class MultiPurposeTask implements DailyVpnService.NotificationConfigurer,
        ComponentFactory, Dispatcher.Task, EventStore.Operation {

    /**
     * Branch selector, read only by create and execute.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiPurposeTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void configure(NotificationCompat.Builder builder) {
        // first is the content text and second the title; both must be Strings.
        String text = (String) this.first;
        String contentTitle = (String) this.second;
        builder.setContentText(text).setContentTitle(contentTitle);
    }

    @Override
    public final Object apply(Object obj) {
        // first must be the EventStore and second the running Event, whose backend is used for
        // every query.
        EventStore store = (EventStore) this.first;
        Event runningEvent = (Event) this.second;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        StoreConfig config = store.config;
        // The running event's own priority is loaded first, with the full batch size. Other
        // priorities only fill whatever room is left.
        ArrayList arrayList = store.loadEvents(db, runningEvent, config.loadBatchSize());
        // The order of Priority.values() decides which other priority fills the spare room first.
        for (Priority priority : Priority.values()) {
            if (priority != runningEvent.priority) {
                // With a batch size of 200 and 150 already loaded, the next priority gets 50. At 0
                // the loop stops early.
                int size = config.loadBatchSize() - arrayList.size();
                if (size <= 0) {
                    break;
                }
                // loadEvents matches on the passed event's backend and priority and sets that
                // event as each record's target.
                arrayList.addAll(store.loadEvents(db, runningEvent.withPriority(priority), size));
            }
        }
        // Maps each event id to the set of its metadata pairs.
        HashMap hashMap = new HashMap();
        // The ids are numeric longs, so they are written straight into the clause, for example
        // "event_id IN (1,2,3)".
        StringBuilder sb = new StringBuilder("event_id IN (");
        // Ids are joined by commas with no trailing comma. With no events the clause becomes
        // "event_id IN ()", which SQLite treats as matching nothing.
        for (int i = 0; i < arrayList.size(); i++) {
            sb.append(((StoredEvent) arrayList.get(i)).getId());
            if (i < arrayList.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        // An event can have several name/value rows. They are grouped per event id, and identical
        // pairs collapse in the set.
        Cursor query = db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                // The key is boxed to Long on both get and put, so the lookups match.
                Set set = (Set) hashMap.get(Long.valueOf(eventId));
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(Long.valueOf(eventId), set);
                }
                // A null value column is kept as a null value in the pair.
                set.add(new EventStore.Metadata(query.getString(1), query.getString(2)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            query.close();
        }
        // Events that have metadata are replaced in place with a record whose request carries
        // those entries. Other events are returned unchanged, and list order is kept.
        ListIterator listIterator = arrayList.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = (StoredEvent) listIterator.next();
            if (hashMap.containsKey(Long.valueOf(storedEvent.getId()))) {
                // The builder starts from the stored request, so the payload carries over and the
                // metadata is added to it.
                Request.Builder requestBuilder = storedEvent.getRequest().toBuilder();
                for (EventStore.Metadata metadata : (Set<EventStore.Metadata>) hashMap.get(Long.valueOf(storedEvent.getId()))) {
                    requestBuilder.addMetadata(metadata.name, metadata.value);
                }
                listIterator.set(new StoredEventRecord(storedEvent.getId(), storedEvent.getTarget(), requestBuilder.build()));
            }
        }
        // Returns the same list that loadEvents created, now holding the rebuilt records.
        return arrayList;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Kind 2 builds the library version of first from the context. Every other kind runs the
        // definition's factory inside a trace section named by first.
        switch (this.kind) {
            case 2: {
                String name = (String) this.first;
                // second must be a version extractor over Context; the component is built through
                // the factory of the library version component.
                return LibraryVersionComponent.fromContext(name,
                        (LibraryVersionComponent.VersionExtractor<Context>) this.second).getFactory().create(container);
            }
            default: {
                String name = (String) this.first;
                Component definition = (Component) this.second;
                try {
                    // beginSection and endSection must pair on the same thread, so the finally
                    // block ends the section even if the factory throws.
                    Trace.beginSection(name);
                    return definition.getFactory().create(container);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    /**
     * Clears this ad unit's cache slot. Only when outcome is 1 and config "c4" is true does it reload
     * every unit with no cached ad, this one included. "c4" must hold a Boolean for the unboxing
     * to work.
     */
    public void clearAdSlot(int outcome) {
        // first must be the InterstitialAdManager and second the ad unit id whose slot is cleared.
        InterstitialAdManager interstitialAdManager = (InterstitialAdManager) this.first;
        String adUnitId = (String) this.second;
        HashMap hashMap = interstitialAdManager.cachedAds;
        // The slot is set to null rather than removed, and the reload check below treats a null
        // entry and a missing key alike.
        hashMap.put(adUnitId, null);
        // Any outcome other than 1 skips the config lookup because of short-circuit evaluation.
        // With units A and B, clearing A while B holds an ad reloads only A.
        if (outcome == 1 && ((Boolean) interstitialAdManager.adInfoMgr.getConfigValue("c4")).booleanValue()) {
            for (String otherId : interstitialAdManager.adInfoIds) {
                if (hashMap.get(otherId) == null) {
                    interstitialAdManager.loadAd(interstitialAdManager.context, otherId);
                }
            }
        }
    }

    @Override
    public final Object execute() {
        // Kind 4 looks the event up, and kind 5 removes the stored events. Every other kind records
        // drop counts.
        switch (this.kind) {
            case 4: {
                // The lookup's result is what execute returns; kind 5 and the default kind return
                // null.
                Uploader uploader = (Uploader) this.first;
                Event event = (Event) this.second;
                return uploader.store.find(event);
            }
            case 5: {
                Uploader uploader = (Uploader) this.first;
                // second must be an Iterable of the stored events to remove.
                Iterable storedEvents = (Iterable) this.second;
                uploader.store.removeEvents(storedEvents);
                return null;
            }
            default: {
                Uploader uploader = (Uploader) this.first;
                HashMap hashMap = (HashMap) this.second;
                Set<Map.Entry> entrySet = hashMap.entrySet();
                // An empty map records nothing, and each value must be a non-null Integer for the
                // unboxing.
                for (Map.Entry entry : entrySet) {
                    // Each entry maps a string key to an Integer count of events dropped for
                    // INVALID_PAYLOD.
                    uploader.metrics.recordDropped(((Integer) entry.getValue()).intValue(), DroppedEvent.Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
            }
        }
    }
}
