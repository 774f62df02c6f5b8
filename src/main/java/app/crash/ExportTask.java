/*
 * Copies one saved scan record into a folder the user picked through the storage access framework
 * on a worker thread, then shows a toast on success. The record is loaded from the scanning
 * history database. FileExporter exports it into the external cache directory, using the extension
 * from the app settings, and the resulting bytes are written to a new document in the chosen tree.
 * Photos listed in FileExporter.pendingUris by that same export are then copied next to it, each
 * under a free name.
 */
package app.crash;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.telbenor.lomag.scanner.MainActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.res.TextIds;
import model.Album;
import androidx.documentfile.provider.DocumentFile;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;

public class ExportTask extends AsyncTask<Uri, Integer, Boolean> {
    private long recordId;
    private Context context;

    public ExportTask(Context context, long recordId) {
        this.context = context;
        this.recordId = recordId;
    }

    /**
     * Sizes the array from file.length() and fills it with a single read call. If opening or
     * reading fails, the stack trace is printed and the array is returned as it stands, so the
     * caller still writes it.
     */
    private byte[] readFileBytes(File file) {
        byte[] ret = new byte[(int) file.length()];

        try {
            BufferedInputStream buf;
            buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(ret, 0, ret.length);
            buf.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Reads the whole content at the URI into memory in 1024-byte chunks through the content
     * resolver. This lets photo URIs that are content URIs be read as well as plain files. An
     * IOException propagates to exportFiles and ends the export with false.
     */
    private byte[] readUriBytes(Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = inputStream.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        inputStream.close();

        return buffer.toByteArray();
    }

    /**
     * Eksportuje plik oraz zdjecia do wskazanego katalogu.
     */
    protected Boolean exportFiles(Uri... uri) {
        // Only the first URI is used, and it has to be a tree URI, because it is opened with
        // DocumentFile.fromTreeUri.
        if(uri == null) {
            return false;
        }

        Uri u = uri[0];
        boolean ret = true;

        DocumentFile dir = DocumentFile.fromTreeUri(context, u);

        ScanningHistoryDatabase db = new ScanningHistoryDatabase(context);
        Album album = db.getFileWithCodes(recordId);
        db.close();
        AppSettings prefs = new AppSettings(context);

        // The album is exported to the cache directory first. This call also resets
        // FileExporter.pendingUris and may refill it, so it has to run before the photo loop
        // below.
        File exportFile = FileExporter.exportByExtension(context, album, context.getExternalCacheDir().getAbsolutePath(), prefs.getExportExtension());

        try {
            // dopisywanie numeru, dopoki nazwa jest zajeta w katalogu docelowym
            String fileName = album.getName();
            // The counter accumulates on the name. With "a.xls" and "a(1).xls" both present, the
            // name goes from "a" to "a(1)" to "a(1)(2)".
            int i = 1;
            while(dir.findFile(fileName + prefs.getExportExtension()) != null) {
                fileName += "(" + i + ")";
                i++;
            }

            DocumentFile file = dir.createFile("text/xls", fileName + prefs.getExportExtension());
            OutputStream os = context.getContentResolver().openOutputStream(file.getUri());
            // A null stream from the resolver skips the write without making the export fail.
            if (os != null) {
                os.write(readFileBytes(exportFile));
                os.close();
            }

            // pendingUris is static. The export above cleared it, and filled it only for an album
            // with rows.
            if (FileExporter.pendingUris != null) {
                for (Uri imgUri : FileExporter.pendingUris) {
                    String[] parts = imgUri.toString().split("/");
                    String name = parts[parts.length - 1];

                    // The counter goes before the last dot, or at the end of a name without one,
                    // and accumulates, so "a.jpg" becomes "a(1).jpg", then "a(1)(2).jpg".
                    i = 1;
                    while (dir.findFile(name) != null) {
                        int dot = name.lastIndexOf(".");
                        if (dot < 0) dot = name.length();
                        name = name.substring(0, dot) + "(" + i + ")" + name.substring(dot);
                        i++;
                    }
                    DocumentFile saf = dir.createFile("image/jpg", name);
                    os = context.getContentResolver().openOutputStream(saf.getUri());
                    if (os != null) {
                        byte[] bytes = readUriBytes(imgUri);
                        os.write(bytes);
                        os.close();
                    }
                }
            }
        } catch (IOException ex) {
            // An IOException from any write or photo read stops the remaining photos and makes the
            // result false. Documents already created stay in the folder.
            Log.e(MainActivity.class.getName(), ex.getLocalizedMessage(), ex);
            ret =  false;
        }

        return ret;
    }

    /**
     * Pokazuje komunikat o udanym eksporcie.
     * @param result wynik eksportu
     */
    protected void showResult(Boolean result) {
        // A false result shows nothing here.
        if(result) {
            Toast.makeText(context, context.getResources().getString(TextIds.exportSaved), Toast.LENGTH_SHORT).show();
        }

        super.onPostExecute(result);
    }

    /**
     * AsyncTask calls this on a worker thread, so the database, file and resolver work in
     * exportFiles stays off the UI thread.
     */
    @Override
    protected Boolean doInBackground(Uri... params) {
        return exportFiles(params);
    }

    /**
     * AsyncTask calls this on the UI thread with the result of doInBackground, which is where the
     * toast can be shown.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        showResult(aBoolean);
    }
}
