/*
 * Migration whose migrate step leaves the SQLite database unchanged.
 */
package com.priterex.android.persistence.migrations;

import android.database.sqlite.SQLiteDatabase;

public class V1Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {
    }
}
