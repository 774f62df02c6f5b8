/*
 * A code of type 1 with a count in the count column; the primitive count is boxed to a Double, so
 * the spreadsheet gets a numeric cell.
 */
package model;

public class CountedCode extends Code {
	private final double count;

	public CountedCode(String value, double count) {
		this(-1, -1, value, count);
	}

	public CountedCode(long id, long fileId, String value, double count) {
		super(id, fileId, value);
		this.count = count;
	}

	public double getCount() {
		return count;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	protected Object[] getColumns() {
		return new Object[] {getValue(), count, null, null, null};
	}
}
