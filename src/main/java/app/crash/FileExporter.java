/*
 * Writes an album as a spreadsheet file into a given directory, either as XLS through the jxl
 * library or as CSV, chosen by the extension. An album without rows gets a fixed header row from
 * resources, after which each code writes its own row. An album with rows takes its column names
 * from one row's cells, sorted by position and then by name, followed by the rows in ascending key
 * order; photo cells keep only the file name. For such an album the photo URIs go into the static
 * pendingUris, and the photo files are copied into the same directory by a background task.
 * Failures are logged and shown as a toast, and the method returns null instead of a file.
 */
package app.crash;

import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.res.ArrayIds;
import app.res.TextIds;
import model.Album;
import model.Cell;
import model.Code;

public abstract class FileExporter {
    /**
     * Shared between exports. Each export clears it and an export of an album with rows fills it,
     * so ExportTask and the mail and share screens read the photos of the album just exported.
     */
    public static LinkedList<Uri> pendingUris;

    /**
     * Stores the content as a jxl Label at the given column and row, so it is kept as text even
     * when it looks numeric.
     */
    private static void writeCell(WritableSheet sheet, int col, int row, String content) throws WriteException {
        Label cell = new Label(col, row, content);
        sheet.addCell(cell);
    }

    /**
     * A comma, quote or line break triggers quoting, with inner quotes doubled, so a,b becomes
     * "a,b" and 6" becomes "6""". Any other text is returned as is.
     */
    public static String quoteCsv(String text) {
        // Precondition: text must not be null, since contains is called on it directly; the
        // cell-writing paths check for null before calling.
        String result = text;

        if(result.contains(",") || result.contains("\"") || result.contains("\n") || result.contains("\r")) {
            result = "\"" + result.replace("\"", "\"\"") + "\"";
        }

        return result;
    }

    /**
     * Kopiuje plik.
     * @param src plik zrodlowy
     * @param dst plik docelowy
     * @throws IOException blad IO
     */
    public static void copyFile(File src, File dst) throws IOException {
        // Both streams are closed by try-with-resources even when a read or write fails.
        // FileOutputStream creates or truncates dst before any bytes are copied. The length logs
        // before and after the copy show whether dst reached the size of src.
        Log.i(FileExporter.class.getName(), "Przed: srcLength:" + src.length() + " dstLength: " + dst.length());

        try (InputStream source = new FileInputStream(src); OutputStream dest = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, and the greater-than-zero test ends the
            // loop on that.
            while ((len = source.read(buf)) > 0) {
                dest.write(buf, 0, len);
            }
        }

        Log.i(FileExporter.class.getName(), "Przed: srcLength:" + src.length() + " dstLength: " + dst.length());
    }

