/*
 * A code of type 2 that carries two Double values and a currency string; getNumber and getDecimal
 * read the same fields as getCount and getPrice.
 */
package model;

/**
 * A code with a number (count column) and a decimal (price column), for example a length and a
 * width.
 */
public class NumberItem extends Code {
	private final Double count;
	private final Double price;
	private final String currency;

	public NumberItem(String value, double count, double price, String currency) {
		this(-1, -1, value, count, price, currency);
	}

	/**
	 * This constructor takes boxed values, so count or price may be null, and a null column is
	 * skipped in both CSV and spreadsheet output.
	 */
	public NumberItem(long id, long fileId, String value, Double count, Double price, String currency) {
		super(id, fileId, value);
		this.count = count;
		this.price = price;
		this.currency = currency;
	}

	public Double getCount() {
		return count;
	}

	public Double getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public Double getNumber() {
		return count;
	}

	public Double getDecimal() {
		return price;
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	protected Object[] getColumns() {
		return new Object[] {getValue(), count, price, currency, null};
	}
}
