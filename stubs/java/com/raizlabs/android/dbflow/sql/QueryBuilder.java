package com.raizlabs.android.dbflow.sql;

// Stand-in for DBFlow's QueryBuilder (not on the registry): quoting of SQL names.

public final class QueryBuilder {

    private QueryBuilder() {
    }

    /** Wraps a name in backticks unless it already is. */
    public static String quoteIfNeeded(String name) {
        // A null name throws here; DBFlow returns null.
        if (name.length() > 1 && name.startsWith("`") && name.endsWith("`")) return name;
        return "`" + name + "`";
    }
}
