/*
 * Renders a list of FileEntry objects as rows with a name and an icon, building a new FileRowView
 * on every getView call instead of reusing convertView. The icon is chosen from the entry type: 0,
 * 1 and 2 map to the up, folder and file drawables.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.files.FileEntry;
import app.files.FileRowView;
import app.res.IconIds;

public class IconListAdapter extends BaseAdapter {
    private final ArrayList items;
    private final Context context;

    public IconListAdapter(Context context, List items) {
        super();
        // items must be an ArrayList or this cast throws ClassCastException; the adapter keeps the
        // caller's list itself.
        this.items = (ArrayList) items;
        this.context = context;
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

    public View getView(int position, View convertView, ViewGroup parent) {
        FileEntry entry = (FileEntry) this.items.get(position);
        FileRowView view = new FileRowView(this.context);
        view.setText(entry.getName());
        // Any type other than 0, 1 or 2 leaves icon at -1, and that value is passed to
        // setImageResource as is.
        int icon = -1;
        switch (entry.getType()) {
            case 0:
                icon = IconIds.icUp;
                break;
            case 1:
                icon = IconIds.icFolder;
                break;
            case 2:
                icon = IconIds.icFile;
                break;
        }
        view.setImageResource(icon);
        return view;
    }
}
