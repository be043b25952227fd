/*
 * Represents a polynomial whose coefficients are elements of a GaloisField, with field arithmetic
 * done through GaloisField.add and field.multiply. The constructor trims leading zeros, and
 * getDegree, isZero and getCoefficient depend on that. Addition, multiplication, scaling and
 * shifting each build a new normalized polynomial. divide runs long division by repeatedly
 * cancelling the remainder's leading term with multiplyByMonomial and addOrSubtract.
 */
package app.core;

final class GfPolynomial {
    private final GaloisField field;
    /**
     * Stored from the highest degree down, so index 0 is the leading term and the last index is
     * the constant term.
     */
    private final int[] coefficients;

    GfPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        } else {
            this.field = field;
            int coefficientsLength = coefficients.length;
            // Strips leading zeros so index 0 holds the leading nonzero term; e.g. {0,0,3,5}
            // becomes {3,5}, with degree 1.
            if (coefficientsLength > 1 && coefficients[0] == 0) {
                int firstNonZero;
                for (firstNonZero = 1; firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0; ++firstNonZero) {
                }

                // An all-zero array collapses to the single-element zero polynomial {0}.
                if (firstNonZero == coefficientsLength) {
                    this.coefficients = new int[]{0};
                } else {
                    this.coefficients = new int[coefficientsLength - firstNonZero];
                    System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
                }
            } else {
                // The caller's array is stored directly, so later writes to it change this
                // polynomial.
                this.coefficients = coefficients;
            }

        }
    }

    int[] getCoefficients() {
        return coefficients;
    }

    int getDegree() {
        return coefficients.length - 1;
    }

    /**
     * Correct only because the constructor removes leading zeros: a nonzero polynomial never has 0
     * at index 0.
     */
    boolean isZero() {
        return coefficients[0] == 0;
    }

    /**
     * Counts from the end of the array; with {3,5}, degree 0 gives 5 and degree 1 gives 3. A
     * degree above getDegree gives a negative index and throws.
     */
    int getCoefficient(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    int evaluateAt(int a) {
        // At 0 every term but the constant vanishes.
        if (a == 0) {
            return getCoefficient(0);
        } else {
            int size = coefficients.length;
            int result;
            // At 1 every power equals 1, so the value is just the field sum of all coefficients
            // and no multiplication is needed.
            if (a == 1) {
                result = 0;
                int count = coefficients.length;

                for (int i = 0; i < count; ++i) {
                    result = GaloisField.add(result, coefficients[i]);
                }

                return result;
            } else {
                // Horner's rule from the leading term: for {3,5} at a, result starts at 3 and
                // becomes 3·a + 5.
                result = coefficients[0];

                for (int i = 1; i < size; ++i) {
                    result = GaloisField.add(field.multiply(a, result), coefficients[i]);
                }

                return result;
            }
        }
    }

    GfPolynomial addOrSubtract(GfPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (isZero()) {
            return other;
        } else if (other.isZero()) {
            return this;
        } else {
            int[] smallerCoefficients = coefficients;
            int[] largerCoefficients = other.coefficients;
            // Swaps so the shorter array is always added into the tail of the longer one.
            if (smallerCoefficients.length > largerCoefficients.length) {
                int[] temp = smallerCoefficients;
                smallerCoefficients = largerCoefficients;
                largerCoefficients = temp;
            }

            int[] sumDiff = new int[largerCoefficients.length];
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            // The longer array's highest terms have no partner and are copied as they are; e.g.
            // lengths 4 and 2 give lengthDiff 2, so indices 0-1 are copied and 2-3 are summed.
            System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

            for (int i = lengthDiff; i < largerCoefficients.length; ++i) {
                sumDiff[i] = GaloisField.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
            }

            // The constructor trims any leading terms that cancelled to zero.
            return new GfPolynomial(field, sumDiff);
        }
    }

    GfPolynomial multiply(GfPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (isZero()) {
            return field.zero();
        } else if (other.isZero()) {
            return field.zero();
        } else {
            int[] aCoefficients = coefficients;
            int aLength = aCoefficients.length;
            int[] bCoefficients = other.coefficients;
            int bLength = bCoefficients.length;
            // Degrees m and n multiply to degree m+n, so aLength + bLength - 1 slots; e.g. lengths
            // 2 and 3 give 4.
            int[] product = new int[aLength + bLength - 1];

            for (int i = 0; i < aLength; ++i) {
                int aCoeff = aCoefficients[i];

                for (int j = 0; j < bLength; ++j) {
                    // Each pair of coefficients adds into the slot at the sum of their indices,
                    // accumulated with field addition.
                    product[i + j] = GaloisField.add(product[i + j], field.multiply(aCoeff, bCoefficients[j]));
                }
            }

            return new GfPolynomial(field, product);
        }
    }

    GfPolynomial scale(int scalar) {
        if (scalar == 0) {
            return field.zero();
        } else if (scalar == 1) {
            return this;
        } else {
            int size = coefficients.length;
            int[] product = new int[size];

            for (int i = 0; i < size; ++i) {
                product[i] = field.multiply(coefficients[i], scalar);
            }

            return new GfPolynomial(field, product);
        }
    }

    GfPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return field.zero();
        } else {
            int size = coefficients.length;
            // Zero slots after the scaled coefficients lift every term by degree, giving
            // coefficient·x^degree times this; e.g. {3,5} with degree 2 becomes {3c,5c,0,0}.
            int[] product = new int[size + degree];

            for (int i = 0; i < size; ++i) {
                product[i] = field.multiply(coefficients[i], coefficient);
            }

            return new GfPolynomial(field, product);
        }
    }

    GfPolynomial[] divide(GfPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (other.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        } else {
            GfPolynomial quotient = field.zero();
            GfPolynomial remainder = this;
            int denominatorLeadingTerm = other.getCoefficient(other.getDegree());
            // The inverse is found once, so each pass multiplies instead of dividing.
            int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

            // The isZero check is required because the zero polynomial has degree 0 and would keep
            // matching a degree-0 divisor forever.
            while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
                int degreeDifference = remainder.getDegree() - other.getDegree();
                // Chosen so the shifted divisor's leading term equals the remainder's, and adding
                // it removes that term; the same monomial is added to the quotient.
                int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseDenominatorLeadingTerm);
                GfPolynomial term = other.multiplyByMonomial(degreeDifference, scale);
                GfPolynomial monomial = field.buildMonomial(degreeDifference, scale);
                quotient = quotient.addOrSubtract(monomial);
                remainder = remainder.addOrSubtract(term);
            }

            return new GfPolynomial[]{quotient, remainder};
        }
    }

    @Override
    public String toString() {
        // Writes terms from the highest degree down and skips zero coefficients. A nonzero
        // coefficient is shown as its field logarithm and omitted when it is 1, except in the
        // constant term.
        StringBuilder result = new StringBuilder(8 * getDegree());

        for (int degree = getDegree(); degree >= 0; --degree) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }

                if (degree == 0 || coefficient != 1) {
                    int alphaPower = field.log(coefficient);
                    // Logarithm 0 prints as 1 and logarithm 1 prints as a; any other power is
                    // appended as a number.
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("");
                        result.append(alphaPower);
                    }
                }

                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("");
                        result.append(degree);
                    }
                }
            }
        }

        return result.toString();
    }
}
