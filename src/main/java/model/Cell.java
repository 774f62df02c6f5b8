/*
 * Plain data holder for a custom field. getLabel reads the same field as getName, and getType and
 * setType read and write the same field as getUnit and setUnit.
 */
package model;

/**
 * A custom field: as a current type its name (label), unit (one of the fieldTypes) and
 * position; as a stored value also the ids of its codes_data_types row, its code and its type.
 */
public class Cell {
	private String name;
	private int unit;
	private int position;
	private String value;
	/**
	 * New cells are displayed unless set otherwise.
	 */
	private boolean displayed = true;
	/**
	 * Each id stays -1 until its setter is called, as in the tests where saveCurrentType's result
	 * is passed to setId.
	 */
	private long id = -1;
	private long codeId = -1;
	private long dataTypeId = -1;
	private long rowId = -1;

	/**
	 * Leaves the value and all ids at their defaults; the tests build current types with this
	 * constructor and fill in the value afterwards.
	 */
	public Cell(String name, int unit, int position) {
		this.name = name;
		this.unit = unit;
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return name;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getType() {
		return unit;
	}

	public void setType(int type) {
		this.unit = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCodeId() {
		return codeId;
	}

	public void setCodeId(long codeId) {
		this.codeId = codeId;
	}

	public long getDataTypeId() {
		return dataTypeId;
	}

	public void setDataTypeId(long dataTypeId) {
		this.dataTypeId = dataTypeId;
	}

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}
}
