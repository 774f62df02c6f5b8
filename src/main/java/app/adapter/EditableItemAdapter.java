/*
 * Backs an editable list of Cell rows in which the user can rename, retype, reorder and delete
 * entries, building each row afresh in getView from the editableItem layout. Every edit is written
 * straight into the Cell objects and into the items list the caller passed in, so the caller sees
 * the changes through getItems with no save step. Move and delete buttons change the list and call
 * notifyDataSetChanged, which rebuilds every row with fresh positions. setReadOnly does not
 * refresh rows itself; it only affects rows built after the call.
 */
package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Cell;
import app.res.ArrayIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import scanner.history.ScanningHistoryDatabase;

public class EditableItemAdapter extends BaseAdapter {
    /**
     * The list object the caller passed in, kept rather than copied, so additions, swaps and
     * removals here show up in the caller's list.
     */
    private final ArrayList items;
    private final Context context;
    /**
     * The spinner entries; cell.getType() is used directly as a spinner index and the chosen index
     * is stored back as the type, so types must fall in 0..choices.size()-1.
     */
    private List choices;
    private boolean readOnly;

    private final class RowHolder {
        TextView label;
        EditText editText;
        Spinner spinner;
        ImageView upButton;
        ImageView downButton;
        ImageView deleteButton;
    }

    /**
     * items must really be an ArrayList, or the cast throws ClassCastException here.
     */
    public EditableItemAdapter(Context context, List items) {
        super();
        this.readOnly = false;
        this.items = (ArrayList) items;
        this.context = context;
        this.choices = Arrays.asList(context.getResources().getStringArray(ArrayIds.fieldTypes));
    }

    /**
     * Appends the cell and redraws; its position is only set when getView next builds its row.
     */
    public void addItem(Cell cell) {
        this.items.add(cell);
        this.notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return this.items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores the recycled row and inflates a new one on every call, so listeners from an old row
     * never stay attached to a reused view. position is captured by the click listeners and is
     * only valid until the next notifyDataSetChanged rebuilds the rows.
     */
    public View getView(final int position, View row, ViewGroup parent) {
        final Cell cell = (Cell) this.items.get(position);
        final RowHolder holder = new RowHolder();
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(LayoutIds.editableItem, null);
        holder.label = (TextView) row.findViewById(ViewIds.itemNumber);
        holder.spinner = (Spinner) row.findViewById(ViewIds.itemType);
        holder.editText = (EditText) row.findViewById(ViewIds.itemName);
        if (!this.readOnly) {
            holder.editText.setVisibility(View.VISIBLE);
            holder.upButton = (ImageView) row.findViewById(ViewIds.itemUp);
            holder.downButton = (ImageView) row.findViewById(ViewIds.itemDown);
            holder.deleteButton = (ImageView) row.findViewById(ViewIds.itemDelete);
            // Swaps this row with the one above; for example, at position 2 items 1 and 2 trade
            // places. position - 1 is never -1 here, because the button is hidden on row 0 below.
            holder.upButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Cell cellAbove = (Cell) EditableItemAdapter
                            .this.items.get(position - 1);
                    EditableItemAdapter.this.items.set(position - 1,
                            EditableItemAdapter.this.items.get(position));
                    EditableItemAdapter.this.items.set(position, cellAbove);
                    EditableItemAdapter.this.notifyDataSetChanged();
                }
            });
            // Mirror of the up action; position + 1 stays in range because the button is hidden on
            // the last row.
            holder.downButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Cell cellBelow = (Cell) EditableItemAdapter
                            .this.items.get(position + 1);
                    EditableItemAdapter.this.items.set(position + 1,
                            EditableItemAdapter.this.items.get(position));
                    EditableItemAdapter.this.items.set(position, cellBelow);
                    EditableItemAdapter.this.notifyDataSetChanged();
                }
            });
            // The order matters: the cell is marked and passed to hideType while it is still at
            // position, and only then removed. Removing first would shift the list, so hideType
            // would get the following cell or throw on the last row.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A position of -1 marks the cell as removed before it is stored
                    ((Cell) EditableItemAdapter.this.items.get(position)).setPosition(-1);
                    ScanningHistoryDatabase history =
                            new ScanningHistoryDatabase(EditableItemAdapter.this.context);
                    history.hideType((Cell) EditableItemAdapter.this.items.get(position));
                    history.close();
                    EditableItemAdapter.this.items.remove(position);
                    EditableItemAdapter.this.notifyDataSetChanged();
                }
            });
            // Hides the buttons whose swap would reach outside the list; a single-row list hides
            // both.
            if (position == 0) {
                holder.upButton.setVisibility(View.INVISIBLE);
            }
            if (position == this.getCount() - 1) {
                holder.downButton.setVisibility(View.INVISIBLE);
            }
            // Copies each edit into the Cell captured for this row, so no separate save of the
            // name field is needed.
            holder.editText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    cell.setName(s.toString());
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } else {
            holder.editText.setVisibility(View.INVISIBLE);
        }
        // When editable, the watcher is already attached, so this setText writes the same name
        // back into the cell.
        holder.editText.setText(cell.getName());
        // The position parameter here shadows the row position and is the chosen spinner index,
        // which becomes the cell type.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                cell.setType(position);
            }

            public void onNothingSelected(AdapterView parent) {
            }
        });
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this.context,
                android.R.layout.simple_spinner_item, this.choices);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(spinnerArrayAdapter);
        // Shows a 1-based number: position 0 is labelled "1. ".
        holder.label.setText((position + 1) + ". ");
        holder.spinner.setSelection(cell.getType());
        // Records the row index into the cell each time the row is built, so after a swap or
        // removal the rebuild updates every cell's position.
        cell.setPosition(position);
        row.setTag(holder);
        return row;
    }

    /**
     * Takes effect only on rows built later by getView.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
