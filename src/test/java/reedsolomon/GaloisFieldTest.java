/*
 * Checks the field arithmetic and polynomial classes on small hand-worked cases in GF(16). It then
 * builds generator polynomials for the QR code and Data Matrix fields and compares them with known
 * coefficients. A helper turns a polynomial into its coefficient array, highest degree first, so
 * results compare as arrays, and another multiplies out a generator's linear factors. The last
 * test covers the argument checks.
 */
package reedsolomon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GaloisFieldTest {
    /**
     * The toString check below reports the primitive polynomial 0x13, which is x^4 + x + 1.
     */
    private final GaloisField gf16 = GaloisField.FIELD_16;

    /**
     * getCoefficient takes a degree, so degree - i walks from the leading term down to the
     * constant, the order the GaloisPoly constructor takes.
     */
    private int[] coefficients(GaloisPoly poly) {
        int[] result = new int[poly.getDegree() + 1];
        for (int i = 0; i <= poly.getDegree(); i++) {
            result[i] = poly.getCoefficient(poly.getDegree() - i);
        }
        return result;
    }

    @Test
    public void fieldArithmeticFollowsThePrimitivePolynomial() {
        // x^4 + x + 1: the powers of 2 are 1, 2, 4, 8, 3, 6, 12, 11, ...
        int[] powers = {1, 2, 4, 8, 3, 6, 12, 11, 5, 10, 7, 14, 15, 13, 9};
        for (int i = 0; i < powers.length; i++) {
            assertEquals(powers[i], gf16.exp(i));
            assertEquals(i, gf16.log(powers[i]));
        }
        // (x + 1)(x^2 + x + 1) = x^3 + 1
        assertEquals(9, gf16.multiply(3, 7));
        assertEquals(0, gf16.multiply(0, 7));
        // 2 is x and 9 is x^3 + 1. Their product x^4 + x reduces by x^4 = x + 1 to 1.
        assertEquals(9, gf16.inverse(2));
        for (int a = 1; a < 16; a++) {
            assertEquals(1, gf16.multiply(a, gf16.inverse(a)));
        }
        // Addition and subtraction are both XOR: 3 ^ 5 = 6.
        assertEquals(6, GaloisField.addOrSubtract(3, 5));
        assertEquals("GF(0x13,16)", gf16.toString());
        assertThrows(ArithmeticException.class, () -> gf16.inverse(0));
        assertThrows(IllegalArgumentException.class, () -> gf16.log(0));
    }

    @Test
    public void polynomialsAddMultiplyAndEvaluate() {
        GaloisPoly xPlus1 = new GaloisPoly(gf16, new int[] {1, 1});
        // (x + 1)^2 has two x terms, and they cancel because 1 XOR 1 is 0.
        assertArrayEquals(new int[] {1, 0, 1}, coefficients(xPlus1.multiply(xPlus1)));
        assertArrayEquals(new int[] {1, 3}, coefficients(xPlus1.addOrSubtract(new GaloisPoly(gf16, new int[] {2}))));
        assertTrue(xPlus1.addOrSubtract(xPlus1).isZero());
        // leading zeros are dropped
        assertArrayEquals(new int[] {3}, coefficients(new GaloisPoly(gf16, new int[] {0, 0, 3})));
        // Multiplying by 3x^2 shifts both coefficients up two degrees and scales them by 3.
        assertArrayEquals(new int[] {3, 3, 0, 0}, coefficients(xPlus1.multiplyByMonomial(2, 3)));
        assertArrayEquals(new int[] {3, 3}, coefficients(xPlus1.multiplyByScalar(3)));
        assertArrayEquals(new int[] {5, 0, 0}, coefficients(gf16.buildMonomial(2, 5)));

        GaloisPoly square = new GaloisPoly(gf16, new int[] {1, 0, 1});
        // At 2 the value is 2^2 = 4, then 4 XOR 1 = 5. At 1, 1 XOR 1 gives a root.
        assertEquals(5, square.evaluateAt(2));
        assertEquals(1, square.evaluateAt(0));
        assertEquals(0, square.evaluateAt(1));
        assertEquals("x^2 + 1", square.toString());
    }

    /** The product of (x - a^(base + i)) for i below degree: the code's generator polynomial. */
    private GaloisPoly generator(GaloisField field, int degree) {
        GaloisPoly product = field.getOne();
        for (int i = 0; i < degree; i++) {
            // Minus equals plus here, so {1, a^k} is the factor x - a^k. The loop starts from one
            // and multiplies in one factor for each of the degree roots.
            product = product.multiply(new GaloisPoly(field, new int[] {1, field.exp(field.getGeneratorBase() + i)}));
        }
        return product;
    }

    @Test
    public void qrCodeAndDataMatrixFieldsGiveTheirStandardGenerators() {
        // QR code, 7 check words: x^8 + x^4 + x^3 + x^2 + 1, roots from a^0
        assertArrayEquals(new int[] {1, 127, 122, 154, 164, 11, 68, 117},
                coefficients(generator(GaloisField.QR_CODE_FIELD, 7)));
        // Data Matrix, 5 check words: x^8 + x^5 + x^3 + x^2 + 1, roots from a^1
        assertArrayEquals(new int[] {1, 62, 111, 15, 48, 228}, coefficients(generator(GaloisField.DATA_MATRIX_FIELD, 5)));
    }

    @Test
    public void polynomialErrors() {
        assertThrows(IllegalArgumentException.class, () -> new GaloisPoly(gf16, new int[0]));
        GaloisPoly other = new GaloisPoly(GaloisField.FIELD_64, new int[] {1});
        GaloisPoly one = gf16.getOne();
        // A polynomial over FIELD_64 cannot be combined with one over FIELD_16.
        assertThrows(IllegalArgumentException.class, () -> one.addOrSubtract(other));
        assertThrows(IllegalArgumentException.class, () -> one.multiply(other));
        assertThrows(IllegalArgumentException.class, () -> one.multiplyByMonomial(-1, 1));
        assertThrows(IllegalArgumentException.class, () -> gf16.buildMonomial(-1, 1));
    }
}
