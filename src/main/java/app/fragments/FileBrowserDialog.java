package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.adapter.IconListAdapter;
import app.crash.FileExporter;
import app.files.FileEntry;
import app.files.FileFilters;
import app.res.ArrayIds;
import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;
import model.Album;

/**
 * A dialog for browsing the file system and selecting an existing or creating a
 * new file
 */
public class FileBrowserDialog extends DialogFragment implements View.OnClickListener {
	// The widgets
	private Button saveButton, cancelButton, newFolderButton;
	private TextView pathText;
	private EditText fileNameEdit;
	private ListView fileListView;
	private Spinner filterSpinner;
	ArrayAdapter filterAdapter;
	private long fileId; // The row id of the file to export as
	
	private IconListAdapter fileAdapter; 

	private File currentDirectory; // The currently opened directory

	/**
	 * Requires arguments holding "file_id" and a non-null "file_name"; a missing name throws at
	 * the character replacement below. Browsing starts in the directory stored in the settings.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		Bundle args = getArguments();

		// Read the file id and name from the arguments
		fileId = args.getLong("file_id");
		String fileName = args.getString("file_name");
		
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View dialogView = inflater.inflate(LayoutIds.dialogFileBrowser, null);

		// Start in the last used directory
		AppSettings settings = new AppSettings(getActivity());
		settings.getLastDirectory();
		currentDirectory = new File(settings.getLastDirectory());

		saveButton = (Button) dialogView.findViewById(ViewIds.browserSave);
		cancelButton = (Button) dialogView.findViewById(ViewIds.browserCancel);
		newFolderButton = (Button) dialogView.findViewById(ViewIds.browserNewFolder);
		fileNameEdit = (EditText) dialogView.findViewById(ViewIds.browserFileName);
		fileListView = (ListView) dialogView.findViewById(ViewIds.browserFileList);
		pathText = (TextView) dialogView.findViewById(ViewIds.browserPath);
		filterSpinner = (Spinner) dialogView.findViewById(ViewIds.browserFilter);

		// Fill in the fields with default values
		// Replace all spaces and colons with underscores
		char[] chars = new char[]{' ', ':'};
		// Spaces and colons become underscores, e.g. "Scan 12:30" becomes "Scan_12_30".
		for (char c : chars){
			fileName = fileName.replace(c, '_');
		}
		
		fileNameEdit.setText(fileName);
		pathText.setText(currentDirectory.getAbsolutePath());

		// Set up the filter spinner
		filterAdapter = ArrayAdapter.createFromResource(getActivity(), ArrayIds.exportExtensions,
				android.R.layout.simple_spinner_item);
		filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		filterSpinner.setAdapter(filterAdapter);
		
		// Attach the OnClickListener to the buttons
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		newFolderButton.setOnClickListener(this);

		// Must run after the filter adapter is set, because the first listing reads the selected
		// filter.
		setupFileList();

		// Inflate and set the layout for the dialog
		builder.setView(dialogView);

		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * Save a file
	 * 
	 * @param path
	 *            the path of the directory in which to create the file
	 * @param extension
	 *            the extension of the file to export
	 */
	private void saveFile(String path, String extension) {
		// Load the file records from the database
		ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
		// The record is reloaded by fileId and renamed to the edited text before export. The
		// extension chosen in the spinner decides the export format.
		Album file = db
				.getFileWithCodes(fileId);

		// Set the file name
		file.setName(fileNameEdit.getText().toString());

		// Automatically determine the file export type based
		// on the file extension and export it
		FileExporter.exportByExtension(getActivity(), file, path, extension);
		
		// Save the last used directory
		new AppSettings(getActivity()).setLastDirectory(currentDirectory.getAbsolutePath());
	}

	/**
	 * Lists dir through the extension filter. If listFiles returns null, only the up entry, if
	 * any, is shown. The up entry is sorted with the rest, so its position depends on FileEntry's
	 * ordering.
	 */
	private void populateList(File dir, String filterExtension) {
		ArrayList<FileEntry> filenames = new ArrayList<FileEntry>();

		// Add the "up" directory if the current directory has a parent
		if (dir.getParent() != null) {
			filenames.add(new FileEntry("../", 0));
		}
		
		// Populate the list with the directory contents
		File[] tmpList = dir.listFiles();
		if (tmpList != null) {
			
			ArrayList<FileEntry> fileList = new ArrayList<FileEntry>();
			
			for (int i = 0; i < tmpList.length; i++) {

				String extension = filterExtension;
				File file = tmpList[i];

				// Check if the file passes the extension filter
				if (FileFilters.accepts(file, extension)) {

					// 1 marks a directory, 2 a regular file
					int fileType = 2;

					if (file.isDirectory()) {
						fileType = 1;

					}

					// Add the file to the list
					fileList.add(new FileEntry(tmpList[i].getName(), fileType));
				}
			}
			
			// Add the lists to filenames
			filenames.addAll(fileList);
			
			// Sort the list alphabetically
			Collections.sort(filenames);

		}

		// Store the file list in an adapter and populate the list view
		if (fileListView != null) {
			// The adapter is rebuilt on every call rather than updated in place.
			fileAdapter = new IconListAdapter(getActivity(),
					filenames);
			fileListView.setAdapter(fileAdapter);
		}
	}
	
