package com.raizlabs.android.dbflow.sql.language.property;

// Stand-in for DBFlow's IProperty (not on the registry): a column as it appears in SQL.

public interface IProperty {

    /** The quoted column name. */
    String getQuery();
}
