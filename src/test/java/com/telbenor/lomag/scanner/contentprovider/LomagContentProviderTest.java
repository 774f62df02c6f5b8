/*
 * Fills the scanning-history database directly, then reads it back through the app's content
 * provider to check that the provider serves exactly the files, codes, current_type and
 * codes_data_types tables. Each query passes a projection, selection, arguments or sort order, so
 * the checks also show that these reach the underlying query. The last steps show that an unknown
 * path gives no cursor and that insert, update and delete are refused without touching stored
 * rows.
 */
package com.telbenor.lomag.scanner.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import model.Album;
import model.BarcodeCode;
import model.Cell;
import scanner.history.ScanningHistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class LomagContentProviderTest {
    private static final String BASE = "content://com.telbenor.lomag.scanner.provider/";

    @Test
    public void servesTheFourTablesAndNothingElse() {
        ScanningHistoryDatabase db = new ScanningHistoryDatabase(RuntimeEnvironment.getApplication());
        Album album = new Album("first", new Date(1000));
        album.getCodes().add(new BarcodeCode("123"));
        long first = db.saveFile(album);
        db.saveFile(new Album("second", new Date(2000)));
        Cell type = new Cell("Name", 1, 0);
        // Keeps the id that saveCurrentType returns on the cell, so the value row written by
        // insertCode below is tied to the stored type.
        type.setId(db.saveCurrentType(type));
        type.setValue("milk");
        ArrayList<Cell> record = new ArrayList<>();
        record.add(type);
        db.insertCode(first, record);
        db.close();

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The dates are 1000 and 2000 ms, so only the second file passes the 1500 bound.
        Cursor files = resolver.query(Uri.parse(BASE + "files"), new String[] {"file_name"}, "file_date > ?",
                new String[] {"1500"}, null);
        assertEquals(1, files.getCount());
        files.moveToFirst();
        assertEquals("second", files.getString(0));
        // Only the projected column comes back, not the whole row.
        assertEquals(1, files.getColumnCount());

        Cursor codes = resolver.query(Uri.parse(BASE + "codes"), new String[] {"code_value"}, "code_file_id = ?",
                new String[] {String.valueOf(first)}, "code_id");
        // Two codes belong to the first file: the one saved with the album and the one insertCode
        // added. Sorting by code_id puts the album's code first.
        assertEquals(2, codes.getCount());
        codes.moveToFirst();
        assertEquals("123", codes.getString(0));

        Cursor types = resolver.query(Uri.parse(BASE + "current_type"), new String[] {"data_name", "data_unit"},
                null, null, null);
        types.moveToFirst();
        assertEquals("Name", types.getString(0));
        assertEquals(1, types.getInt(1));

        Cursor values = resolver.query(Uri.parse(BASE + "codes_data_types"), new String[] {"codes_data_type_value"},
                null, null, null);
        values.moveToFirst();
        assertEquals("milk", values.getString(0));

        // A path that is none of the four tables gives a null cursor rather than an empty one.
        assertNull(resolver.query(Uri.parse(BASE + "other"), null, null, null, null));
        ContentValues change = new ContentValues();
        change.put("file_name", "changed");
        assertNull(resolver.insert(Uri.parse(BASE + "files"), change));
        // Update and delete report 0 rows, and the query after them still finds both files with
        // their names unchanged.
        assertEquals(0, resolver.update(Uri.parse(BASE + "files"), change, null, null));
        assertEquals(0, resolver.delete(Uri.parse(BASE + "files"), null, null));
        assertEquals(2, resolver.query(Uri.parse(BASE + "files"), null, "file_name <> 'changed'", null, null).getCount());
    }
}
