package com.raizlabs.android.dbflow.sql.language;

// Stand-in for DBFlow's Select (not on the registry): SELECT * or SELECT COUNT(*).

public class Select {

    private final String head;

    Select(String head) {
        this.head = head;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(head, table);
    }
}
