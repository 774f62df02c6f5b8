/*
 * Base of the scanned-code types: it holds the id, the owning file id and the value. It turns the
 * five columns returned by getColumns into a CSV line or a spreadsheet row, so subclasses only
 * fill in their own columns.
 */
package model;

import java.io.BufferedWriter;
import java.io.IOException;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * One scanned code of a file. Subclasses add the columns of their type; a CSV line and an XLS row
 * both follow the exportHeaders: code, count, price, currency, serial.
 */
public abstract class Code {
	private long id;
	private final long fileId;
	private final String value;

	protected Code(long id, long fileId, String value) {
		this.id = id;
		this.fileId = fileId;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return value;
	}

	/**
	 * 0 barcode, 1 count, 2 number, 3 serial.
	 */
	public abstract int getType();

	/**
	 * The five header columns; null leaves a column empty, a Double is written as a number.
	 */
	protected Object[] getColumns() {
		return new Object[] {value, null, null, null, null};
	}

	public void writeCsv(BufferedWriter buf) throws IOException {
		Object[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			// A null column writes nothing, which leaves two adjacent commas; a barcode's columns
			// {value, null, null, null, null} give the value as quoteCsv renders it, followed by
			// four commas.
			if (columns[i] != null) {
				String text = columns[i].toString();
				buf.write(app.crash.FileExporter.quoteCsv(text));
			}
			// The last column ends the line with a newline instead of a comma.
			buf.write((i + 1) < columns.length ? "," : "\n");
		}
	}

	public void writeXls(WritableSheet sheet, int row) throws WriteException {
		Object[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			// A Double becomes a numeric cell and any other non-null value a text label, at column
			// i of the given row; a null column adds no cell.
			if (columns[i] instanceof Double) {
				sheet.addCell(new jxl.write.Number(i, row, (Double) columns[i]));
			} else if (columns[i] != null) {
				sheet.addCell(new Label(i, row, columns[i].toString()));
			}
		}
	}
}
