package com.raizlabs.android.dbflow.structure.database;

// Stand-in for DBFlow's DatabaseStatement (not on the registry): a compiled SQLite statement.

import android.database.sqlite.SQLiteStatement;

/**
 * This is a concrete class over SQLiteStatement, while DBFlow's DatabaseStatement is an interface.
 */
public class DatabaseStatement {

    private final SQLiteStatement statement;

    DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindStringOrNull(int index, String value) {
        if (value == null) statement.bindNull(index);
        else statement.bindString(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public void close() {
        statement.close();
    }
}
