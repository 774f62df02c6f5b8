/*
 * Builds one input row per form entry, choosing the widgets from the entry's integer type code:
 * free text, numbers, location, counter, fixed date or time, editable time, date spinners,
 * checkbox, scanned code and photo. Each edit is written back at once, into
 * CustomTypeFragment.entries or into the row's own Cell. Scans and photos are handed to the
 * hosting activity through startScan and dispatchTakePicture. The activity later calls
 * addScannedCode or setPhotoUri, which use static positions (CustomTypeFragment.lastPos,
 * photoPosition) to find the target row. Photo URIs and file paths live in static arrays that
 * outlive any single adapter until reset nulls them.
 */
package app.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telbenor.lomag.scanner.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.crash.RangeFilter;
import app.fragments.CustomTypeFragment;
import model.Cell;
import app.res.FeatureToggle;
import app.res.LayoutIds;
import app.res.ViewIds;
import scanner.history.AppSettings;

/**
 * getView ignores convertView and inflates a fresh row on each call, so nothing from an earlier
 * row can leak into another position.
 */
public class CustomTypesAdapter extends BaseAdapter {

    /**
     * Holds the widgets of one row. Only the fields for that row's type are set and the rest stay
     * null. getView stores it as the row tag but creates a new one on every call and never reads
     * the tag back.
     */
    private class ViewHolder {

        public EditText textInput;
        public TextView labelView;
        public LinearLayout textRow;
        public LinearLayout numberRow;

        public CheckBox checkBox;

        public EditText numberInput;
        public TextView numberLabel;

        public Spinner daySpinner;
        public Spinner monthSpinner;
        public Spinner yearSpinner;

        public EditText hourInput;
        public EditText minuteInput;
        public RelativeLayout timeLayout;
        public RelativeLayout dateLayout;
        public RelativeLayout codeLayout;
        public TextView dateLabel;
        public TextView timeLabel;
        public TextView codeLabel;
        public LinearLayout photoLayout;
        public EditText codeInput;
        public ImageView codeButtonImage;

        public TextView photoLabel;
        public ImageView photoView;
        public Button photoButton;
    }

    private Context context = null;
    /**
     * Rows are looked up by position in this list of Cell objects. The constructor casts the given
     * List to ArrayList, so any other List implementation throws ClassCastException there.
     */
    private final ArrayList items;
    /**
     * startScan sets this to an empty list in multi-scan mode and to null otherwise.
     * addScannedCode checks it to choose between filling several rows and filling one, then sets
     * it to null again.
     */
    public static ArrayList scannedCodes;
    /**
     * Taken once at construction, so the default value of date and time rows is the moment the
     * adapter was created, not the moment a row is drawn.
     */
    private Calendar calendar;
    /**
     * Position of the last row whose value changed through one of the row listeners. It starts at
     * -1 and is static, so it is shared by every adapter instance.
     */
    public static int editingPosition = -1;

    public interface ScanRequestListener {
        void onScanRequested(ArrayList fieldNames);
    }

    /**
     * Indexed by row position and allocated only while null. The arrays keep the first adapter's
     * item count until reset nulls them, and they survive a new adapter for the same form.
     */
    private static String[] photoUris;
    private static String[] photoPaths;
    /**
     * Row whose photo button was pressed last; setPhotoUri and retakePhoto both act on this row.
     */
    public static int photoPosition;
    public static File pendingPhotoFile;
    /**
     * Content URI most recently passed to the camera as EXTRA_OUTPUT, kept public so the result
     * handler can read it.
     */
    public static String lastPhotoUri;
    /**
     * One-shot focus target: setFocusIfNeeded consumes it and puts it back to -1.
     */
    private int focusPosition = -1;
    /**
     * Spinner entries for type-4 rows: days "1" to "31", months "1" to "12", years "1950" to
     * "2029", all without zero padding.
     */
    private String[] dayItems;
    private String[] monthItems;
    private String[] yearItems;
    /**
     * When true, fillLocation leaves latitude and longitude rows untouched.
     */
    boolean skipLocation;
    /**
     * Only the last row, and only when it is a free-text row, gets this callback bound to its Done
     * key.
     */
    private EditorActionCallback editorActionCallback;

