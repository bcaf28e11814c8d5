package com.raizlabs.android.dbflow.config;

// Stand-in for DBFlow's DatabaseDefinition (not on the registry): one SQLite database (name and
// version from the @Database class) whose tables are made by their adapters' creation queries.

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDefinition {

    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private final SQLiteOpenHelper helper;

    DatabaseDefinition(Context context, Class<?> databaseClass) {
        Database database = databaseClass.getAnnotation(Database.class);
        if (database == null) throw new IllegalArgumentException(databaseClass + " is not a @Database");
        helper = new SQLiteOpenHelper(context, databaseClass.getSimpleName(), null, database.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Creation queries are IF NOT EXISTS: tables new in this version are added.
                createTables(db);
            }
        };
    }

    synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
    }

    /**
     * Only adapters added before the first open get tables; DBFlow creates every table of the
     * database at once.
     */
    private synchronized void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : modelAdapters) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(helper.getWritableDatabase());
    }
}
