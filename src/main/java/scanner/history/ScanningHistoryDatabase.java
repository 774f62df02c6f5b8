/*
 * Stores groups of scanned codes ("files") in a local SQLite database, together with user-defined
 * data types and the per-code values of those types. Schema: the files table holds a name and a
 * millisecond date. Each codes row points to a file and may carry a count, price, currency or
 * serial. Each current_type row is a type definition with a display flag. The codes_data_types
 * table links a code to a current_type row with a value. Most public methods open a database from
 * the helper, do their work, and close it before returning; onCreate can also seed every table
 * from a content provider.
 */
package scanner.history;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.telbenor.lomag.scanner.MainActivity;

import app.fragments.CustomTypeFragment;
import model.Album;
import model.BarcodeCode;
import model.Cell;
import model.Code;
import model.CountedCode;
import model.NumberItem;
import model.SerialCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Manages schema version 2 through SQLiteOpenHelper, so onCreate and onUpgrade run when a database
 * is first obtained from getReadableDatabase or getWritableDatabase.
 */
public class ScanningHistoryDatabase extends SQLiteOpenHelper {

    /**
     * Needed only to reach the ContentResolver when the tables are seeded from the provider.
     */
    private Context context;
    private boolean enabled = true;
    // Column indexes of the "files" projection
    private enum FileColumn {
        /**
         * Positions match the file_id, file_name, file_date projection that getFiles and getFile
         * pass to readFile.
         */
        ID(0),
        NAME(1),
        DATE(2);

        protected int index;

        FileColumn(int index) {
            this.index = index;
        }
    }
    // Column indexes of the "codes" projection
    private enum CodeColumn {
        /**
         * Positions match the seven-column codes projection used by loadCodes and by the provider
         * copy, in that order.
         */
        ID(0),
        BARCODE(1),
        COUNT(2),
        PRICE(3),
        CURRENCY(4),
        SERIAL(5),
        FILE_ID(6);

        protected int index;

        CodeColumn(int index) {
            this.index = index;
        }
    }

    /**
     * Uses the database name "Scanning history" at version 2; the helper compares this version
     * with the stored one to choose between onCreate and onUpgrade.
     */
    public ScanningHistoryDatabase(final Context context) {
        super(context, "Scanning history", null, 2);
        this.context = context;
    }


    /**
     * Looks up one current_type row by id and returns it as a Cell built by readCurrentType, or
     * null when no row has that id; only the first row is read.
     */
    private Cell findCurrentType(SQLiteDatabase db, long id) {
        Cell dataTypes = null;
        Cursor cursor = db.query("current_type", new String[] { "current_type_id", "current_type_position",
                        "data_name", "data_unit", "data_value" },
                "current_type_id=?", new String[] { id + "" }, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            dataTypes = readCurrentType(cursor, db);
        }
        if (cursor != null) cursor.close();

        return dataTypes;
    }

