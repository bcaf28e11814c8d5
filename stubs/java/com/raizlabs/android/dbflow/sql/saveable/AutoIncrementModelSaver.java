package com.raizlabs.android.dbflow.sql.saveable;

// Stand-in for DBFlow's AutoIncrementModelSaver (not on the registry): a model without a key
// yet is inserted without it, and SQLite's new row id is written back into the model.

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelAdapter();
        Number id = adapter.getAutoIncrementingId(model);
        if (id != null && id.longValue() > 0) return super.insert(model, wrapper);
        DatabaseStatement statement = wrapper.compileStatement(adapter.getInsertStatementQuery());
        try {
            adapter.bindToInsertStatement(statement, model, 0);
            long rowId = statement.executeInsert();
            if (rowId > -1) adapter.updateAutoIncrement(model, rowId);
            return rowId;
        } finally {
            statement.close();
        }
    }
}