	/**
	 * Unreadable entries are ignored. A directory becomes the current directory and is relisted
	 * with the current filter. A file only copies its name into the name field, so saving then
	 * targets that file.
	 */
	private void openEntry(AdapterView<?> parent, int position){
		
		FileEntry entry = (FileEntry) parent.getItemAtPosition(position);
		String entryName = entry.getName();
		String path = currentDirectory.getAbsolutePath()
				+ File.separator + entryName;
		File file = new File(path);
		if (file.canRead()) {
			if (file.isDirectory()) {
				// Selected a new directory
				currentDirectory = file;

				// Get the selected extension filter
				String extension = filterAdapter.getItem(filterSpinner.getSelectedItemPosition()).toString();

				// Update the path text field and populate the file list
				pathText.setText(currentDirectory.getAbsolutePath());

				populateList(currentDirectory, extension);
			} else if (file.isFile()) {
				// Set the file name
				fileNameEdit.setText(entryName);
			}
		}
	}
	
	private void showNewFolderDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(TextIds.newFolderTitle);
		alert.setMessage(TextIds.newFolderMessage);

		// Set an EditText view to get user input
		final EditText input = new EditText(getActivity());
		alert.setView(input);

		alert.setPositiveButton(TextIds.newFolderConfirm,
				new DialogInterface.OnClickListener() {
					// What to do when pressing 'OK'
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Create a new folder
						String path = currentDirectory.getAbsolutePath()
								+ File.separator + input.getText().toString();
						File dir = new File(path);

						// mkdir creates one level only and returns false if the folder exists or
						// its parent is missing. An empty name resolves to the current directory
						// itself, so it reports failure.
						boolean result = dir.mkdir();

						if (result) {
							// Update the file list view
							Toast toast = Toast.makeText(getActivity(),
									TextIds.folderCreated,
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

							// Get the selected extension filter
							String extension = filterAdapter.getItem(
									filterSpinner.getSelectedItemPosition()).toString();

							populateList(currentDirectory, extension);
						} else {
							// The folder wasn't created. Display an
							// error message
							Toast toast = Toast.makeText(getActivity(),
									TextIds.folderNotCreated,
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});
		alert.show();
	}

	/**
	 * Set up the file list contents
	 */
	private void setupFileList() {
		fileListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						
						// The up entry is recognised by item id 0. With no parent directory, the
						// click falls through to openEntry and is handled like any other entry.
						if (id == 0){
							// A directory up has been selected
							String parentDir = currentDirectory.getParent();
							if (parentDir != null){
								// Get the selected extension filter
								String extension = filterAdapter.getItem(
										filterSpinner.getSelectedItemPosition()).toString();
								currentDirectory = new File(parentDir);

								// Update the path text field and populate the file list
								pathText.setText(currentDirectory.getAbsolutePath());

								populateList(currentDirectory, extension);
								
								return;
							}
						}
						
						// Open the selected directory or pick the selected file
						openEntry(parent, position);					
					}
				});

		// Populate the file list
		String extension = filterAdapter.getItem(
				filterSpinner.getSelectedItemPosition()).toString();

		populateList(currentDirectory, extension);
	}
	
	/**
	 * Only emptiness is checked here; the name is not checked for characters the file system
	 * rejects.
	 */
	boolean validateName(String name){
		
		// Make sure that a file name is provided
		if (name.length() == 0){
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setMessage(TextIds.fileNameRequired);
			alert.setNeutralButton(TextIds.fileNameRequiredDismiss, null);
			alert.show();
			return false;
		}
		
		return true;
		
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public String getFileName() {
		return fileNameEdit.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Is it the OK button or cancel button?
		int id = v.getId();
		if (id == ViewIds.browserSave) {
			// It is the OK button.
			String name = getFileName();
			if (!validateName(name)){
				return;
			}
			
			// Check if this is a read-only directory
			boolean canWrite = true;
			int errorMessage = 0;
			String currentFolder = getCurrentDirectory()
					.getAbsolutePath();
			
			// Determine the absolute file path
			String path = "";
			// At the root the separator is not doubled. "/sdcard" with "scan.csv" gives
			// "/sdcard/scan.csv", while "/" gives "/scan.csv" instead of "//scan.csv".
			if (!currentFolder.equals("/")) {
				path = currentFolder + File.separator + name;
			} else {
				path = "/" + name;
			}
			
			// Check if the file already exists and is read-only
			File file = new File(path);
			// Only an existing file that cannot be written blocks saving; a path that does not
			// exist yet passes.
			if (file.exists() && !file.canWrite()) {
				canWrite = false;
			}
			
			if (!canWrite) {
				// Notify the user the writing is not possible
				if (errorMessage == 0){
					errorMessage = TextIds.fileReadOnly;
				}
				
				if (errorMessage != 0){
					// Display the message
					Toast toast = Toast.makeText(getActivity(), errorMessage,
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			}

			// Notify the user where the file is saved
			Toast.makeText(
					getActivity(),
					getResources().getString(TextIds.savingTo) + path,
					Toast.LENGTH_SHORT).show();			
			
			// Save the report with the selected extension
			saveFile(getCurrentDirectory().getAbsolutePath(), filterAdapter
					.getItem(filterSpinner.getSelectedItemPosition()).toString());
		} else if (id == ViewIds.browserNewFolder){
			// Create a new folder
			showNewFolderDialog();
			// Creating a folder keeps the browser open. Save and cancel fall through to dismiss
			// below, and clicks from other views do nothing.
			return;
		} else if (v.getId() == ViewIds.browserCancel){
			// It is the cancel button
		} else {
			return;
		}
		
		// Exit the dialog
		dismiss();
	}

}
