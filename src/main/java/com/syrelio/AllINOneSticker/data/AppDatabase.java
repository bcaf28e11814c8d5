/*
 * Declares the DBFlow database definition, named and versioned by the constants below.
 */
package com.syrelio.AllINOneSticker.data;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(
		version = AppDatabase.VERSION
)
public class AppDatabase {

	public static final String NAME = "AppDatabase";

	public static final int VERSION = 2;
}
