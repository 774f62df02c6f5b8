/*
 * Holds one history file as it is loaded or about to be saved: its id, name, date, list of codes
 * and a map of custom-record rows. getRows and getTypes return the same map, and setCodeDataTypes
 * never leaves that map null.
 */
package model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A history file: its codes and, for custom records, the cells of each record keyed by the
 * record's code count.
 */
public class Album {
	/**
	 * Stays -1 until setId is called.
	 */
	private long id = -1;
	private String name;
	private Date date;
	private List<Code> codes = new ArrayList<Code>();
	private HashMap<Long, ArrayList<Cell>> rows = new HashMap<Long, ArrayList<Cell>>();

	public Album() {
	}

	public Album(String name, Date date) {
		this.name = name;
		this.date = date;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public List<Code> getCodes() {
		return codes;
	}

	public void setCodes(List<Code> codes) {
		this.codes = codes;
	}

	public void setCodeDataTypes(HashMap<Long, ArrayList<Cell>> rows) {
		// A null argument is replaced by an empty map, so callers can iterate the rows without a
		// null check.
		this.rows = rows != null ? rows : new HashMap<Long, ArrayList<Cell>>();
	}

	public HashMap<Long, ArrayList<Cell>> getRows() {
		return rows;
	}

	public HashMap<Long, ArrayList<Cell>> getTypes() {
		return rows;
	}
}