    /**
     * Eksportuje album do CSV. Dodaje naglowki kolumn.
     * @param context kontekst.
     * @param album album.
     * @return obiekt pliku csv.
     */
    private static File exportCsv(Context context, Album album, String catalog, String extension) {
        // Spaces and colons in the album name become underscores, so "Scan 12:30" becomes
        // "Scan_12_30.csv" inside catalog. An existing file of that name is overwritten.
        File file = new File(catalog, album.getName().replaceAll("[ :]", "_") + extension);

        BufferedWriter buf = null;
        try {
            buf = new BufferedWriter(new FileWriter(file));

            // For an album without rows, the header texts come from the exportHeaders string
            // array, and each Code writes its own CSV line through writeCsv.
            if (album.getRows().isEmpty()) {
                String[] headers = context.getResources().getStringArray(ArrayIds.exportHeaders);

                for (int i = 0; i < headers.length; i++) {
                    buf.write(quoteCsv(headers[i]));

                    if ((i + 1) < headers.length) {
                        buf.write(",");
                    } else {
                        buf.write("\n");
                    }
                }

                for (Code code : album.getCodes()) {
                    code.writeCsv(buf);
                }
            } else {
                HashMap<Long, ArrayList<Cell>> rows = album.getRows();

                // pobranie naglowkow
                ArrayList<Cell> headers = rows.get(0L);
                // Rows is not empty in this branch, so this loop always replaces the value from
                // get(0L). The headers therefore come from whichever entry the HashMap yields
                // first, which is not necessarily the lowest key.
                for (long rowId : rows.keySet()) {
                    headers = rows.get(rowId);
                    break;
                }

                ArrayList<String> images = new ArrayList<>();

                // porzadkowanie kolumn
                ArrayList<Pair<Integer, String>> ordered = new ArrayList<>();
                for (Cell cell : headers) {
                    ordered.add(new Pair<>(cell.getPosition(), cell.getName()));
                }

                // Columns sort by position and then by name on a tie, so (2,"B"), (1,"Z"), (1,"A")
                // give A, Z, B.
                Collections.sort(ordered, new Comparator<Pair<Integer, String>>() {
                    @Override
                    public int compare(Pair<Integer, String> left, Pair<Integer, String> right) {
                        int result;

                        if(left.first.compareTo(right.first) != 0) {
                            result = left.first.compareTo(right.first);
                        } else {
                            result = left.second.compareTo(right.second);
                        }

                        return result;
                    }
                });

                String[] snames = new String[ordered.size()];
                for (int i = 0; i < ordered.size(); i++) {
                    snames[i] = ordered.get(i).second;
                }

                // zapis naglowkow
                for (int i = 0; i < snames.length; i++) {
                    buf.write(quoteCsv(snames[i]));

                    if ((i + 1) < snames.length) {
                        buf.write(",");
                    } else {
                        buf.write("\n");
                    }
                }

                // zapis danych
                ArrayList<ArrayList<Cell>> ret = collectRows(album.getRows());
                // Rows come in ascending key order from collectRows. Cells are written in their
                // own list order, which is not rearranged to match the sorted header.
                for (int j = 0; j < ret.size(); j++) {
                    ArrayList<Cell> cells = ret.get(j);

                    if (cells != null) {
                        for (int i = 0; i < cells.size(); i++) {
                            // Both groups of types write the quoted value the same way. A null
                            // value leaves an empty field, because the separator below is still
                            // written.
                            switch (cells.get(i).getType()) {
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                case 5:
                                case 8:
                                case 9:
                                case 10:
                                    if (cells.get(i).getValue() != null) {
                                        buf.write(quoteCsv(cells.get(i).getValue()));
                                    }
                                    break;
                                case 2:
                                case 6:
                                case 7:
                                    if (cells.get(i).getValue() != null) {
                                        buf.write(quoteCsv(cells.get(i).getValue()));
                                    }
                                    break;
                                case 11:
                                    // zdjecie: zapisywana jest tylko nazwa pliku
                                    images.add(cells.get(i).getValue());
                                    // Every photo value, null included, is collected for the copy.
                                    // Only the part after the last slash is written, so
                                    // "dir/sub/a.jpg" gives "a.jpg". The case then falls through
                                    // to the empty default.
                                    if (cells.get(i).getValue() != null) {
                                        String[] parts = cells.get(i).getValue().split("/");
                                        String name = parts[parts.length - 1];
                                        buf.write(quoteCsv(name));
                                    }
                                default:
                            }

                            // Separators and the line end are written per cell, so an empty cell
                            // list writes nothing, not even a newline.
                            if ((i + 1) < cells.size()) {
                                buf.write(",");
                            } else {
                                buf.write("\n");
                            }
                        }
                    }
                }

                // Null photo values are left out. The list is only created on this path, so after
                // exportByExtension resets it, an album without rows leaves it null.
                pendingUris = new LinkedList<>();
                for(String s : images) {
                    if(s != null) {
                        pendingUris.add(Uri.parse(s));
                    }
                }

                // kopiowanie zdjec do katalogu eksportu
                final String f = catalog;
                // The copy runs on an AsyncTask, and this method returns without waiting for it. A
                // photo already at the destination path is not copied onto itself, and a failed
                // copy is logged while the others continue.
                new AsyncTask<ArrayList<String>, Void, Void>() {
                    @Override
                    protected Void doInBackground(ArrayList<String>... arrayLists) {
                        for (String sFile : arrayLists[0]) {
                            if (sFile != null) {
                                String[] parts = sFile.split("/");
                                String name = parts[parts.length - 1];

                                File src = new File(sFile);
                                File dst = new File(f, name);

                                try {
                                    if (!dst.getAbsolutePath().equals(src.getAbsolutePath())) {
                                        copyFile(src, dst);
                                    }
                                } catch (IOException ex) {
                                    Log.e(this.getClass().getName(), "copy file: " + sFile + " from: "
                                            + src.getAbsolutePath() + "to: " + dst.getAbsolutePath() + " unsacessful", ex);
                                    ex.printStackTrace();
                                }
                            }
                        }

                        return null;
                    }
                }.execute(images);
            }
        } catch (IOException e) {
            // On a write error the error toast is shown and null is returned, but the finally
            // block below still runs.
            Log.e(FileExporter.class.getName(), e.getLocalizedMessage(), e);
            Toast.makeText(context, context.getResources().getString(TextIds.exportError), Toast.LENGTH_LONG).show();
            return null;
        } finally {
            try {
                // Closing flushes the buffered text, and the file is then passed to the media
                // scanner. Any exception here is ignored, including when the writer was never
                // opened.
                buf.close();
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            } catch (Exception e) {
            }
        }

        return file;
    }

