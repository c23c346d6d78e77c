/*
 * Stores queued transport events in SQLite: the constructor creates four tables, loadEvents reads
 * the events for one transport context, recordDrop keeps per-source drop counters, and
 * runCriticalSection wraps work in a transaction. A context is matched on backend name, priority
 * ordinal and Base64 extras, so those encodings must match how the rows were written. loadEvents
 * reads through the db it is given, not the stored database.
 */
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;

import metrics.Reason;
import sync.Listener;
import synchronization.SyncGuard;
import transport.Event;
import transport.EventFactory;

public final class EventStore implements EventStorage, SyncGuard {
    public final StoreConfig config;
    private final SQLiteDatabase database;

    public EventStore(SQLiteDatabase database, StoreConfig config) {
        this.database = database;
        this.config = config;
        // Priority and drop reason are stored as enum ordinals; extras as Base64 text (NO_WRAP).
        for (String table : new String[]{
                "transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)",
                "events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT, payload BLOB)",
                "event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)",
                "log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL)"}) {
            // IF NOT EXISTS lets the constructor run against an existing file without error or
            // data loss.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public ArrayList<EventRecord> loadEvents(SQLiteDatabase db, EventFactory context, int limit) {
        ArrayList<EventRecord> records = new ArrayList<>();
        String priority = String.valueOf(context.priority.ordinal());
        // SQL = NULL is never true, so null extras use IS NULL and drop that argument, which keeps
        // three or four values aligned with the placeholders.
        String[] args = context.extras == null
                ? new String[]{context.backendName, priority, String.valueOf(limit)}
                : new String[]{context.backendName, priority, Base64.encodeToString(context.extras, Base64.NO_WRAP), String.valueOf(limit)};
        // Rows come back in ascending _id order; for example, limit 2 over ids 4, 9 and 12 returns
        // 4 and 9.
        Cursor cursor = db.rawQuery("SELECT e._id, e.transport_name, e.payload FROM events AS e, transport_contexts AS t"
                + " WHERE e.context_id = t._id AND t.backend_name = ? AND t.priority = ? AND t.extras "
                + (context.extras == null ? "IS NULL" : "= ?") + " ORDER BY e._id LIMIT ?", args);
        try {
            while (cursor.moveToNext()) {
                // Metadata is not read here, so each Event gets a new empty map.
                records.add(new EventRecord(cursor.getLong(0), context, new Event(cursor.getString(1), cursor.getBlob(2), new HashMap<>())));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Joins ids into a parenthesized list. A length above 1 means an id is already in, so a comma
     * goes first; for example, 3, 7 and 9 give "(3,7,9)" and no ids give "()".
     */
    public static String toIdList(Iterable<?> ids) {
        StringBuilder builder = new StringBuilder("(");
        for (Object id : ids) {
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.append(')').toString();
    }

    public void recordDrop(long count, Reason reason, String logSource) {
        SQLiteStatement update = database.compileStatement(
                "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?");
        update.bindLong(1, count);
        update.bindString(2, logSource);
        update.bindLong(3, reason.ordinal());
        // The counter is updated first. Zero changed rows means there is no row yet for that
        // source and reason, so one is inserted; for example, dropping 5 and then 2 leaves 7.
        if (update.executeUpdateDelete() == 0) {
            database.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[]{logSource, reason.ordinal(), count});
        }
    }

    @Override
    public Object runCriticalSection(Listener section) {
        database.beginTransaction();
        try {
            Object result = section.runTask();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
