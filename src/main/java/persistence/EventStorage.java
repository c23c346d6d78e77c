package persistence;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import transport.EventFactory;

public interface EventStorage {
    SQLiteDatabase getDatabase();

    // Up to one configured batch of the context's stored events, oldest first.
    ArrayList<EventRecord> loadBatch(EventFactory context);
}
