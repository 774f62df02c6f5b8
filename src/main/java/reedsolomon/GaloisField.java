/*
 * Does arithmetic in a binary extension field GF(2^m) using exp and log tables built from a
 * primitive polynomial. Addition and subtraction are both XOR, and multiplication adds logs modulo
 * size-1. The predefined fields differ in polynomial, size and generator base, and GaloisPoly uses
 * a field for every coefficient operation.
 */
package reedsolomon;

public final class GaloisField {

	public static final GaloisField FIELD_4096 = new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
	public static final GaloisField FIELD_1024 = new GaloisField(0x409, 1024, 1); // x^10 + x^3 + 1
	public static final GaloisField FIELD_64 = new GaloisField(0x43, 64, 1); // x^6 + x + 1
	public static final GaloisField FIELD_16 = new GaloisField(0x13, 16, 1); // x^4 + x + 1
	public static final GaloisField FIELD_256_ZERO_BASED = new GaloisField(0x11d, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
	public static final GaloisField FIELD_256 = new GaloisField(0x12d, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1
	public static final GaloisField QR_CODE_FIELD = FIELD_256_ZERO_BASED;
	public static final GaloisField DATA_MATRIX_FIELD = FIELD_256;
	/**
	 * expTable[i] holds alpha^i for i from 0 to size-1; logTable maps a nonzero element back to
	 * its exponent.
	 */
	private final int[] expTable;
	private final int generatorBase;
	private final int[] logTable;
	private final GaloisPoly one;
	private final int primitive;
	private final int size;
	private final GaloisPoly zero;

	public GaloisField(int primitive, int size, int generatorBase) {
		super();
		this.primitive = primitive;
		this.size = size;
		this.generatorBase = generatorBase;
		this.expTable = new int[size];
		this.logTable = new int[size];
		// Each step multiplies by alpha by shifting left and reduces with the primitive once the
		// value leaves the field. For FIELD_16: 1, 2, 4, 8, then 16 XOR 0x13 = 3, so alpha^4 = 3.
		int x = 1;
		for (int i = 0; i < size; ++i) {
			this.expTable[i] = x;
			x <<= 1;
			if (x >= size) {
				x ^= primitive;
				// The mask keeps only the low m bits.
				x &= size - 1;
			}
		}

		// expTable[size-1] wraps back to 1, so stopping one early keeps logTable[1] at 0;
		// logTable[0] is never valid, and log rejects 0.
		for (int i = 0; i < size - 1; ++i) {
			this.logTable[this.expTable[i]] = i;
		}

		this.zero = new GaloisPoly(this, new int[] {0});
		this.one = new GaloisPoly(this, new int[] {1});
	}

	static int addOrSubtract(int a, int b) {
		return a ^ b;
	}

	/**
	 * Builds coefficient * x^degree as an array with the highest degree first, with zeros after
	 * it; a zero coefficient gives the shared zero polynomial.
	 */
	GaloisPoly buildMonomial(int degree, int coefficient) {
		if (degree >= 0) {
			if (coefficient == 0) {
				return this.zero;
			} else {
				int[] coefficients = new int[degree + 1];
				coefficients[0] = coefficient;
				return new GaloisPoly(this, coefficients);
			}
		}

		throw new IllegalArgumentException();
	}

	int exp(int a) {
		return this.expTable[a];
	}

	public int getGeneratorBase() {
		return this.generatorBase;
	}

	GaloisPoly getOne() {
		return this.one;
	}

	public int getSize() {
		return this.size;
	}

	GaloisPoly getZero() {
		return this.zero;
	}

	int inverse(int a) {
		if (a != 0) {
			// The inverse is alpha^(size-1-log a); in FIELD_16, 3 = alpha^4, so its inverse is
			// alpha^11.
			return this.expTable[this.size - this.logTable[a] - 1];
		}

		throw new ArithmeticException();
	}

	int log(int a) {
		if (a != 0) {
			return this.logTable[a];
		}

		throw new IllegalArgumentException();
	}

	int multiply(int a, int b) {
		if ((a == 0) || (b == 0)) {
			return 0;
		}

		// Example in FIELD_16: 8 * 3 = alpha^3 * alpha^4 = alpha^7 = 11, which matches (x^3)(x+1)
		// reduced by x^4 = x+1.
		return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.size - 1)];
	}

	@Override
	public String toString() {
		return "GF(0x" + Integer.toHexString(this.primitive) + ',' + this.size + ')';
	}
}
