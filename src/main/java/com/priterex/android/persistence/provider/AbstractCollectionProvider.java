/*
 * Serves one SQLite table through a ContentProvider, with a subclass passing in the database name,
 * authority, table, columns and broadcast details. Every call first classifies the URI through
 * uriMatcher. where and args then turn a row URI into a selection bound to that id, and every
 * successful change goes through changed. DatabaseHelper creates the table when the database is
 * first opened and then runs the steps in MIGRATIONS in order.
 */
package com.priterex.android.persistence.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.priterex.android.persistence.migrations.Migration;
import com.priterex.android.persistence.migrations.V1Migration;

/**
 * Serves one table as a collection (content://authority/collection) and its rows
 * (content://authority/collection/#). Every change notifies the URI's observers and, when
 * broadcastChanges is set, sends the update action with the row id (or -1) under idName.
 */
public abstract class AbstractCollectionProvider extends ContentProvider {

    /**
     * Codes that uriMatcher returns for the bare collection path and for that path followed by a
     * numeric row id.
     */
    private static final int COLLECTION = 1;
    private static final int ITEM = 2;
    /** Migration N brings the database to version N. */
    private static final Migration[] MIGRATIONS = {new V1Migration()};

    private final String dataBase;
    private final String authority;
    private final String tableName;
    private final String updateIntent;
    private final String idName;
    private final String idColumn;
    private final Uri contentUri;
    private final boolean broadcastChanges;
    private final String[] columns;
    /**
     * Filled in the constructor, so both patterns exist before any call reaches match.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private String defaultSortOrder;
    /**
     * Set in onCreate; query, insert, update and delete all open their database through it.
     */
    private SQLiteOpenHelper helper;

    public AbstractCollectionProvider(String dataBase, String authority, String collectionName,
            String tableName, String updateIntent, String idName, String idColumn,
            Uri contentUri, boolean broadcastChanges, String[] columns) {
        this.dataBase = dataBase;
        this.authority = authority;
        this.tableName = tableName;
        this.updateIntent = updateIntent;
        this.idName = idName;
        this.idColumn = idColumn;
        this.contentUri = contentUri;
        this.broadcastChanges = broadcastChanges;
        this.columns = columns;
        // The # wildcard matches only numeric segments, so collection/abc is unknown and match
        // throws.
        uriMatcher.addURI(authority, collectionName, COLLECTION);
        uriMatcher.addURI(authority, collectionName + "/#", ITEM);
    }

    protected void setDefaultSortOrder(String defaultSortOrder) {
        this.defaultSortOrder = defaultSortOrder;
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Example: authority a.b and table notes give vnd.android.cursor.item/vnd.a.b.notes for a
        // row URI; an unknown URI throws from match.
        String kind = match(uri) == ITEM ? "vnd.android.cursor.item" : "vnd.android.cursor.dir";
        return kind + "/vnd." + authority + "." + tableName;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // An empty sortOrder falls back to defaultSortOrder, which stays null, meaning no
        // ordering, until setDefaultSortOrder is called.
        Cursor cursor = helper.getReadableDatabase().query(tableName, projection,
                where(uri, selection), args(uri, selectionArgs), null, null,
                TextUtils.isEmpty(sortOrder) ? defaultSortOrder : sortOrder);
        // Registering the URI lets notifyChange in changed reach the observers of this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != COLLECTION) {
            throw new IllegalArgumentException("Insert needs the collection URI: " + uri);
        }
        // insertOrThrow raises an SQLException rather than returning -1, so a row URI is built
        // only for a real id.
        long id = helper.getWritableDatabase().insertOrThrow(tableName, null, values);
        // The new row's URI is built from contentUri, not from the incoming URI.
        Uri row = ContentUris.withAppendedId(contentUri, id);
        changed(row);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(tableName, values,
                where(uri, selection), args(uri, selectionArgs));
        // A zero count sends neither a notification nor a broadcast.
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(tableName,
                where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    private int match(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** On a row URI the selection is narrowed to that row, its id given as the first argument. */
    private String where(Uri uri, String selection) {
        if (match(uri) == COLLECTION) {
            return selection;
        }
        // Example: with idColumn _id, row URI .../7 and selection x = ? give _id = ? AND (x = ?).
        // The parentheses keep an OR in the caller's selection from escaping the id test.
        String byId = idColumn + " = ?";
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        if (match(uri) == COLLECTION) {
            return selectionArgs;
        }
        // Arguments follow the order of where: the row id from the last path segment comes first,
        // then the caller's arguments, so .../7 with {a} gives {7, a}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void changed(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
        if (broadcastChanges) {
            // Row URIs send their id in the broadcast; collection URIs send -1.
            long id = match(uri) == ITEM ? ContentUris.parseId(uri) : -1;
            context.sendBroadcast(new Intent(updateIntent).putExtra(idName, id));
        }
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The schema version equals the number of migrations, so appending a Migration raises
            // the version and triggers onUpgrade on existing databases.
            super(context, dataBase, null, MIGRATIONS.length);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The id column is always declared first as the autoincrement key. The loop skips it
            // in columns so it is never declared twice, and the other columns are added without
            // types.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName + " (" + idColumn
                    + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : columns) {
                if (!column.equals(idColumn)) {
                    sql.append(", ").append(column);
                }
            }
            db.execSQL(sql.append(")").toString());
            // A new database gets the table and then every migration, counted up from version 0.
            onUpgrade(db, 0, MIGRATIONS.length);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs the migrations after oldVersion up to newVersion; going from 1 to 3 calls
            // MIGRATIONS[1] and then MIGRATIONS[2].
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                MIGRATIONS[version - 1].migrate(db);
            }
        }
    }
}
