/*
 * One schema step applied to an open database; AbstractCollectionProvider runs these steps in
 * array order.
 */
package com.priterex.android.persistence.migrations;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of the schema: migration N brings the database to version N.
 */
public interface Migration {
    void migrate(SQLiteDatabase db);
}
