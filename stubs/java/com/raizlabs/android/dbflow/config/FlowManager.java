package com.raizlabs.android.dbflow.config;

// Stand-in for DBFlow's FlowManager (not on the registry): finds each model's adapter
// (<Model>_Table) and the database named by the model's @Table, opening it on first use.

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {

    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        // A new init (a new application) starts from fresh definitions bound to its context.
        context = config.getContext();
        databases.clear();
        adapters.clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter != null) return adapter;
        if (context == null) throw new IllegalStateException("FlowManager.init() was not called");
        Table annotation = table.getAnnotation(Table.class);
        if (annotation == null) throw new IllegalArgumentException(table + " is not a @Table model");
        DatabaseDefinition database = databases.get(annotation.database());
        if (database == null) {
            database = new DatabaseDefinition(context, annotation.database());
            databases.put(annotation.database(), database);
        }
        try {
            // Adapters are found by name on first use; DBFlow instead registers them all from its
            // generated holder at init.
            adapter = (ModelAdapter<T>) Class.forName(table.getName() + "_Table", true, table.getClassLoader())
                    .getConstructor(DatabaseDefinition.class).newInstance(database);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No adapter " + table.getName() + "_Table", e);
        }
        database.addModelAdapter(adapter);
        adapters.put(table, adapter);
        return adapter;
    }
}
