/*
 * A plain scanned code of type 0 whose export row carries only its value.
 */
package model;

public class BarcodeCode extends Code {

	public BarcodeCode(String value) {
		this(-1, -1, value);
	}

	public BarcodeCode(long id, long fileId, String value) {
		super(id, fileId, value);
	}

	@Override
	public int getType() {
		return 0;
	}
}
