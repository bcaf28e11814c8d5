package com.raizlabs.android.dbflow.annotation;

// Stand-in for DBFlow's @Table (not on the registry): names the database a model's table lives
// in; the table's adapter is the class <Model>_Table beside the model.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();
}
