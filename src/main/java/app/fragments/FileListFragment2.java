/*
 * Loads the displayed current types from the database into an editable list, lets a footer append
 * blank rows, and saves every row in onPause, storing the id each save returns on its item.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.adapter.EditableItemAdapter;
import scanner.history.ScanningHistoryDatabase;
import model.Cell;
import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Editable list of current types, with a footer to add a row and a back button. onPause() writes every
 * item to the database.
 */
public class FileListFragment2 extends Fragment {


    private Button backButton;
    private LinearLayout footerLayout;
    private EditableItemAdapter adapter;
    private ListView listView;

    @Override
    public void onPause()
    {
        // onPause runs whenever the fragment leaves the foreground, so edits are saved without any
        // explicit save action.
        ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
        ArrayList<Cell> items = adapter.getItems();
        for(Cell item : items)
        {
            // The returned id replaces whatever the item held, so rows added from the footer carry
            // the id the database gave them afterwards.
            item.setId(db.saveCurrentType(item));
        }
        db.close();
        super.onPause();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(LayoutIds.typesListFragment, container, false);
        listView =  (ListView)v.findViewById(ViewIds.typesList);
        ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
        ArrayList<Cell> customTypes = db.getDisplayedCurrentTypes();

        LayoutInflater footerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = footerInflater.inflate(LayoutIds.typesListFooter, null, false);
        // The footer is added before setAdapter below; older platforms reject addFooterView after
        // an adapter is set.
        listView.addFooterView(footer);

        footerLayout = (LinearLayout)footer.findViewById(ViewIds.addTypeLayout);
        backButton = (Button)footer.findViewById(ViewIds.buttonBack);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click appends an empty row; nothing is stored until onPause.
                adapter.addItem(new Cell("", -1, -1));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back through the activity; if that leaves this fragment, onPause saves the
                // rows.
                getActivity().onBackPressed();
            }
        });

        // The footer listener reads the adapter field only when clicked, so creating the adapter
        // after setting up the listener works.
        adapter = new EditableItemAdapter(getActivity(), customTypes);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Rows are read-only while the list scrolls; once it stops they become editable
                // again and are redrawn to show that.
                adapter.setReadOnly(scrollState != SCROLL_STATE_IDLE);
                if(scrollState == SCROLL_STATE_IDLE)
                {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setAdapter(adapter);

        return v;
    }

}
