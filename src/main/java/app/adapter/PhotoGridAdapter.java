/*
 * Displays an album either as a flat list of codes or, when the album has rows, as a grid of cells
 * where each row of cells forms one group. setup decides the mode and, in grid mode, builds the
 * row list and column width that getCount, getItemViewType and getView use to map a flat position
 * to a row and column. getView inflates one shared layout, fixes which parts are visible once per
 * view type, and fills the values for each position. Clicks on select or open controls are passed
 * to the HistoryDetailsFragment, and photo cells load thumbnails on a background task.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import scanner.history.ScanningHistoryDatabase;
import app.fragments.CustomTypeFragment;
import app.fragments.HistoryDetailsFragment;
import model.Album;
import model.Cell;
import model.Code;
import model.CountedCode;
import model.NumberItem;
import model.SerialCode;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.crash.FileExporter;

public class PhotoGridAdapter extends BaseAdapter {
	private static final String LOG_TAG = PhotoGridAdapter.class.getName();

	/**
	 * Same album as data; openGroup reads its id for the database count.
	 */
	private Album source;

	private Context context;
	private Album data = new Album();

	/**
	 * Receives select and open actions; set by setup and never null-checked here.
	 */
	HistoryDetailsFragment callback;
	/**
	 * True when the album has at least one row, which switches every position to the grid cell
	 * type 4.
	 */
	private boolean grouped;
	/**
	 * Cells per row, taken from the first row; a flat position p maps to row p / columns and
	 * column p % columns.
	 */
	private int columns;

	public PhotoGridAdapter(Context context, Album data, HistoryDetailsFragment detailsFragment) {
		setup(context, data, detailsFragment);
	}

	/**
	 * One entry per row, each a list of Cell; only filled in grid mode.
	 */
	ArrayList groups;

	/**
	 * Wires all five buttons each time a view is bound, because a recycled view still carries
	 * listeners for its previous position. In grid mode position is the row index and code is
	 * null; in list mode cell is null.
	 */
	private void bindClicks(final ItemHolder holder, final Cell cell, final Code code, final int position)
	{
		holder.selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				selectItem(position, cell, code);
			}
		});
		holder.openButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				openGroup(position);
			}
		});
		holder.rowSelectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				selectItem(position, cell, code);
			}
		});
		holder.groupSelectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				selectItem(position, cell, code);
			}
		});
		holder.groupOpenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				openGroup(position);
			}
		});
	}
	
	/**
	 * Shows the row's cells in the details fragment, then stores how many codes the database holds
	 * for this album and the code id of the row's first cell. The row must have at least one cell,
	 * since that first cell supplies the code id.
	 */
	private void openGroup(int position)
	{
		callback.updateDetails((ArrayList<Cell>)this.groups.get(position));
		
		int count = new ScanningHistoryDatabase(context).getCodeCount(source.getId(), ((ArrayList<Cell>)this.groups.get(position)).get(0).getCodeId());
		CustomTypeFragment.spareIndex = count;
	}
	/**
	 * Looks up only the child views the type uses: cell fields for type 4,
	 * name/number/decimal/serial fields otherwise. The fields that are not looked up stay null, so
	 * later code must not touch them for that type.
	 */
	private ItemHolder bindViews(ItemHolder holder, View view, int type)
	{
		holder.groupRow = (RelativeLayout)view.findViewById(ViewIds.groupRow);
		holder.itemRow = (RelativeLayout)view.findViewById(ViewIds.itemRow);
		holder.rowDivider = view.findViewById(ViewIds.rowDivider);
		holder.selectButton = (ImageView)view.findViewById(ViewIds.selectButton);
		holder.openButton = (ImageView)view.findViewById(ViewIds.openButton);
		holder.rowSelectButton = (ImageView)view.findViewById(ViewIds.rowSelectButton);
		holder.groupSelectButton = (ImageView)view.findViewById(ViewIds.groupSelectButton);
		holder.groupOpenButton = (ImageView)view.findViewById(ViewIds.groupOpenButton);
		if (type==4)
		{
			holder.cellLabel = (TextView)view.findViewById(ViewIds.cellLabel);
			holder.cellText = (TextView)view.findViewById(ViewIds.cellText);
			holder.cellImage = (ImageView)view.findViewById(ViewIds.cellImage);
		}
		else
		{
			holder.nameText = (TextView)view.findViewById(ViewIds.nameText);
			holder.numberText = (TextView)view.findViewById(ViewIds.numberText);
			holder.numberLabel = (TextView)view.findViewById(ViewIds.numberLabel);
			holder.decimalText = (TextView)view.findViewById(ViewIds.decimalText);
			holder.decimalLabel = (TextView)view.findViewById(ViewIds.decimalLabel);
			holder.serialText = (TextView)view.findViewById(ViewIds.serialText);
			holder.serialLabel = (TextView)view.findViewById(ViewIds.serialLabel);
		}
		
		return holder;
	}

	/**
	 * In grid mode the code id comes from the cell, in list mode from the code's own id.
	 */
	private void selectItem(int position, Cell cell, Code code)
	{
		callback.selectItem(position, grouped ? cell.getCodeId() : code.getId());
	}

	/**
	 * Run once when a view is inflated, not on reuse; the adapter declares five view types, so a
	 * recycled view always comes back with the same type and its visibility setup still holds.
	 * Types 0 to 3 show the item row with different value fields; type 4 hides the item row and
	 * its buttons and shows the group row.
	 */
	private ItemHolder applyRowVisibility(ItemHolder holder, int type)
	{
		holder.itemRow.setVisibility(View.VISIBLE); //item
		holder.groupRow.setVisibility(View.GONE); //group
		switch (type) {
		case 0: //text
			holder.numberText.setVisibility(View.GONE);
			holder.numberLabel.setVisibility(View.GONE);
			holder.decimalText.setVisibility(View.GONE);
			holder.decimalLabel.setVisibility(View.GONE);
			holder.serialText.setVisibility(View.GONE);
			holder.serialLabel.setVisibility(View.GONE);
			break;
		case 1: //number
			holder.numberText.setVisibility(View.VISIBLE);
			holder.numberLabel.setVisibility(View.VISIBLE);
			holder.decimalText.setVisibility(View.INVISIBLE);
			holder.decimalLabel.setVisibility(View.INVISIBLE);
			holder.serialText.setVisibility(View.INVISIBLE);
			holder.serialLabel.setVisibility(View.INVISIBLE);
			break;
		case 2: //number
			holder.numberText.setVisibility(View.VISIBLE);
			holder.numberLabel.setVisibility(View.VISIBLE);
			holder.decimalText.setVisibility(View.VISIBLE);
			holder.decimalLabel.setVisibility(View.VISIBLE);
			holder.serialText.setVisibility(View.INVISIBLE);
			holder.serialLabel.setVisibility(View.INVISIBLE);
			break;
		case 3: //serial
			holder.numberText.setVisibility(View.INVISIBLE);
			holder.numberLabel.setVisibility(View.INVISIBLE);
			holder.decimalText.setVisibility(View.INVISIBLE);
			holder.decimalLabel.setVisibility(View.INVISIBLE);
			holder.serialText.setVisibility(View.VISIBLE);
			holder.serialLabel.setVisibility(View.VISIBLE);
			break;
		case 4: //group
			holder.itemRow.setVisibility(View.GONE);
			holder.groupRow.setVisibility(View.VISIBLE);
			holder.selectButton.setVisibility(View.GONE);
			holder.openButton.setVisibility(View.GONE);
			break;
		}
		return holder;
	}

	public Code getItem(int id)
	{
		return data.getCodes().get(id);
	}

	public int getCount()
	{
		// For example, 3 rows of 4 columns give 12 positions, one per cell.
		if (grouped)
		{
			// one entry per cell of every row
			return groups.size() * columns;
		}
		return data.getCodes().size();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public int getItemViewType(int position)
	{
		// Every grid position shares type 4; list types come from the code and must stay within 0
		// to 4 to match getViewTypeCount.
		if (grouped)
		{
			return 4;
		}
		return data.getCodes().get(position).getType();
	}
	public int getViewTypeCount()
	{
		return 5;
	}

	public View getView(final int position, View view, ViewGroup vg)
	{
		System.out.println("getView " + position + " " + view);
		int type = getItemViewType(position);
		Log.i(LOG_TAG, "getView " + position + " " + view + " type = " + type);
		ItemHolder holder;
		if (view == null)
		{
			holder = new ItemHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(LayoutIds.codeItem, null);
			// Visibility depends only on type, so it is set here once and not on reuse.
			holder = applyRowVisibility(bindViews(holder, view, type), type);
			
			view.setTag(holder);
		}
		else
		{
			holder = (ItemHolder)view.getTag();
		}

		if (type==4)
		{
			// For example, with 4 columns position 7 maps to row 1, column 3.
			Cell item = (Cell) ((ArrayList) groups.get(position / columns)).get(position%columns);
			// The row index, not the cell position, goes to the click handlers, so every cell of a
			// row selects or opens the same group.
			bindClicks(holder, item, null, position / columns);
			// the last cell of a row carries the row's divider and buttons
			if ((position + 1) % columns == 0)
			{
				holder.rowDivider.setVisibility(View.VISIBLE);
				holder.groupSelectButton.setVisibility(View.VISIBLE);
				holder.groupOpenButton.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the button space, so cells line up with the
				// row's last cell.
				holder.rowDivider.setVisibility(View.GONE);
				holder.groupSelectButton.setVisibility(View.INVISIBLE);
				holder.groupOpenButton.setVisibility(View.INVISIBLE);
			}
			
			if (item.getType()==11) // cells of type 11 hold an image uri
			{
				holder.cellImage.setVisibility(View.VISIBLE);
				holder.cellText.setVisibility(View.GONE);
				// A reused view drops the last cell's image, and its tag names the photo it waits for.
				holder.cellImage.setImageBitmap(null);
				holder.cellImage.setTag(item.getValue());
				if (item.getValue()!=null)
				{
					// The thumbnail is decoded off the UI thread and set on the view in
					// onPostExecute, unless the view has been handed to another cell by then.
					new ImageLoadTask().execute(holder.cellImage, Uri.parse(item.getValue()));
				}
			}
			else
			{
				holder.cellImage.setVisibility(View.GONE);
				holder.cellText.setVisibility(View.VISIBLE);
			
			}
			holder.cellLabel.setText(item.getLabel());
			holder.cellText.setText(item.getValue());
		}
		else
		{
			// List mode: position indexes straight into the album's codes.
			Code item = data.getCodes().get(position);
			bindClicks(holder, null, item, position);
			holder.rowDivider.setVisibility(View.GONE);
			holder.nameText.setText(item.getName());
			// NumberItem is checked first; a type that matches none of the three branches keeps
			// only its name set.
			if (item instanceof NumberItem)
			{
				holder.numberText.setText("" + ((NumberItem)item).getNumber());
				holder.decimalText.setText("" + ((NumberItem)item).getDecimal() + "");
			}
			else if (item instanceof CountedCode)
			{
				holder.numberText.setText("" + ((CountedCode)item).getCount() + "");
			}
			else if (item instanceof SerialCode)
			{
				holder.serialText.setText(((SerialCode)item).getSerial());
			}
		}
		return view;
	}

	/**
	 * Caches the child view lookups for one inflated view and is stored as the view's tag.
	 */
	private class ItemHolder {
		protected TextView nameText;
		protected TextView numberLabel;
		protected TextView decimalLabel;
		protected TextView serialLabel;
		protected TextView numberText;
		protected TextView decimalText;
		protected TextView serialText;
		protected RelativeLayout itemRow;
		protected RelativeLayout groupRow;
		protected TextView cellLabel;
		protected ImageView cellImage;
		protected TextView cellText;
		protected View rowDivider;
		protected ImageView groupSelectButton;
		protected ImageView groupOpenButton;
		protected ImageView selectButton;
		protected ImageView openButton;
		protected ImageView rowSelectButton;
	}

	/**
	 * Takes [ImageView, Uri] and returns [Bitmap, ImageView, Uri].
	 */
	public class ImageLoadTask extends AsyncTask
	{
		/**
		 * Runs off the UI thread; a failed load is logged and returns a null bitmap, so the result
		 * array always has three entries.
		 */
		@Override
		protected Object[] doInBackground(Object... params)
		{
			ImageView imageView = (ImageView) params[0];
			Uri uri = (Uri) params[1];
			Bitmap bitmap = null;
			try
			{
				bitmap = CustomTypesAdapter.loadThumbnail(context, uri);
			}
			catch (IOException e)
			{
				Log.e(getClass().getName(), "problem with image file: " + uri.getPath());
				e.printStackTrace();
			}
			return new Object[] { bitmap, imageView, uri };
		}

		@Override
		protected void onPostExecute(Object params)
		{
			showBitmap((Object[]) params);
		}

		/**
		 * Sets the bitmap only if the view's tag still equals the string of the uri that was
		 * loaded; if the view was rebound to another cell in the meantime its tag differs and the
		 * result is dropped. A null bitmap from a failed load clears the image.
		 */
		protected void showBitmap(Object[] resultBitmap)
		{
			if (resultBitmap[2].toString().equals(((ImageView) resultBitmap[1]).getTag()))
			{
				((ImageView) resultBitmap[1]).setImageBitmap((Bitmap) resultBitmap[0]);
			}
			super.onPostExecute(resultBitmap);
		}
	}

	/**
	 * Called by the constructor; calling it again with another album switches mode and rebuilds
	 * groups and columns, but does not notify the view.
	 */
	public void setup(Context context, Album data, HistoryDetailsFragment callback)
	{
		this.source = data;
		this.context = context;
		this.callback = callback;
		this.data = data;
		// A null or empty row map gives list mode.
		grouped = data.getRows()!=null && !data.getRows().isEmpty();
		if (grouped)
		{
			groups = FileExporter.collectRows(this.data.getRows());
			// the column count is taken from the first row
			long firstKey=0;
			Iterator<Long> itr = this.data.getRows().keySet().iterator();
			if (itr.hasNext()) {
				firstKey = itr.next();
			}
			// This width is applied to every row when mapping positions.
			columns = this.data.getRows().get(firstKey).size();
		}
	}

	/**
	 * In grid mode pos is a row index: the album's row entry keyed by the first cell's row id is
	 * removed together with the groups entry, and columns is left as is. In list mode pos indexes
	 * the codes.
	 */
	public void removeItem(int pos)
	{
		if (grouped)
		{
			//remove whole group
			if (!((ArrayList) this.groups.get(pos)).isEmpty())
			{
				this.data.getRows().remove(((Cell) ((ArrayList) this.groups.get(pos)).get(0)).getRowId());
			}
			this.groups.remove(pos);
		}
		else
		{
			this.data.getCodes().remove(pos);

		}
		this.notifyDataSetChanged();
	}
}
