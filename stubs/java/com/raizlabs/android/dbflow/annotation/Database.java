package com.raizlabs.android.dbflow.annotation;

// Stand-in for DBFlow's @Database (not on the registry): marks a database class; its simple
// name is the database file name.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Database {
    int version();
}
