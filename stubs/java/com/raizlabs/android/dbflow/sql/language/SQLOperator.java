package com.raizlabs.android.dbflow.sql.language;

// Stand-in for DBFlow's SQLOperator (not on the registry): a condition that writes its SQL with
// `?` placeholders and adds the values to bind.

import java.util.List;

public interface SQLOperator {

    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