    /**
     * The context must be an Activity for the permission request, and it is later used as the
     * ScanRequestListener.
     */
    public CustomTypesAdapter(Context context, List items, boolean skipLocationUi) {
        skipLocation = skipLocationUi;
        this.items = (ArrayList) items;
        this.context = context;
        calendar = Calendar.getInstance();
        initDateOptions();
        // Allocated only when null, so a second adapter before reset keeps the photos already
        // taken for each position.
        if ( photoUris == null ) {
            photoUris = new String[items.size()];
        }
        if ( photoPaths == null ) {
            photoPaths = new String[items.size()];
        }
        // Permission is asked only on API 23 and later, when some row is type 6 or 7 and neither
        // fine nor coarse location is granted. Request code 1000 identifies it to the activity. In
        // that branch fillLocation is not called here, so the location rows stay as they are.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && needsLocationPermission()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            ((Activity) context).requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1000);
        } else {
            fillLocation();
        }
    }

    /**
     * Used by the photo button on API 23 and later to choose between asking for CAMERA (request
     * code 1003) and opening the camera.
     */
    private boolean hasCameraPermission(){
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Names the file after the first filled code entry, for example "ABC123.jpg", or after a
     * "yyyyMMdd_HHmmss" timestamp. findPendingCode returns "" when no code is filled, and the trim
     * check catches that as well as a blank code.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp;
        String pendingCode = findPendingCode();
        if ( pendingCode != null ) {
            if (!pendingCode.trim().equals("")) {
                imageFileName = pendingCode;
            }
        }
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName  + ".jpg");
        // A code holding path parts such as "../x" would resolve outside the pictures directory.
        // In that case the timestamp name is used instead.
        if ( !isInsideDir(storageDir, image) ) {
            imageFileName = timeStamp;
            image = new File(storageDir, timeStamp + ".jpg");
        }
        // The file is named after the code, so a second photo for the same code, in another row
        // or record, takes the next free number ("ABC123_2.jpg") and the first is kept. A failed
        // createNewFile is only logged, and the file is still returned.
        for ( int i = 2; image.exists(); i++ ) image = new File(storageDir, imageFileName + "_" + i + ".jpg");
        try {
            image.createNewFile();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved first. The separator appended
     * to the base stops a sibling such as "Pictures2" from matching "Pictures". A null dir falls
     * back to the current directory, and an IOException counts as outside, which sends
     * createImageFile to the timestamp name.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String basePath = (dir != null ? dir : new File("")).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch ( IOException e ) {
            return false;
        }
    }

    /**
     * Does nothing when no activity can handle ACTION_IMAGE_CAPTURE. Otherwise it creates the
     * target file, records its path for this row and launches the camera with request code 1. The
     * photo is written straight into the file, and the activity's result handler is expected to
     * pass the URI back through setPhotoUri.
     */
    private void dispatchTakePicture(int position) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = createImageFile();
            // The path is stored before the camera opens, so getView can show the file name under
            // the thumbnail once setPhotoUri records the URI.
            photoPaths[position] = photoFile.getAbsolutePath();
            if ( photoFile != null ) {
                // The authority switches between two values according to
                // FeatureToggle.isEnabled(). FileProvider.getUriForFile needs it to match a
                // provider the app declares, and the file must lie in a directory that provider
                // exposes.
                String authority = "com.telbenor.lomag.scanner.fileprovider";
                FeatureToggle settings = new FeatureToggle();
                if ( settings.isEnabled() )
                {
                    authority = "com.telbenor.lomag.scanner.pay.fileprovider";
                }
                Uri photoURI = FileProvider.getUriForFile(context, authority, photoFile);
                lastPhotoUri = photoURI.toString();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ((Activity)context).startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    // value of the first filled code field, used as the photo file name
    private String findPendingCode(){
        // Reads CustomTypeFragment.entries rather than this adapter's list and takes the first
        // type-0 entry with a non-empty value. It returns "" when there is none.
        for ( int i = 0; i < CustomTypeFragment.entries.size(); i++ ){
            Cell cell = (Cell) CustomTypeFragment.entries.get(i);
            if ( cell.getType() == 0 && cell.getValue() != null && !cell.getValue().equals("") ){
                return cell.getValue();
            }
        }
        return "";
    }

    /**
     * Decodes in two passes, each on a freshly opened stream because a decode consumes the stream.
     * The first pass reads only the bounds. The second decodes whole when the image fits in a 70
     * dp square, otherwise with a sample size. Example: at density 3 the box is 210 px, and a
     * 4000x3000 image gives ratios 19.05 and 14.29. The larger one becomes inSampleSize 19, which
     * BitmapFactory rounds down to 16, giving 250x187. The result is never smaller than the box on
     * its longer side.
     */
    public static Bitmap loadThumbnail(Context context, Uri imageUri)  throws IOException{

        InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        int REQUIRED_SIZE = 70;
        int resizedWidth = REQUIRED_SIZE;
        int resizedHeight = REQUIRED_SIZE;
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        imageStream = context.getContentResolver().openInputStream(imageUri);
        resizedWidth = dpToPx(resizedWidth, context);
        resizedHeight = dpToPx(resizedHeight, context);
        Bitmap resizedBitmap = null;
        if (imageWidth <= resizedWidth && imageHeight <= resizedHeight){
            resizedBitmap = BitmapFactory.decodeStream(imageStream);
        } else {
            float widthRatio = imageWidth / (float) resizedWidth;
            float heightRatio = imageHeight / (float) resizedHeight;
            float ratio = Math.max(widthRatio, heightRatio);
            BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
            resizeOptions.inSampleSize = (int) ratio;
            resizedBitmap = BitmapFactory.decodeStream(imageStream, null, resizeOptions);
        }
        imageStream.close();
        return resizedBitmap;
    }

    /**
     * Only IME_ACTION_DONE reaches the callback. Returning true consumes the key when submit
     * succeeds, and any other case falls back to the default editor handling.
     */
    private void setEnterAction(EditText editText, final EditorActionCallback callback){
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ( actionId == EditorInfo.IME_ACTION_DONE) {
                    if ( callback.submit() ){
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private boolean isLastPosition(int position) {
        int lastPosition = getCount() - 1;
        return position == lastPosition;
    }

    /**
     * A year's spinner index is year minus 1950, and getView relies on that both when restoring a
     * stored date and when rebuilding the value from the year spinner.
     */
    private void initDateOptions(){
        dayItems = new String[31];
        for (int i = 0; i < 31; i++) {
            dayItems[i] = Integer.valueOf(i + 1).toString();
        }
        monthItems = new String[12];
        for (int i = 0; i < 12; i++) {
            monthItems[i] = Integer.valueOf(i + 1).toString();
        }
        yearItems = new String[80];
        for (int i = 0; i < 80; i++) {
            yearItems[i] = Integer.valueOf(i + 1950).toString();
        }
    }

    /**
     * Clears all static photo state so the next adapter allocates arrays sized for its own form
     * and shows no thumbnails from an earlier form.
     */
    public static void reset(){
        photoUris = null;
        photoPaths = null;
        photoPosition = -1;
        pendingPhotoFile = null;
        lastPhotoUri = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs at most once per requestFocusOn call, because focusPosition goes back to -1 after the
     * first matching row takes focus. SHOW_FORCED opens the keyboard even if the user closed it.
     */
    private void setFocusIfNeeded(int position, View view) {
        if (position == focusPosition) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            Log.i("LoMagScannerApp", "CustomTypesListAdapter - setFocusIfNeeded - requesting focus for nr: " + position);
            focusPosition = -1;
        }
    }

    /**
     * Every type uses the same inflated layout and this code only makes the part for the row's
     * type visible. A type code not handled here gets no part made visible.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Cell cell = (Cell)items.get(position);
        final ViewHolder holder = new ViewHolder();
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = vi.inflate(LayoutIds.customTypeRow, parent, false );

        // type 1: free text
        if ( cell.getType() == 1) {
            holder.textRow = (LinearLayout)rowView.findViewById(ViewIds.textRow);
            holder.labelView = (TextView)rowView.findViewById(ViewIds.textLabel);
            holder.textInput = (EditText)rowView.findViewById(ViewIds.textInput);
            holder.labelView.setText(cell.getName() + ":");
            holder.textInput.setText(cell.getValue());
            holder.textRow.setVisibility(View.VISIBLE);
            // The watcher is added after setText, so filling in the stored value does not write it
            // back or change editingPosition.
            holder.textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("LoMagScannerApp", "CustomTypes - after text changed - text edit view from cutom type adapter, after text change: " + s );
                    // Writes into CustomTypeFragment.entries at the same position rather than into
                    // cell. This assumes that list holds the same entries in the same order as the
                    // adapter's list.
                    editingPosition = position;
                    ((Cell) CustomTypeFragment.entries.get(position)).setValue(s.toString());
                }
            });
            setFocusIfNeeded( position, holder.textInput );
            // With a callback set, the last row shows a Done key that submits the form. Every
            // other free-text row shows Next, which moves to the following field.
            if (isLastPosition(position) && editorActionCallback != null) {
                holder.textInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                setEnterAction(holder.textInput, editorActionCallback);
            } else {
                holder.textInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        // types 2, 6, 7 and 10: numeric fields (10 is an auto-increment counter)
        } else if ( cell.getType() == 2 || cell.getType() == 7
                || cell.getType() == 6 || cell.getType() == 10
        ) {
            holder.numberRow = (LinearLayout)rowView.findViewById(ViewIds.numberRow);
            holder.numberLabel = (TextView)rowView.findViewById(ViewIds.numberLabel);
            holder.numberInput = (EditText)rowView.findViewById(ViewIds.numberInput);
            // Focus is requested before a type-10 row is made unfocusable below.
            setFocusIfNeeded(position, holder.numberInput);
            if ( cell.getType() == 10 ){
                // A counter row is overwritten on every draw with spareIndex + 1, for example
                // spareIndex 4 shows "5", and the user cannot focus or edit it.
                cell.setValue("" + (CustomTypeFragment.spareIndex+1) );
                holder.numberInput.setFocusable(false);
                holder.numberInput.setClickable(false);
            }
            holder.numberLabel.setText( cell.getName() + ":" );
            holder.numberInput.setText(cell.getValue());
            holder.numberRow.setVisibility(View.VISIBLE);
            holder.numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("LoMagScannerApp", "CustomTypes - after text changed - nr edit wiew from cutom type adapter, after text change: " + s );
                    editingPosition = position;
                    ((Cell) CustomTypeFragment.entries.get(position)).setValue(s.toString());
                }
            });
        // type 8: read-only date, defaults to today
        } else if ( cell.getType() == 8 ){
            String pattern = "dd.MM.yyyy";
            DateFormat dateFormat = new SimpleDateFormat(pattern);
            // Filled only when null, so the date first shown sticks across redraws, and an empty
            // string is kept as it is.
            if ( cell.getValue() == null ) cell.setValue(dateFormat.format(calendar.getTime()));
            holder.textRow = (LinearLayout)rowView.findViewById(ViewIds.textRow);
            holder.labelView = (TextView)rowView.findViewById(ViewIds.textLabel);
            holder.textInput = (EditText)rowView.findViewById(ViewIds.textInput);
            holder.labelView.setText(cell.getName() + ":");
            holder.textInput.setText(cell.getValue());
            holder.textRow.setVisibility(View.VISIBLE);
            // Shown read-only; no watcher is attached, so the value changes only in code.
            holder.textInput.setClickable(false);
            holder.textInput.setFocusable(false);
            holder.textInput.setText(cell.getValue());
        // type 9: read-only time, defaults to now
        } else if ( cell.getType() == 9 ){
            String pattern = "HH:mm";
            DateFormat dateFormat = new SimpleDateFormat(pattern);
            if ( cell.getValue() == null ) cell.setValue(dateFormat.format(calendar.getTime()));
            holder.textRow = (LinearLayout)rowView.findViewById(ViewIds.textRow);
            holder.labelView = (TextView)rowView.findViewById(ViewIds.textLabel);
            holder.textInput = (EditText)rowView.findViewById(ViewIds.textInput);
            holder.labelView.setText(cell.getName() + ":");
            holder.textInput.setText(cell.getValue());
            holder.textRow.setVisibility(View.VISIBLE);
            holder.textInput.setClickable(false);
            holder.textInput.setFocusable(false);
            holder.textInput.setText(cell.getValue());
        // type 5: editable time as hour and minute fields
        } else if ( cell.getType() == 5 ){
            String pattern = "HH:mm";
            DateFormat dateFormat = new SimpleDateFormat(pattern);
            // The stored value is "HH:mm" only when defaulted here. Typed values are not
            // zero-padded, so hour "9" and minute "5" are stored as "9:5".
            if ( cell.getValue() == null ) cell.setValue(dateFormat.format(calendar.getTime()));
            holder.timeLayout = (RelativeLayout)rowView.findViewById(ViewIds.timeLayout);
            holder.timeLabel = (TextView)rowView.findViewById(ViewIds.timeLabel);
            holder.hourInput = (EditText)rowView.findViewById(ViewIds.hourInput);
            holder.minuteInput = (EditText)rowView.findViewById(ViewIds.minuteInput);
            // The bounds passed to RangeFilter are 0 to 23 for hours and 0 to 59 for minutes.
            holder.hourInput.setFilters(new InputFilter[]{ new RangeFilter("0", "23")});
            holder.minuteInput.setFilters(new InputFilter[]{ new RangeFilter("0", "59")});

            holder.minuteInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("LoMagScannerApp", "CustomTypes - after text changed - minute edit wiew from cutom type adapter, after text change: " + s );
                    editingPosition = position;
                    // The hour and minute watchers write into this row's cell, not into
                    // CustomTypeFragment.entries. Each joins its own new text with the other
                    // field's current text.
                    cell.setValue(holder.hourInput.getText() + ":" + s.toString());
                }
            });

            holder.hourInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("LoMagScannerApp", "CustomTypes - after text changed - hour edit wiew from cutom type adapter, after text change: " + s );
                    editingPosition = position;
                    cell.setValue(s.toString() + ":" + holder.minuteInput.getText());
                }
            });

            holder.timeLayout.setVisibility(View.VISIBLE);
            // The filters and watchers are in place before the stored value is split into the
            // fields. The hour setText first stores "HH:" and the minute setText completes
            // "HH:mm". The value must contain a colon, or index 1 throws; a cleared field stays an
            // empty part, so "09:" gives "09" and "".
            holder.timeLabel.setText(cell.getName() + ":");
            if ( cell.getValue() != null && !cell.getValue().equals("") ){
                String hourMinuteStr[] = cell.getValue().split(":", -1);
                holder.hourInput.setText(hourMinuteStr[0]);
                holder.minuteInput.setText(hourMinuteStr[1]);
            }
        // type 0: scanned code
        } else if ( cell.getType() == 0 ){
            holder.codeLayout = (RelativeLayout) rowView.findViewById(ViewIds.codeLayout);
            holder.codeLabel = (TextView) rowView.findViewById(ViewIds.codeLabel);
            holder.codeInput = (EditText) rowView.findViewById(ViewIds.codeInput);
            holder.codeButtonImage = (ImageView) rowView.findViewById(ViewIds.scanButton);
            holder.codeLayout.setVisibility(View.VISIBLE);
            // The scan button records the row and passes it to startScan, which returns control to
            // the activity.
            holder.codeButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("LoMagScannerApp", "CustomTypes - onClick - scan Code manually ");
                    editingPosition = position;
                    startScan(position);
                }
            });
            holder.codeLabel.setText(cell.getName() + ":");
            holder.codeInput.setText(cell.getValue());
            // Attached after setText, so the stored code shown on redraw is not written back.
            holder.codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("LoMagScannerApp", "CustomTypes - after text changed - code edit wiew from cutom type adapter, after text change: " + s );
                    editingPosition = position;
                    ((Cell) CustomTypeFragment.entries.get(position)).setValue(s.toString());
                }
            });
        // type 3: checkbox
        } else if ( cell.getType() == 3 ){
            holder.checkBox = (CheckBox)rowView.findViewById(ViewIds.checkBox);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setText(cell.getName() + ":");
            // parseBoolean gives false for null and for any text other than "true" in any case, so
            // a new row starts unchecked.
            holder.checkBox.setChecked(Boolean.parseBoolean(cell.getValue()));
            // The listener is set after setChecked, so restoring the stored state does not fire
            // it.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.i("LoMagScannerApp", "CustomTypes - on checked changed - checkbox wiew from cutom type adapter, after text change: " + isChecked );
                        editingPosition = position;
                        ((Cell) CustomTypeFragment.entries.get(position)).setValue(
                                Boolean.valueOf(isChecked).toString()
                        );
                    }
                }

            );
        // type 4: date picked from day, month and year spinners
        } else if ( cell.getType() == 4 ) {
            String pattern = "dd.MM.yyyy";
            DateFormat dateFormat = new SimpleDateFormat(pattern);
            // A new date row defaults to today in "dd.MM.yyyy".
            if ( cell.getValue() == null ) cell.setValue(dateFormat.format(calendar.getTime()));
            final ArrayAdapter dayAdapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, dayItems);

            final ArrayAdapter monthAdapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, monthItems);

            final ArrayAdapter yearAdapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, yearItems);

            holder.daySpinner = (Spinner)rowView.findViewById(ViewIds.daySpinner);
            holder.monthSpinner = (Spinner)rowView.findViewById(ViewIds.monthSpinner);
            holder.yearSpinner = (Spinner)rowView.findViewById(ViewIds.yearSpinner);
            holder.dateLayout = (RelativeLayout)rowView.findViewById(ViewIds.dateLayout);
            holder.dateLabel = (TextView)rowView.findViewById(ViewIds.dateLabel);

            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dateLabel.setText(cell.getName() + ":");
            dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.daySpinner.setAdapter(dayAdapter);
            holder.monthSpinner.setAdapter(monthAdapter);
            holder.yearSpinner.setAdapter(yearAdapter);

            // The value is split on dots and each part becomes a spinner index. For example
            // "07.03.2021" selects day index 6, month index 2 and year index 71. A value without
            // three parts, or with a year outside 1950 to 2029, cannot be mapped this way.
            if ( cell.getValue() != null && !cell.getValue().equals("") ){
                String dateSplit[] = cell.getValue().split("\\.");
                String day = dateSplit[0];
                if ( day != null ){
                    holder.daySpinner.setSelection(Integer.parseInt(day)-1);
                }

                String month = dateSplit[1];
                if ( month != null ){
                    holder.monthSpinner.setSelection(Integer.parseInt(month)-1);
                }

                String year = dateSplit[2];
                if ( year != null ){
                    holder.yearSpinner.setSelection(Integer.parseInt(year)-1950);
                }
            }

            // Each listener rebuilds the whole value from its own choice plus the other two
            // spinners' current items. The result is unpadded, so day 7 of March 2021 becomes
            // "7.3.2021".
            holder.daySpinner.setOnItemSelectedListener(
                  new AdapterView.OnItemSelectedListener() {
                      @Override
                      public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
                          Log.i("LoMagScannerApp", "CustomTypes - onItemSelected - day spinner: " + itemPosition);
                          editingPosition = position;
                          cell.setValue(
                              (itemPosition+1) + "."
                                 + holder.monthSpinner.getSelectedItem() + "."
                                 + Integer.parseInt(holder.yearSpinner.getSelectedItem().toString())
                          );
                      }
                      @Override
                      public void onNothingSelected(AdapterView<?> parent) {
                      }
                  }
            );
            holder.monthSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
                            Log.i("LoMagScannerApp", "CustomTypes - onItemSelected - month spinner: " + itemPosition);
                            editingPosition = position;
                            cell.setValue(
                                    holder.daySpinner.getSelectedItem() + "."
                                            + (itemPosition+1) + "."
                                            + Integer.parseInt(holder.yearSpinner.getSelectedItem().toString())
                            );
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    }
            );
            holder.yearSpinner.setOnItemSelectedListener(
                  new AdapterView.OnItemSelectedListener() {
                      @Override
                      public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
                          Log.i("LoMagScannerApp", "CustomTypes - onItemSelected - year spinner: " + itemPosition);
                          editingPosition = position;
                          cell.setValue(
                            holder.daySpinner.getSelectedItem() + "."
                              + holder.monthSpinner.getSelectedItem() + "."
                              + (itemPosition+1950)
                          );
                      }
                      @Override
                      public void onNothingSelected(AdapterView<?> parent) {
                      }
                  }
            );
        // type 11: photo
        } else if ( cell.getType() == 11 ) {
            holder.photoLayout = (LinearLayout) rowView.findViewById(ViewIds.photoLayout);
            holder.photoLabel = (TextView) rowView.findViewById(ViewIds.photoLabel);
            holder.photoView = (ImageView) rowView.findViewById(ViewIds.photoView);
            holder.photoButton = (Button) rowView.findViewById(ViewIds.photoButton);
            holder.photoLayout.setVisibility(View.VISIBLE);
            holder.photoLabel.setText(cell.getName() + ":");
            holder.photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("LoMagScannerApp", "CustomTypes - onclicked - make Photo: ");
                    // Recorded before the permission check, so setPhotoUri and retakePhoto find
                    // this row whichever branch runs.
                    photoPosition = position;
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                        if (!hasCameraPermission()) {
                            ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                        } else {
                            dispatchTakePicture(position);
                        }
                    } else {
                        dispatchTakePicture(position);
                    }
                }
            });
            // The stored value seeds the cache only when this position's slot is empty, so a URI
            // set earlier through setPhotoUri takes precedence over the cell's value.
            if (cell.getValue() != null && !cell.getValue().equals("")) {
                if ( photoUris != null ) {
                    if ( photoUris[position] == null ){
                        photoUris[position] = cell.getValue();
                    }
                }
            }

            if ( photoUris != null ) {
                if ( photoUris[position] != null) {
                    Bitmap bitmap = null;
                    try {
                        // A failed load is only logged. The image view is still made visible, just
                        // without a bitmap.
                        bitmap = loadThumbnail(context, Uri.parse(photoUris[position]));
                        holder.photoView.setImageBitmap(bitmap);
                    } catch (IOException exception) {
                        Log.e(CustomTypesAdapter.class.getName(), exception.getLocalizedMessage(), exception);
                    }
                    holder.photoView.setVisibility(View.VISIBLE);
                    // The file name replaces the field label only when a path was recorded for
                    // this row, which dispatchTakePicture does, and the thumbnail decoded. For
                    // example ".../Pictures/ABC123_2.jpg" shows "ABC123_2.jpg".
                    String photoPath = photoPaths[position];
                    if (photoPath !=null && bitmap != null ) {
                        String splitParts[] = photoPath.split("/");
                        String photoName = splitParts[splitParts.length - 1];
                        holder.photoLabel.setText(photoName);
                        holder.photoLabel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        rowView.setTag(holder);
        return rowView;
    }

    /**
     * The result is truncated to an int, so 70 dp at density 1.5 gives 105 px.
     */
    public static int dpToPx(int dp, Context context) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * In multi-scan mode the i-th entry of scannedCodes goes to row currentlyScannedNr + i, and
     * focus moves to the row after the last one filled. For example, starting at 2 with three
     * codes fills rows 2, 3 and 4 and focuses row 5. This assumes enough rows follow, since
     * getItem throws otherwise. In single mode only one row is set and focus does not move.
     */
    public void addScannedCode(String barcode, int currentlyScannedNr){
        Log.i( "LoMagScannerApp", "CustomTypesListAdapter - addCustomItemCode - barcode:" + barcode + " currentlyscannedNr" + currentlyScannedNr);
        if ( scannedCodes != null ){
            Log.i("LoMagScannerApp", "CustomTypesListAdapter - addCustomItemCode - codes scaned:" + scannedCodes);
            int nrAddedScans = scannedCodes.size();
            for ( int i = 0; i < nrAddedScans; i++ ){
                ((Cell) getItem(currentlyScannedNr + i)).setValue((String) scannedCodes.get(i));
            }
            requestFocusOn(currentlyScannedNr+nrAddedScans);
            scannedCodes = null;
        } else {
            Log.i("LoMagScannerApp", "CustomTypesListAdapter - addCustomItemCode - setting one barcode");
            ((Cell) getItem(currentlyScannedNr)).setValue(barcode);
        }
        notifyDataSetChanged();
    }

    /**
     * True as soon as any row is type 6 or 7; the constructor uses this to decide whether to ask
     * for location access.
     */
    public boolean needsLocationPermission(){
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            Cell cell = (Cell) iter.next();
            if (cell.getType() == 7 ||
                    cell.getType() == 6) {
                return true;
            }
        }
        return false;
    }

    // type 7 takes the latitude, type 6 the longitude of the last known location
    public void fillLocation(){
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            Cell cell = (Cell)iter.next();
            if ( cell.getType() == 7 &&
                    MainActivity.lastLocation!=null && !skipLocation
            ){
                cell.setValue(MainActivity.lastLocation.getLatitude() + "");
            } else if ( cell.getType() == 6 &&
                    MainActivity.lastLocation!=null && !skipLocation ){
                cell.setValue(MainActivity.lastLocation.getLongitude() + "");
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Focus is applied during the redraw that notifyDataSetChanged triggers, when getView reaches
     * that position.
     */
    public void requestFocusOn(int position){
        Log.i("LoMagScannerApp", "CustomTypesListAdapter - requestFocus - focus will be requested for nr: " + position);
        focusPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The context must implement ScanRequestListener, otherwise the cast throws
     * ClassCastException. CustomTypeFragment.lastPos keeps the starting row so the result can
     * later be passed to addScannedCode as currentlyScannedNr.
     */
    public void startScan(int currentlyScannedNr) {
        Log.i("LoMagScannerApp","CustomTypesListAdapter - scanCustomType");
        ArrayList customScannedElements = null;
        AppSettings settings = new AppSettings(context);
        if (settings.isMultiScan(true)) {
            // collect the names of the consecutive code fields starting at this one
            customScannedElements = new ArrayList<>();
            // Collects names from this row up to the first non-code row. For example, types 0, 0,
            // 3 starting at row 0 give two names, and the listener receives null in single mode.
            for (int nr = currentlyScannedNr; nr < items.size(); nr++) {
                if ( ((Cell) items.get(nr)).getType() != 0 ) {
                    break;
                }
                customScannedElements.add(((Cell) items.get(nr)).getName());
            }
            Log.i("LoMagScannerApp","CustomTypesListAdapter - scanCustomType - customScannedElements reset");
            // An empty list here switches addScannedCode to multi-row filling once the scanner has
            // added the codes.
            scannedCodes = new ArrayList<>();
        } else {
            scannedCodes = null;
        }
        CustomTypeFragment.lastPos = currentlyScannedNr;
        ((ScanRequestListener)context).onScanRequested(customScannedElements);
    }

    /**
     * submit returns true when it handled the Done action, which also consumes the key event.
     */
    public interface EditorActionCallback {
        boolean submit();
    }

    public void setEditorActionCallback(EditorActionCallback callback) {
        this.editorActionCallback = callback;
    }

    /**
     * Writes the URI into both the cache and this adapter's Cell for photoPosition, then redraws
     * to show the thumbnail. It needs the arrays allocated and photoPosition set by a photo
     * button, since reset leaves it at -1.
     */
    public void setPhotoUri(String uriString){
        photoUris[photoPosition] = uriString;
        ((Cell) items.get(photoPosition)).setValue(uriString);
        notifyDataSetChanged();
    }

    /**
     * Opens the camera again for the same row. createImageFile picks a new numbered file, so the
     * earlier photo stays on disk.
     */
    public void retakePhoto(){
        dispatchTakePicture(photoPosition);
    }

}
