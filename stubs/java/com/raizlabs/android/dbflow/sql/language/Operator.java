package com.raizlabs.android.dbflow.sql.language;

// Stand-in for DBFlow's Operator (not on the registry): column = value, the value bound as `?`.

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        if (value == null) {
            // "= NULL" never matches, and a null cannot be bound as a query argument.
            sql.append(column).append(" IS NULL");
        } else {
            sql.append(column).append("=?");
            args.add(value);
        }
    }
}
