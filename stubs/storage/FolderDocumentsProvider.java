/*
 * Stand-in for the system's document storage that the folder picker (ACTION_OPEN_DOCUMENT_TREE)
 * hands a tree from (the system's storage cannot run here). It serves the folder "storage" in the
 * app's files directory as one document tree through the DocumentsContract protocol that
 * DocumentFile speaks: document and children queries, the create call and opening a document.
 * Tests and runs register it under AUTHORITY.
 */
package storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FolderDocumentsProvider extends ContentProvider {
	public static final String AUTHORITY = "storage.documents";
	/** The document id of the folder itself; other ids are paths below it. */
	public static final String ROOT_ID = "root";

	private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
			Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE};

	private File folder;

	@Override
	public boolean onCreate() {
		folder = new File(getContext().getFilesDir(), "storage");
		return folder.mkdirs() || folder.isDirectory();
	}

	private File file(String documentId) {
		return documentId.equals(ROOT_ID) ? folder : new File(folder, documentId.substring(ROOT_ID.length() + 1));
	}

	private String documentId(File file) {
		return file.equals(folder) ? ROOT_ID : ROOT_ID + "/" + folder.toURI().relativize(file.toURI()).getPath()
				.replaceAll("/$", "");
	}

	private void addRow(MatrixCursor cursor, File file) {
		cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId(file))
				.add(Document.COLUMN_DISPLAY_NAME, file.getName())
				.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
				.add(Document.COLUMN_SIZE, file.length());
	}

	/**
	 * A document's row, or the rows of its children for a children URI.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = file(DocumentsContract.getDocumentId(uri));
		MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
		if ("children".equals(uri.getLastPathSegment())) {
			File[] children = file.listFiles();
			for (File child : children != null ? children : new File[0]) {
				addRow(cursor, child);
			}
		} else if (file.exists()) {
			addRow(cursor, file);
		}
		return cursor;
	}

	/**
	 * Creates a document in the parent of EXTRA_URI and answers its URI in the same tree.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"android:createDocument".equals(method)) {
			return super.call(method, arg, extras);
		}
		Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
		File file = new File(file(DocumentsContract.getDocumentId(parent)), extras.getString(Document.COLUMN_DISPLAY_NAME));
		try {
			boolean created = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? file.mkdir()
					: file.createNewFile();
			if (!created) {
				// An existing name fails here, while the system's external storage provider makes
				// the name unique instead.
				throw new IllegalStateException("exists: " + file.getName());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Bundle out = new Bundle();
		out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, documentId(file)));
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, unlike a DocumentsProvider, which answers the document's MIME type.
		return null;
	}

	/**
	 * Insert, delete and update do nothing and report no change here, whereas a DocumentsProvider
	 * throws UnsupportedOperationException for them.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
