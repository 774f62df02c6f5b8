/*
 * Holds an immutable polynomial over a GaloisField, with coefficients stored highest degree first
 * and leading zeros stripped. The zero polynomial is the single-element array {0}, and the degree
 * is the array length minus one. Each operation returns a new GaloisPoly, or a shared zero, this
 * or the other operand in trivial cases. Two-operand operations require the same GaloisField
 * object.
 */
package reedsolomon;

final class GaloisPoly {

	/**
	 * Never empty; index 0 is the highest-degree term and is nonzero unless the polynomial is
	 * zero.
	 */
	private final int[] coefficients;
	private final GaloisField field;

	GaloisPoly(GaloisField field, int[] coefficients) {
		super();
		if (coefficients.length == 0) {
			throw new IllegalArgumentException();
		}

		this.field = field;

		int coefficientsLength = coefficients.length;

		// strip leading zero coefficients
		if ((coefficientsLength > 1) && (coefficients[0] == 0)) {
			int firstNonZero = 1;
			while ((firstNonZero < coefficientsLength) && (coefficients[firstNonZero] == 0)) {
				++firstNonZero;
			}

			if (firstNonZero == coefficientsLength) {
				this.coefficients = new int[] {0};
			} else {
				int[] stripped = new int[coefficientsLength - firstNonZero];
				this.coefficients = stripped;
				System.arraycopy(coefficients, firstNonZero, stripped, 0, stripped.length);
			}
		} else {
			this.coefficients = coefficients;
		}

	}

	/**
	 * Aligns both arrays at their constant term: the extra high terms of the longer one are
	 * copied, and the overlap is XORed. {1,2,3} + {4,5} gives {1,6,6}; the constructor strips any
	 * leading zeros the XOR leaves.
	 */
	GaloisPoly addOrSubtract(GaloisPoly other) {
		// GaloisField does not override equals, so only the same field object passes.
		if (this.field.equals(other.field)) {
			if (this.isZero()) {
				return other;
			} else if (other.isZero()) {
				return this;
			} else {
				int[] smallerCoefficients = this.coefficients;
				int[] largerCoefficients = other.coefficients;
				if (smallerCoefficients.length > largerCoefficients.length) {
					int[] temp = smallerCoefficients;
					smallerCoefficients = largerCoefficients;
					largerCoefficients = temp;
				}

				int[] sumDiff = new int[largerCoefficients.length];
				int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
				System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
				for (int i = lengthDiff; i < largerCoefficients.length; ++i) {
					sumDiff[i] = GaloisField.addOrSubtract(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
				}

				return new GaloisPoly(this.field, sumDiff);
			}
		} else {
			throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
		}
	}

	/**
	 * 0 returns the constant term and 1 the XOR of all coefficients; any other point uses Horner's
	 * scheme from the highest coefficient down.
	 */
	int evaluateAt(int a) {
		if (a == 0) {
			return this.getCoefficient(0);
		}

		if (a == 1) {
			int result = 0;
			int[] coefficients = this.coefficients;
			int length = coefficients.length;
			for (int i = 0; i < length; ++i) {
				result = GaloisField.addOrSubtract(result, coefficients[i]);
			}

			return result;
		}

		int result = this.coefficients[0];
		int length = this.coefficients.length;
		for (int i = 1; i < length; ++i) {
			result = GaloisField.addOrSubtract(this.field.multiply(a, result), this.coefficients[i]);
		}

		return result;
	}

	/**
	 * Degree d sits at index length-1-d; a degree above getDegree goes outside the array.
	 */
	int getCoefficient(int degree) {
		return this.coefficients[this.coefficients.length - 1 - degree];
	}

	int getDegree() {
		return this.coefficients.length - 1;
	}

	boolean isZero() {
		// Relies on stripping: only the zero polynomial has a zero leading coefficient.
		return this.coefficients[0] == 0;
	}

	GaloisPoly multiplyByScalar(int scalar) {
		if (scalar == 0) {
			return this.field.getZero();
		}

		if (scalar == 1) {
			return this;
		}

		int length = this.coefficients.length;
		int[] product = new int[length];
		for (int i = 0; i < length; ++i) {
			product[i] = this.field.multiply(this.coefficients[i], scalar);
		}

		return new GaloisPoly(this.field, product);
	}

	/**
	 * Multiplies term by term, XOR-accumulating each product into index i+j, which gives a result
	 * of length thisLength+otherLength-1.
	 */
	GaloisPoly multiply(GaloisPoly other) {
		if (this.field.equals(other.field)) {
			if (this.isZero() || other.isZero()) {
				return this.field.getZero();
			} else {
				int[] thisCoefficients = this.coefficients;
				int thisLength = thisCoefficients.length;
				int[] otherCoefficients = other.coefficients;
				int otherLength = otherCoefficients.length;
				int[] product = new int[thisLength + otherLength - 1];
				for (int i = 0; i < thisLength; ++i) {
					int thisCoefficient = thisCoefficients[i];
					for (int j = 0; j < otherLength; ++j) {
						int index = i + j;
						product[index] = GaloisField.addOrSubtract(product[index],
								this.field.multiply(thisCoefficient, otherCoefficients[j]));
					}
				}

				return new GaloisPoly(this.field, product);
			}
		} else {
			throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
		}
	}

	/**
	 * Scales every coefficient and appends degree zero terms at the low end. {2,1} times 3x^2
	 * gives {6,3,0,0} in GF(16).
	 */
	GaloisPoly multiplyByMonomial(int degree, int coefficient) {
		if (degree >= 0) {
			if (coefficient == 0) {
				return this.field.getZero();
			} else {
				int length = this.coefficients.length;
				int[] product = new int[degree + length];
				for (int i = 0; i < length; ++i) {
					product[i] = this.field.multiply(this.coefficients[i], coefficient);
				}

				return new GaloisPoly(this.field, product);
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public String toString() {
		// Coefficients print as powers of alpha, shown as "a", through field.log, and a
		// coefficient of 1 is omitted for nonconstant terms. {1,0,3} in GF(16) prints "x^2 + a^4".
		StringBuilder result = new StringBuilder(this.getDegree() * 8);
		for (int degree = this.getDegree(); degree >= 0; --degree) {
			int coefficient = this.getCoefficient(degree);
			if (coefficient != 0) {
				if (coefficient < 0) {
					result.append(" - ");
					coefficient = -coefficient;
				} else if (result.length() > 0) {
					result.append(" + ");
				}

				if ((degree == 0) || (coefficient != 1)) {
					int alphaPower = this.field.log(coefficient);
					if (alphaPower == 0) {
						result.append('1');
					} else if (alphaPower == 1) {
						result.append('a');
					} else {
						result.append("a^");
						result.append(alphaPower);
					}
				}

				if (degree != 0) {
					if (degree == 1) {
						result.append('x');
					} else {
						result.append("x^");
						result.append(degree);
					}
				}
			}
		}

		return result.toString();
	}
}
