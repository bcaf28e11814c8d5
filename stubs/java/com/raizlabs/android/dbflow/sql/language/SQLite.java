package com.raizlabs.android.dbflow.sql.language;

// Stand-in for DBFlow's SQLite query entry point (not on the registry).

public final class SQLite {

    private SQLite() {
    }

    public static Select select() {
        return new Select("SELECT *");
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    public static Delete delete() {
        return new Delete();
    }
}
