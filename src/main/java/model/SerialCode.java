/*
 * A code of type 3 whose serial fills the fifth export column.
 */
package model;

/**
 * Two codes scanned one after the other: the first is the value, the second the serial.
 */
public class SerialCode extends Code {
	private final String serial;

	public SerialCode(String value, String serial) {
		this(-1, -1, value, serial);
	}

	public SerialCode(long id, long fileId, String value, String serial) {
		super(id, fileId, value);
		this.serial = serial;
	}

	public String getSerial() {
		return serial;
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	protected Object[] getColumns() {
		// Count, price and currency stay empty, so a CSV line has four commas between the value
		// and the serial.
		return new Object[] {getValue(), null, null, null, serial};
	}
}
