/*
 * Lists albums by name, each row either showing a select icon or an actions button depending on
 * the selectable flag given at construction. The actions button opens a FileActionDialog that
 * receives the album's id and its current index in the list.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.fragments.FileActionDialog;
import model.Album;
import app.res.LayoutIds;
import app.res.ViewIds;

public class PhotoListAdapter extends BaseAdapter {
	private static final String LOG_TAG = PhotoListAdapter.class.getName();

	private FragmentActivity activity;

	/**
	 * Holds Album objects; the constructor replaces this list with the caller's list, so changes
	 * the caller makes to it show here once the view refreshes.
	 */
	private List items = new ArrayList<Album>();
	private boolean selectable;

	public PhotoListAdapter(FragmentActivity main, List itemsList, boolean selectable) {
		activity = main;
		this.items = itemsList;
		this.selectable = selectable;
	}

	public Album getItem(int id)
	{
		return (Album) items.get(id);
	}

	public int getCount()
	{
		return items.size();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent)
	{
		System.out.println("getView " + position + " " + view);
		Log.i(LOG_TAG, "getView " + position + " " + view);
		RowHolder holder;
		if (view == null)
		{
			holder = new RowHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(LayoutIds.fileItem, null);
			holder.nameText = (TextView) view.findViewById(ViewIds.fileName);
			holder.actionsButton = (ImageView) view.findViewById(ViewIds.fileActionsButton);
			holder.selectIcon = (ImageView) view.findViewById(ViewIds.fileSelectIcon);

			// The flag never changes after construction, so the visibility is set only when a view
			// is inflated.
			if (selectable)
			{
				holder.selectIcon.setVisibility(View.VISIBLE);
				holder.actionsButton.setVisibility(View.GONE);
			}
			else
			{
				holder.selectIcon.setVisibility(View.GONE);
				holder.actionsButton.setVisibility(View.VISIBLE);
			}
			view.setTag(holder);
		}
		else
		{
			holder = (RowHolder)view.getTag();
		}

		final Album album = (Album) items.get(position);
		// Rebound on every getView so a recycled row acts on its current album.
		holder.actionsButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// The index is looked up when clicked rather than taken from position, so it
				// reflects the list as it is at that moment.
				int pos = items.indexOf(album);
				FragmentManager fm = activity.getSupportFragmentManager();	
				FileActionDialog fileActions = new FileActionDialog();
				Bundle args = new Bundle();
				
				args.putLong("file_id", ((Album) PhotoListAdapter.this.items.get(pos)).getId());
				args.putInt("pos", pos);
				fileActions.setArguments(args);
				
				fileActions.show(fm, "dialog");
			}
		});

		holder.nameText.setText(album.getName());
		return view;
	}

	/**
	 * Caches the row's three child views and is kept as the view's tag.
	 */
	private class RowHolder {
		protected TextView nameText;
		protected ImageView actionsButton;
		protected ImageView selectIcon;
	}
}