    /**
     * Eksportuje album do pliku o podanym rozszerzeniu.
     * @param context   kontekst.
     * @param album     album.
     * @param catalog   katalog.
     * @param extension rozszerzenie.
     * @return obiekt pliku.
     */
    public static File exportByExtension(Context context, Album album, String catalog, String extension) {
        File ret = null;
        // pendingUris is cleared first, so callers never see photos from an earlier export. The
        // extension must equal ".xls" or ".csv" exactly, case included; anything else shows a
        // toast and returns null.
        pendingUris = null;
        if (extension.equals(".xls")) {
            ret = exportXls(context, album, catalog, extension);
        } else if (extension.equals(".csv")) {
            ret = exportCsv(context, album, catalog, extension);
        } else {
            Toast.makeText(context, "unknown file formant", Toast.LENGTH_LONG).show();
        }
        return ret;
    }

    /**
     * Pairs a row key with its cells so the entries of a row map can be sorted by key. compareTo
     * casts its argument to Row.
     */
    public static class Row implements Comparable {
        private long key;
        private ArrayList<Cell> rows;

        public Row(long key, ArrayList<Cell> rows) {
            this.key = key;
            this.rows = rows;
        }

        public int compareKey(Row other) {
            return Long.valueOf(key).compareTo(other.getKey());
        }

        public long getKey() {
            return key;
        }

        public ArrayList<Cell> getRows() {
            return rows;
        }

        @Override
        public int compareTo(Object o) {
            return compareKey((Row)o);
        }
    }

    /**
     * Returns the cell lists in ascending key order, so keys 7, 2, 5 give the lists for 2, 5, 7.
     * As a side effect, the first cell of each non-empty list gets its key through setRowId. Empty
     * lists are still returned in their place.
     */
    public static ArrayList<ArrayList<Cell>> collectRows(Map<Long, ArrayList<Cell>> rows) {
        ArrayList<ArrayList<Cell>> ret = new ArrayList<>();

        ArrayList<Row> rawRows = new ArrayList<>();
        for(Map.Entry<Long, ArrayList<Cell>> entry : rows.entrySet()) {
            Row row = new Row(entry.getKey(), entry.getValue());
            rawRows.add(row);
        }

        Collections.sort(rawRows);

        for(Row row : rawRows) {
            if(!row.getRows().isEmpty()) {
                row.getRows().get(0).setRowId(row.getKey());
            }

            ret.add(row.getRows());
        }

        return ret;
    }

