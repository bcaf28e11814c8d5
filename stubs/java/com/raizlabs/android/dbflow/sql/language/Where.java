package com.raizlabs.android.dbflow.sql.language;

// Stand-in for DBFlow's Where (not on the registry): builds the statement with `?` placeholders,
// binds the values and runs it on the table's database.

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private IProperty[] groupBy;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> groupBy(IProperty... properties) {
        groupBy = properties;
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(from.table);
    }

    private String getQuery(List<Object> args) {
        StringBuilder sql = new StringBuilder(from.head).append(" FROM ").append(adapter().getTableName());
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        if (groupBy != null && groupBy.length > 0) {
            sql.append(" GROUP BY ");
            for (int i = 0; i < groupBy.length; i++) {
                if (i > 0) sql.append(',');
                sql.append(groupBy[i].getQuery());
            }
        }
        return sql.toString();
    }

    private DatabaseStatement compile(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = wrapper.compileStatement(getQuery(args));
        // Values are bound to `?` placeholders here, while DBFlow's own conditions write them into
        // the SQL text as escaped literals.
        for (int i = 0; i < args.size(); i++) {
            Object arg = args.get(i);
            if (arg instanceof Number) statement.bindLong(i + 1, ((Number) arg).longValue());
            else statement.bindStringOrNull(i + 1, String.valueOf(arg));
        }
        return statement;
    }

    private List<T> query(String limit) {
        ModelAdapter<T> adapter = adapter();
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args) + limit;
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(args.get(i));
        }
        List<T> models = new ArrayList<>();
        FlowCursor cursor = adapter.getDatabaseDefinition().getWritableDatabase().rawQuery(sql, values);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public List<T> queryList() {
        return query("");
    }

    public T querySingle() {
        List<T> models = query(" LIMIT 1");
        return models.isEmpty() ? null : models.get(0);
    }

    /** Runs a DELETE. */
    public void execute() {
        DatabaseStatement statement = compile(adapter().getDatabaseDefinition().getWritableDatabase());
        try {
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** For a selectCountOf() query: whether the count is above zero. */
    public boolean hasData(DatabaseWrapper wrapper) {
        DatabaseStatement statement = compile(wrapper);
        try {
            return statement.simpleQueryForLong() > 0;
        } finally {
            statement.close();
        }
    }
}