    // Groups the data types of the file's codes by the code's count value
    private HashMap readDataTypesByCode(long idFile, SQLiteDatabase db) {
        // The INNER JOIN on current_type drops any code that has no linked data type, so codes
        // without types never appear in the map. Rows arrive ordered by position and then name,
        // and each list keeps that order.
        final Cursor cursor = db.rawQuery("SELECT codes_data_type_id,data_name,codes_data_type_value,current_type_position,current_type_is_displayed,data_unit,code_count,code_id, codes_data_type_data_type_id FROM (codes LEFT JOIN codes_data_types ON code_id = codes_data_type_code_id) INNER JOIN current_type ON codes_data_type_data_type_id = current_type_id WHERE code_file_id = ? ORDER BY current_type_position,data_name",
                new String[] { String.valueOf(idFile) });

        // The key is the code's code_count read as a whole number and boxed as a Long. The value
        // is the list of Cells for that key. For example, two codes with counts 1 and 2, each
        // linked to types A at position 0 and B at position 1, give {1: [A, B], 2: [A, B]}.
        HashMap mapType = new HashMap();
        if (cursor.moveToFirst()) {
            do {
                // Unit and position start at -1 here and are overwritten from the row just below.
                Cell type = new Cell(cursor.getString(1), -1, -1);
                type.setValue(cursor.getString(2));
                type.setDisplayed(cursor.getInt(4) == 1);
                type.setPosition(cursor.getInt(3));
                type.setUnit(cursor.getInt(5));

                // The Cell id is the codes_data_types row id, while dataTypeId holds the
                // current_type id. updateCodeDataTypes and setTypesDisplayed depend on that split.
                long idType = cursor.getInt(0);
                long numberCode = cursor.getInt(6);
                long idCode = cursor.getLong(7);
                long dataTypeId = cursor.getLong(8);
                type.setId(idType);
                type.setCodeId(idCode);
                type.setDataTypeId(dataTypeId);

                // Codes that share the same count land in one list.
                if (mapType.containsKey(numberCode)) {
                    ArrayList arr = (ArrayList) mapType.get(numberCode);
                    arr.add(type);
                }
                else {
                    ArrayList arr = new ArrayList();
                    arr.add(type);
                    mapType.put(numberCode, arr);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mapType;
    }

    /**
     * Sets the display flag of the type row whose id matches the Cell to 0, keeping the row so
     * that existing codes_data_types links still resolve. Returns true only when a row matched.
     */
    private boolean hideCurrentType(SQLiteDatabase db, Cell dataTypes) {
        String[] selections = new String[] { dataTypes.getId() + "" };
        ContentValues values = new ContentValues();
        values.put("current_type_is_displayed", 0);
        long affectedRows = db.update("current_type", values, "current_type_id=?", selections);
        return affectedRows != 0;
    }

    /**
     * Copies the four tables in dependency order: files, codes, types, then links. Source ids are
     * written explicitly, so foreign-key references between the copied rows stay consistent. A
     * null cursor skips that table, and the method returns true in every case.
     */
    private boolean copyFromProvider(SQLiteDatabase db) {
        Cursor filesCursor = queryFilesFromProvider();
        if (filesCursor != null) {
            insertFiles(filesCursor, db);
            filesCursor.close();
        }

        Cursor codesCursor = queryCodesFromProvider();
        if (codesCursor != null) {
            insertCodes(codesCursor, db);
            codesCursor.close();
        }

        Cursor currentTypesCursor = queryCurrentTypesFromProvider();
        if (currentTypesCursor != null) {
            insertCurrentTypes(currentTypesCursor, db);
            currentTypesCursor.close();
        }

        Cursor codeDataTypesCursor = queryCodeDataTypesFromProvider();
        if (codeDataTypesCursor != null) {
            insertCodeDataTypes(codeDataTypesCursor, db);
            codeDataTypesCursor.close();
        }

        return true;
    }

    /**
     * Reads one codes row and picks the subclass by which columns are non-null: serial first, then
     * price, then count, otherwise a plain barcode. For example, serial null, price null and count
     * 3 give a CountedCode. Count 2 with price 1.5 gives a NumberItem, even when a serial column
     * would be checked later.
     */
    private Code readCode(Cursor cursor, SQLiteDatabase db) {
        long rowId = cursor.getLong(CodeColumn.ID.index);
        String codeValue = cursor.getString(CodeColumn.BARCODE.index);
        // A NULL column becomes a null Double instead of 0, which is what lets the branch below
        // tell a counted code from a plain one.
        Double count = cursor.isNull(CodeColumn.COUNT.index)?null:cursor.getDouble(CodeColumn.COUNT.index);
        Double price = cursor.isNull(CodeColumn.PRICE.index)?null:cursor.getDouble(CodeColumn.PRICE.index);
        String currency = cursor.getString(CodeColumn.CURRENCY.index);
        String serial = cursor.getString(CodeColumn.SERIAL.index);
        long idFile = cursor.getLong(CodeColumn.FILE_ID.index);
        Code code;
        if (serial != null) code = new SerialCode(rowId, idFile, codeValue, serial);
        else if (price != null) code = new NumberItem(rowId, idFile, codeValue, count, price, currency);
        else if (count != null) code = new CountedCode(rowId, idFile, codeValue, count);
        else code = new BarcodeCode(rowId, idFile, codeValue);
        return code;
    }

    /**
     * Asks the provider for every codes_data_types row, with the four columns in the order
     * insertCodeDataTypes reads them; the result may be null.
     */
    private Cursor queryCodeDataTypesFromProvider() {
        String[] args = new String[] {"codes_data_type_id",
                "codes_data_type_code_id",
                "codes_data_type_data_type_id",
                "codes_data_type_value"};
        Uri typesUri = Uri.parse("content://com.telbenor.lomag.scanner.provider/codes_data_types");
        ContentResolver cResolver = context.getContentResolver();
        Cursor cursor = cResolver.query(typesUri, args, null, null, null);
        return cursor;
    }

    /**
     * Asks the provider for every code, with columns in the order that insertCodes reads by index.
     */
    private Cursor queryCodesFromProvider() {
        String[] args = new String[] {"code_id", "code_value",
                "code_count", "code_price", "code_currency",
                "code_serial", "code_file_id" };
        Uri typesUri = Uri.parse("content://com.telbenor.lomag.scanner.provider/codes");
        ContentResolver cResolver = context.getContentResolver();
        Cursor cursor = cResolver.query(typesUri, args, null, null, null);
        return cursor;
    }

    /**
     * Asks the provider for every type row; the display flag comes sixth, which is where
     * insertCurrentTypes reads it.
     */
    private Cursor queryCurrentTypesFromProvider() {
        String[] args = new String[] {"current_type_id",
                "current_type_position",
                "data_name",
                "data_unit",
                "data_value",
                "current_type_is_displayed"};
        Uri typesUri = Uri.parse("content://com.telbenor.lomag.scanner.provider/current_type");
        ContentResolver cResolver = context.getContentResolver();
        Cursor cursor = cResolver.query(typesUri, args, null, null, null);
        return cursor;
    }

    /**
     * Expects id, position, name, unit and value as columns 0 to 4. The display flag is not read,
     * so the Cell keeps whatever default its class gives.
     */
    private Cell readCurrentType(Cursor cursor, SQLiteDatabase db) {
        long rowId = cursor.getLong(0);
        int position = cursor.getInt(1);
        String name = cursor.getString(2);
        int unit = cursor.getInt(3);
        String value = cursor.getString(4);
        Cell type = new Cell(name, unit, position);
        type.setId(rowId);
        type.setValue(value);
        return type;
    }

    /**
     * Builds an Album from a files row using the FileColumn positions.
     */
    private Album readFile(Cursor cursor, SQLiteDatabase db) {
        Album file = new Album();
        long rowId = cursor.getLong(FileColumn.ID.index);
        String name = cursor.getString(FileColumn.NAME.index);
        // file_date holds epoch milliseconds, as written by insertFile via Date.getTime.
        long millis = cursor.getLong(FileColumn.DATE.index);
        file.setId(rowId);
        file.setName(name);
        file.setDate(new Date(millis));
        return file;
    }

    private Cursor queryFilesFromProvider() {
        String[] args = new String[] {"file_id", "file_name",
                "file_date"};
        Uri filesUri = Uri.parse("content://com.telbenor.lomag.scanner.provider/files");
        ContentResolver cResolver = context.getContentResolver();
        Cursor cursor = cResolver.query(filesUri, args, null, null, null);
        return cursor;
    }

    /**
     * Inserts each provider code under its original code_id, so copied links and file references
     * still match.
     */
    private void insertCodes(Cursor codesCursor, SQLiteDatabase db) {
        if (codesCursor == null || !codesCursor.moveToFirst()) {
            return;
        }
        do {
            ContentValues values = new ContentValues();
            long rowId = codesCursor.getLong(0);

            values.put("code_id", rowId);

            // Nullable columns are written only when set, so they stay NULL. If a NULL count were
            // stored as 0, readCode would turn a plain barcode into a CountedCode.
            if (!codesCursor.isNull(1)) values.put("code_value", codesCursor.getString(1));
            if (!codesCursor.isNull(2)) values.put("code_count", codesCursor.getDouble(2));
            if (!codesCursor.isNull(3)) values.put("code_price", codesCursor.getDouble(3));
            if (!codesCursor.isNull(4)) values.put("code_currency", codesCursor.getString(4));
            if (!codesCursor.isNull(5)) values.put("code_serial", codesCursor.getString(5));
            if (!codesCursor.isNull(6)) values.put("code_file_id", codesCursor.getLong(6));

            db.insert("codes", null, values);

        } while (codesCursor.moveToNext());
    }

    /**
     * Copies link rows with their original ids, code ids and type ids; all four columns are
     * written even when empty.
     */
    private void insertCodeDataTypes(Cursor codeDataTypesCursor, SQLiteDatabase db) {
        if (codeDataTypesCursor == null || !codeDataTypesCursor.moveToFirst()) {
            return;
        }

        do {
            ContentValues values = new ContentValues();
            long rowId = codeDataTypesCursor.getLong(0);
            values.put("codes_data_type_id", rowId);
            values.put("codes_data_type_code_id", codeDataTypesCursor.getInt(1));
            values.put("codes_data_type_data_type_id", codeDataTypesCursor.getInt(2));
            values.put("codes_data_type_value", codeDataTypesCursor.getString(3));
            db.insert("codes_data_types", null, values);

        } while (codeDataTypesCursor.moveToNext());
    }

    /**
     * Copies type definitions with their original ids and display flags, so links copied
     * afterwards point at the same ids.
     */
    private void insertCurrentTypes(Cursor currentTypesCursor, SQLiteDatabase db) {
        if (currentTypesCursor == null || !currentTypesCursor.moveToFirst()) {
            return;
        }

        do {
            ContentValues values = new ContentValues();
            long rowId = currentTypesCursor.getLong(0);
            values.put("current_type_id", rowId);
            values.put("current_type_position", currentTypesCursor.getInt(1));
            values.put("data_name", currentTypesCursor.getString(2));
            values.put("data_unit", currentTypesCursor.getInt(3));
            values.put("data_value", currentTypesCursor.getString(4));
            values.put("current_type_is_displayed", currentTypesCursor.getInt(5));
            db.insert("current_type", null, values);

        } while (currentTypesCursor.moveToNext());
    }

    /**
     * Lets SQLite assign file_id and returns the new row id, or -1 when the insert fails. The
     * Album must have a non-null date.
     */
    private long insertFile(Album file, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("file_name", file.getName());
        values.put("file_date", file.getDate().getTime());
        return db.insert("files", null, values);
    }

    /**
     * Inserts provider files under their original ids, which the copied codes reference through
     * code_file_id.
     */
    private void insertFiles(Cursor filesCursor, SQLiteDatabase db) {
        if (filesCursor == null || !filesCursor.moveToFirst()) {
            return;
        }

        do {
            ContentValues values = new ContentValues();
            long rowId = filesCursor.getLong(0);
            values.put("file_id", rowId);
            values.put("file_name", filesCursor.getString(1));
            values.put("file_date", filesCursor.getLong(2));
            db.insert("files", null, values);

        } while (filesCursor.moveToNext());


    }

    /**
     * Returns every file, newest first. The Albums have no codes loaded; use loadCodes for that.
     */
    public List getFiles() {
        SQLiteDatabase db = getReadableDatabase();
        String[] args = new String[] {"file_id", "file_name",
                "file_date"};
        final List<Album> enteries = new ArrayList<Album>();
        Cursor cursor = db.query("files", args, null, null, null, null, "file_date DESC");
        if (cursor.moveToFirst()) {
            do {
                final Album file = readFile(cursor, db);
                enteries.add(file);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();

        return enteries;
    }

    /**
     * Concatenates the data_unit numbers of all displayed types in position order, with no
     * separator. For example, displayed units 2, 5 and 3 at positions 0, 1 and 2 give "253". An
     * empty string means no type is displayed.
     */
    public String getDataUnitsFormat() {
        Log.i("LoMagScannerApp", "ScanningHistoryDatabase - readCurrentTypesFormat");
        SQLiteDatabase db = getReadableDatabase();
        StringBuffer hostNames = new StringBuffer();
        Cursor cursor = null;
        // Rows whose display flag is 0 are excluded; every other flag value passes.
        final String substitutionFlag = "current_type_is_displayed <>?";
        final String defaultSortOrder = "current_type_position";
        cursor = db.query("current_type", new String[]{"data_unit"},
                substitutionFlag, new String[]{"0"}, null, null, defaultSortOrder);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                int zoneCode = cursor.getInt(0);
                hostNames.append(zoneCode);

            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        db.close();
        return hostNames.toString();
    }

    /**
     * Returns the displayed type definitions in position order. Each Cell's id is a current_type
     * id, which is the form insertCode expects.
     */
    public ArrayList getDisplayedCurrentTypes() {
        SQLiteDatabase db = getReadableDatabase();
        final String substitutionFlag = "current_type_is_displayed <>?";
        final String defaultSortOrder = "current_type_position";
        final Cursor cursor = db.query("current_type", new String[] { "current_type_id", "current_type_position",
                        "data_name", "data_unit", "data_value" },
                substitutionFlag, new String[]{"0"}, null, null,
                defaultSortOrder);

        final ArrayList<Cell> types = new ArrayList<Cell>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Cell dataTypes = readCurrentType(cursor, db);
                types.add(dataTypes);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        db.close();
        return types;


    }

    /**
     * Builds the same kind of unit string as getDataUnitsFormat, but from the types linked to a
     * single code of the given file rather than from the display flags. The file id is bound
     * twice, once for the outer query and once for the subquery.
     */
    public String getDataUnitsFormatForFile(long idFile) {
        Log.i("LoMagScannerApp", "ScanningHistoryDatabase - readDataTypesFormatForDocument:" + idFile);

        SQLiteDatabase db = getReadableDatabase();


        Cursor cursor = null;
        // The subquery's LIMIT 1 has no ORDER BY, so the code used is whichever row SQLite returns
        // first for that file. A file with no linked types yields an empty string.
        final StringBuilder format = new StringBuilder();

        // Units of the data types attached to the first code of the file
        cursor = db.rawQuery("SELECT data_unit FROM current_type INNER JOIN codes_data_types ON current_type_id = codes_data_type_data_type_id INNER JOIN codes ON codes_data_type_code_id = code_id WHERE code_file_id = ? AND code_id IN (SELECT code_id FROM codes WHERE code_file_id =? LIMIT 1) ORDER BY current_type_position",
                new String[] {String.valueOf(idFile), String.valueOf(idFile) });

        if (cursor.moveToFirst()) {
            do {
                int zoneCode = cursor.getInt(0);
                format.append(zoneCode);
            } while (cursor.moveToNext());
        }


        cursor.close();
        db.close();
        return format.toString();
    }

    /**
     * Returns null when no file has this id. Otherwise it returns the Album with its codes and
     * type groups filled in by loadCodes.
     */
    public Album getFileWithCodes(long idFile) {

        SQLiteDatabase db = getReadableDatabase();
        String[] args = new String[] {"file_id", "file_name",
                "file_date" };
        final List files = new ArrayList();
        Cursor cursor = db.query("files", args, "file_id=?", new String[] { idFile + "" }, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                final Album file = readFile(cursor, db);
                files.add(file);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // getFile and loadCodes each open and close their own database handle.
        Album file = getFile(idFile);

        if (file != null) {
            file = loadCodes(file);
        }

        db.close();
        return file;
    }


    /**
     * Loads every code of the file through readCode and then attaches the type groups from
     * readDataTypesByCode. The same Album is modified and returned. The file must already have its
     * id set.
     */
    public Album loadCodes(final Album file) {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.query("codes",
                new String[] {"code_id",
                        "code_value",
                        "code_count",
                        "code_price",
                        "code_currency",
                        "code_serial",
                        "code_file_id",
                },
                "code_file_id=?", new String[] { file.getId() + ""},
                null, null,
                null);
        final List<Code> enteries = new ArrayList<Code>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final Code code = readCode(cursor, db);
                enteries.add(code);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        // The groups are read before this handle is closed, because readDataTypesByCode uses the
        // database passed to it.
        file.setCodeDataTypes(readDataTypesByCode(file.getId(), db));
        db.close();
        file.setCodes(enteries);
        return file;
    }

    /**
     * Returns the first Album whose id matches, or null. file_id is the primary key, so at most
     * one row can match.
     */
    public Album getFile(long idFile) {

        SQLiteDatabase db = getReadableDatabase();
        String[] args = new String[] {"file_id", "file_name",
                "file_date" };
        final List files = new ArrayList();
        Cursor cursor = db.query("files", args, "file_id=?", new String[] { idFile + "" }, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                final Album file = readFile(cursor, db);
                files.add(file);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return files.isEmpty()?null:(Album) files.get(0);
    }

    /**
     * Makes the current type display match the given file, inside a single transaction. If no code
     * in the file has linked types, only the mode is set to 0. Otherwise the mode is set to 4,
     * every type is hidden, and then the types of one group are shown again.
     */
    public void applyFileTypes(long idFile, Context context) {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        // This reads through the writable handle, so the query runs inside the transaction just
        // opened.
        final HashMap mapType = readDataTypesByCode(idFile, db);
        if (mapType == null || mapType.isEmpty()) {
            AppSettings settings = new AppSettings(context);
            settings.setMode(0);
        }
        else {
            AppSettings settings = new AppSettings(context);
            settings.setMode(4);

            // Clears the flag on every row first, so that only the types re-enabled below end up
            // displayed.
            ContentValues values = new ContentValues();
            values.put("current_type_is_displayed", 0);
            db.update("current_type", values, null, null);

            if (!mapType.isEmpty()) {
                // Uses the list under whichever key the HashMap iterator yields first, which is
                // not necessarily the smallest count.
                ArrayList list = (ArrayList) mapType.get(mapType.keySet().iterator().next());
                setTypesDisplayed(db, list);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

    }


    /**
     * Sets the display flag to 1 for each Cell's dataTypeId, which is the current_type id in Cells
     * built by readDataTypesByCode. The caller owns the database and any transaction around it; a
     * null list changes nothing.
     */
    public void setTypesDisplayed(SQLiteDatabase db, final ArrayList listOfTypes) {
        final ContentValues values = new ContentValues();
        values.put("current_type_is_displayed", 1);
        if (listOfTypes != null) {
            for (Iterator iterator = listOfTypes.iterator(); iterator.hasNext();) {
                Cell type = (Cell) iterator.next();
                // Uses the id as the selection argument, so each update touches at most one type
                // row.
                db.update("current_type", values, "current_type_id=?", new String[] { type.getDataTypeId() + ""});
            }
        }
    }

    /**
     * Removes the code and its type links. The result counts rows from both tables; for example, a
     * code with three links returns 4, and an unknown id returns 0.
     */
    public int deleteCode(long id) {
        SQLiteDatabase db = getWritableDatabase();
        int affectedRows = db.delete("codes", "code_id=?", new String[] { id + ""});
        affectedRows += db.delete("codes_data_types", "codes_data_type_code_id=?", new String[] { id + ""});
        db.close();
        return affectedRows;
    }

    /**
     * Opens a writable handle just for hideCurrentType and reports whether a type row matched.
     */
    public boolean hideType(Cell type) {
        SQLiteDatabase db = getWritableDatabase();
        boolean result = hideCurrentType(db, type);
        db.close();
        return result;
    }

    /**
     * Returns true when any code row or the file row itself was removed, so a file with no codes
     * still returns true.
     */
    public boolean deleteFile(long idFile) {
        SQLiteDatabase db = getWritableDatabase();
        int affectedRows = db.delete("codes", "code_file_id=?", new String[] { idFile + ""});
        affectedRows += db.delete("files", "file_id=?", new String[] { idFile + ""});
        db.close();
        return affectedRows != 0;
    }

    /**
     * Checks whether the file has any code and deletes the file only when it has none. Returns
     * false when codes exist; otherwise it returns the result of deleteFile.
     */
    public boolean deleteFileIfEmpty(long idFile) {

        final SQLiteDatabase readableDatabase = getReadableDatabase();
        // The "1" limit is enough, because only the presence of a row matters.
        final Cursor cursor = readableDatabase.query("codes",
                new String[] {"code_id"},
                "code_file_id=?", new String[] { idFile + ""},
                null, null,
                null, "1");
        boolean emptyFile = true;
        if (cursor != null) {
            // A null cursor leaves emptyFile true, so the file is then treated as empty.
            emptyFile = !cursor.moveToFirst();
            cursor.close();
        }
        readableDatabase.close();
        if (emptyFile) {
            return deleteFile(idFile);
        }

        return false;
    }

    /**
     * Rewrites existing link rows, matched by each Cell's id, which is the codes_data_types id in
     * Cells from readDataTypesByCode. Returns the code id, or -1 for a null or empty list.
     */
    public long updateCodeDataTypes(long idFile, ArrayList listOfDataTypes) {
        if (listOfDataTypes == null || listOfDataTypes.isEmpty()) return -1;
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // The first Cell's code id is applied to every row, so all Cells in the list are expected
        // to belong to the same code.
        long codeId = ((Cell) listOfDataTypes.get(0)).getCodeId();
        for (Iterator iterator = listOfDataTypes.iterator(); iterator.hasNext();) {
            final Cell codeDataTypes = (Cell) iterator.next();
            ContentValues values = new ContentValues();
            values.put("codes_data_type_code_id", codeId);
            values.put("codes_data_type_data_type_id", codeDataTypes.getDataTypeId());
            values.put("codes_data_type_value", codeDataTypes.getValue());
            // The id is concatenated into the WHERE clause rather than bound, and an id that
            // matches nothing updates no row.
            db.update("codes_data_types", values, "codes_data_type_id=" + codeDataTypes.getId(), null);

        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return codeId;
    }

    /**
     * Returns code_count for one code of one file as an int, or 0 when no row matches both ids.
     */
    public int getCodeCount(long idFile, long idCode) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT code_count FROM codes WHERE code_file_id=? AND code_id=?;";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(idFile), String.valueOf(idCode)});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns the largest code_count in the file as an int; 0 is kept if the cursor has no first
     * row.
     */
    public int getMaxCodeCount(long idFile) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT MAX(code_count) FROM codes WHERE code_file_id=?;";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(idFile)});
        int maxCount = 0;
        if (cursor.moveToFirst()) {
            maxCount = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return maxCount;
    }

    /**
     * Creates all four tables. codes references files, and codes_data_types references both codes
     * and current_type.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE files (file_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, file_date INTEGER);");
        db.execSQL("CREATE TABLE codes (code_id INTEGER PRIMARY KEY AUTOINCREMENT, code_value TEXT, code_count REAL, code_price REAL, code_currency TEXT, code_serial TEXT, code_file_id INTEGER, FOREIGN KEY (code_file_id) REFERENCES files (file_id));");
        db.execSQL("CREATE TABLE current_type (current_type_id INTEGER PRIMARY KEY AUTOINCREMENT, current_type_position INTEGER, data_name TEXT, data_unit INTEGER, data_value TEXT, current_type_is_displayed INTEGER);");

        db.execSQL("CREATE TABLE codes_data_types (codes_data_type_id INTEGER PRIMARY KEY AUTOINCREMENT, codes_data_type_code_id INTEGER, codes_data_type_data_type_id INTEGER, codes_data_type_value TEXT, FOREIGN KEY(codes_data_type_code_id) REFERENCES codes (code_id), FOREIGN KEY(codes_data_type_data_type_id) REFERENCES current_type (current_type_id));");

        // Seeding runs only when this flag is set, and it works on the same database, which is
        // still being created.
        if (MainActivity.isFullVersion) {
            copyFromProvider(db);
        }
    }

    /**
     * Handles only the upgrade from 1 to 2 by adding the two type tables; files and codes are left
     * unchanged. A newVersion of 3 also runs readUnit11Types.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any other pair of versions creates nothing here.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("CREATE TABLE current_type (current_type_id INTEGER PRIMARY KEY AUTOINCREMENT, current_type_position INTEGER, data_name TEXT, data_unit INTEGER, data_value TEXT, current_type_is_displayed INTEGER);");
            db.execSQL("CREATE TABLE codes_data_types (codes_data_type_id INTEGER PRIMARY KEY AUTOINCREMENT, codes_data_type_code_id INTEGER, codes_data_type_data_type_id INTEGER, codes_data_type_value TEXT, FOREIGN KEY(codes_data_type_code_id) REFERENCES codes (code_id), FOREIGN KEY(codes_data_type_data_type_id) REFERENCES current_type (current_type_id));");
        }

        if (newVersion == 3) {
            readUnit11Types(db);
        }
    }

    /**
     * Adds a bare code row to the file and links one value per Cell, all in one transaction.
     * Returns the new code id, or -1 for a null list. Cells must carry current_type ids as their
     * id, as readCurrentType produces.
     */
    public long insertCode(long idFile, ArrayList listOfDataTypes) {
        if (listOfDataTypes == null) return -1;
        long codeId;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("code_file_id", idFile);
        // The code's count is taken from the shared static counter, which then advances.
        // readDataTypesByCode later groups the links by this stored count.
        values.put("code_count", CustomTypeFragment.spareIndex);
        CustomTypeFragment.spareIndex++;
        codeId = db.insert("codes", null, values);
        for (Iterator iterator = listOfDataTypes.iterator(); iterator.hasNext();) {
            final Cell codeDataTypes = (Cell) iterator.next();

            values = new ContentValues();
            values.put("codes_data_type_code_id", codeId);
            // Here the type id comes from getId, whereas updateCodeDataTypes and setTypesDisplayed
            // use getDataTypeId.
            values.put("codes_data_type_data_type_id", codeDataTypes.getId());
            values.put("codes_data_type_value", codeDataTypes.getValue());
            db.insert("codes_data_types", null, values);

        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        return codeId;
    }

    /**
     * Writes one code under the given file using the columns that match its subclass, the reverse
     * of readCode. Returns the new row id, or -1 on failure.
     */
    public long insertCodeRow(Code code, long idFile) {
        long codeId;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("code_value", code.getValue());

        // NumberItem is checked first, so an object that matches more than one branch is stored
        // with count, price and currency.
        if (code instanceof NumberItem) {
            NumberItem item = (NumberItem) code;
            values.put("code_count", item.getCount());
            values.put("code_price", item.getPrice());
            values.put("code_currency", item.getCurrency());
        }
        else if (code instanceof CountedCode) {
            values.put("code_count", ((CountedCode) code).getCount());
        }
        else if (code instanceof SerialCode) {
            values.put("code_serial", ((SerialCode) code).getSerial());
        }
        values.put("code_file_id", idFile);
        codeId = db.insert("codes", null, values);

        return codeId;
    }



    /**
     * Returns an id for the type that matches the Cell's name, position and unit. If the Cell's id
     * points at a row with those same three fields, that id is returned and nothing is written; a
     * difference in value alone does not count.
     */
    public long saveCurrentType(Cell dataTypes) {
        long id = dataTypes.getId();
        SQLiteDatabase db = getWritableDatabase();
        if (id != -1) {
            Cell existingType = findCurrentType(db, id);
            // Any difference in name, position or unit, or a missing row, leads to inserting a new
            // row.
            if (existingType == null || !dataTypes.getName().equals(existingType.getName()) ||
                    dataTypes.getPosition() != existingType.getPosition() ||
                    dataTypes.getUnit() != existingType.getUnit()) {
                // The old row is hidden rather than changed, so codes already linked to it keep
                // their values.
                if (existingType != null) {
                    hideCurrentType(db, dataTypes);
                }
            }
            else {
                // This path returns before the database is closed.
                return dataTypes.getId();
            }
        }

        ContentValues values = new ContentValues();
        values.put("current_type_position", dataTypes.getPosition());
        values.put("data_unit", dataTypes.getUnit());
        values.put("data_name", dataTypes.getName());
        values.put("data_value", dataTypes.getValue());
        values.put("current_type_is_displayed", dataTypes.isDisplayed()?1:0);
        // The id of the freshly inserted row, or -1 on failure, replaces the id passed in, so
        // callers should store the result.
        id = db.insert("current_type", null, values);
        db.close();

        return id;
    }

    /**
     * Inserts the file and then each of its codes under the new file id, writing the assigned ids
     * back into the Code objects. If the file insert fails, no code is written and -1 is returned.
     */
    public long saveFile(Album file) {
        SQLiteDatabase db = getWritableDatabase();
        long id = insertFile(file, db);
        // insertCodeRow opens its own handle for each code.
        if (id != -1) {
            List<Code> list = file.getCodes();
            for (Code item: list) {
                long codeId = insertCodeRow(item, id);
                item.setId(codeId);
            }
        }
        return id;
    }

    /**
     * Reads, inside a transaction on the given database, the type rows whose data_unit is 11, and
     * converts each one to a Cell through readCurrentType.
     */
    public void readUnit11Types(SQLiteDatabase db) {
        db.beginTransaction();
        final Cursor cursor = db.query("current_type",
                new String[] { "current_type_id", "current_type_position",
                        "data_name", "data_unit",
                        "data_value"
                },
                "data_unit =?", new String[] { "11"},
                null, null,
                null);
        final ArrayList<Cell> types = new ArrayList<Cell>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Cell dataTypes = readCurrentType(cursor, db);
                types.add(dataTypes);
            } while (cursor.moveToNext());
            cursor.close();

        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

}