    /**
     * Eksportuje album do pliku XLS. Dodaje naglowki kolumn.
     * @param context kontekst.
     * @param album album.
     * @return obiekt pliku.
     */
    private static File exportXls(Context context, Album album, String catalog, String extension) {
        // The file name follows the same rule as in exportCsv. jxl builds the workbook in memory
        // and only writes it to the file when wb.write() is called.
        File file = new File(catalog, album.getName().replaceAll("[ :]", "_") + extension);
        WritableWorkbook wb = null;

        try {
            wb = jxl.Workbook.createWorkbook(file);
            WritableSheet sheet = wb.createSheet("Arkusz1", 0);

            // Without rows, the header texts fill sheet row 0, and the n-th code writes sheet row
            // n, starting at 1.
            if (album.getRows().isEmpty()) {
                String[] headers = context.getResources().getStringArray(ArrayIds.exportHeaders);

                for (int i = 0; i < headers.length; i++) {
                    writeCell(sheet, i, 0, headers[i]);
                }

                int i = 1;
                for (Code code : album.getCodes()) {
                    code.writeXls(sheet, i);
                    i++;
                }
            } else {
                HashMap<Long, ArrayList<Cell>> rows = album.getRows();

                // pobranie naglowkow
                ArrayList<Cell> headers = rows.get(0L);
                for (long rowId : rows.keySet()) {
                    headers = rows.get(rowId);
                    break;
                }

                ArrayList<String> images = new ArrayList<>();

                // porzadkowanie kolumn
                ArrayList<Pair<Integer, String>> ordered = new ArrayList<>();
                for (Cell cell : headers) {
                    ordered.add(new Pair<>(cell.getPosition(), cell.getName()));
                }

                Collections.sort(ordered, new Comparator<Pair<Integer, String>>() {
                    @Override
                    public int compare(Pair<Integer, String> left, Pair<Integer, String> right) {
                        int result;

                        if(left.first.compareTo(right.first) != 0) {
                            result = left.first.compareTo(right.first);
                        } else {
                            result = left.second.compareTo(right.second);
                        }

                        return result;
                    }
                });

                String[] snames = new String[ordered.size()];
                for (int i = 0; i < ordered.size(); i++) {
                    snames[i] = ordered.get(i).second;
                }

                // zapis naglowkow
                for (int i = 0; i < snames.length; i++) {
                    writeCell(sheet, i, 0, snames[i]);
                }

                // zapis danych
                ArrayList<ArrayList<Cell>> ret = collectRows(album.getRows());
                // Data rows start at sheet row 1, under the headers. The counter advances for
                // every list, a null one included, so a null list leaves a blank row. A cell's
                // column is its index in its own list.
                int i = 1;
                for (int j = 0; j < ret.size(); j++) {
                    ArrayList<Cell> cells = ret.get(j);

                    if (cells != null) {
                        for (int k = 0; k < cells.size(); k++) {
                            WritableCell cell = null;

                            switch (cells.get(k).getType()) {
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                case 5:
                                case 8:
                                case 9:
                                case 10:
                                    if (cells.get(k).getValue() != null) {
                                        cell = new Label(k, i, cells.get(k).getValue());
                                    }

                                    break;
                                case 2:
                                case 6:
                                case 7:
                                    // wartosci liczbowe
                                    if (cells.get(k).getValue() != null && !cells.get(k).getValue().equals("")) {
                                        String s = cells.get(k).getValue();
                                        if (s == null || s.length() == 0) {
                                            s = "0";
                                        }

                                        // Text that is no plain number, such as "2,5", is kept as text.
                                        try {
                                            cell = new jxl.write.Number(k, i, Double.parseDouble(s));
                                        } catch (NumberFormatException e) {
                                            cell = new Label(k, i, s);
                                        }
                                    } else {
                                        cell = new Label(k, i, "");
                                    }
                                    break;
                                case 11:
                                    // zdjecie: zapisywana jest tylko nazwa pliku
                                    images.add(cells.get(k).getValue());
                                    // Every photo value is collected, null included, but a null
                                    // value adds no cell.
                                    if (cells.get(k).getValue() != null) {
                                        String[] parts = cells.get(k).getValue().split("/");
                                        String name = parts[parts.length - 1];
                                        cell = new Label(k, i, name);
                                    }

                                    break;
                                default:
                            }
                            // Cells left null add nothing to the sheet; this covers text types
                            // with a null value and types outside the listed cases.
                            if (cell != null) {
                                sheet.addCell(cell);
                            }
                        }
                    }

                    i++;
                }

                // As in exportCsv, null photo values are skipped, and only an album with rows sets
                // this list.
                pendingUris = new LinkedList<>();
                for(String s : images) {
                    if(s != null) {
                        pendingUris.add(Uri.parse(s));
                    }
                }

                // kopiowanie zdjec do katalogu eksportu
                final String f = catalog;
                // The same background copy as in exportCsv: it skips photos already at the
                // destination path and logs each failure without stopping the others.
                new AsyncTask<ArrayList<String>, Void, Void>() {
                    @Override
                    protected Void doInBackground(ArrayList<String>... arrayLists) {
                        for (String sFile : arrayLists[0]) {
                            if (sFile != null) {
                                String[] parts = sFile.split("/");
                                String name = parts[parts.length - 1];

                                File src = new File(sFile);
                                File dst = new File(f, name);

                                try {
                                    if (!dst.getAbsolutePath().equals(src.getAbsolutePath())) {
                                        copyFile(src, dst);
                                    }
                                } catch (IOException ex) {
                                    Log.e(this.getClass().getName(), "copy file: " + sFile + " from: "
                                            + src.getAbsolutePath() + "to: " + dst.getAbsolutePath() + " unsacessful");
                                    ex.printStackTrace();
                                }
                            }
                        }

                        return null;
                    }
                }.execute(images);
            }

            // write() has to come before close(). Once the workbook is closed, the media scanner
            // is told about the finished file.
            wb.write();
            wb.close();

            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (IOException | WriteException e) {
            // Any IO or jxl error shows the error toast. A photo copy task may already have been
            // started when the error happens.
            Log.e(FileExporter.class.getName(), e.getLocalizedMessage(), e);
            Toast.makeText(context, context.getResources().getString(TextIds.exportError), Toast.LENGTH_LONG).show();
            // the workbook is closed and its partial file removed
            try {
                if (wb != null) wb.close();
            } catch (Exception closeError) {
            }
            file.delete();
            return null;
        }

        return file;
    }
}
