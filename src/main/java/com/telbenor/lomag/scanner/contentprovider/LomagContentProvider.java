package com.telbenor.lomag.scanner.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import scanner.history.ScanningHistoryDatabase;

/**
 * Read-only provider over the scanning history database. Delete, insert and update change nothing
 * and report zero rows or a null URI.
 */
public class LomagContentProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;
    private ScanningHistoryDatabase dbHelper;

    static {
        // URIs matching none of the four paths give NO_MATCH, so query returns null for them
        // instead of a cursor.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Codes 1 to 4 must stay in step with the switch in query, which maps each code to the
        // table of the same name.
        uriMatcher.addURI("com.telbenor.lomag.scanner.provider",
                "files",
                1);
        uriMatcher.addURI("com.telbenor.lomag.scanner.provider",
                "codes",
                2);
        uriMatcher.addURI("com.telbenor.lomag.scanner.provider",
                "current_type",
                3);
        uriMatcher.addURI("com.telbenor.lomag.scanner.provider",
                "codes_data_types",
                4);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * A callback method that's invoked when the provider is being started.
     *
     * @see ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        dbHelper = new ScanningHistoryDatabase(getContext());
        return false;
    }

    /**
     * Queries the database.
     *
     * @param uri           the URI to access
     * @param projection    a projection of values that you want to get for each record
     * @param selection the selection criteria for choosing records. This can contain arguments
     *                      that represent values.
     * @param selectionArgs for each argument in the "selectionArgs" string, this method adds a
     *                      fragment to the "selection" string.
     * @param sortOrder     how to sort records
     * @return a cursor of the records
     * @see ContentProvider#query(Uri, String[], String, String[], String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String tableName;
        // The table name is taken only from these four constants and is never copied from the URI
        // text.
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "files";
                break;
            case 2:
                tableName = "codes";
                break;
            case 3:
                tableName = "current_type";
                break;
            case 4:
                tableName = "codes_data_types";
                break;
            default:
                return null;
        }

        queryBuilder.setTables(tableName);
        // Strict mode makes the builder check the caller's selection so it cannot close the WHERE
        // clause and append further SQL.
        queryBuilder.setStrict(true);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Grouping and having are always null. Only projection, selection, its arguments and sort
        // order come from the caller.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Observers of this exact URI are told to re-query when a change is notified on it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
