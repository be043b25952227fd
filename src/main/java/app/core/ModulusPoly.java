/*
 * Represents a polynomial whose coefficients lie in a GaloisField, stored highest degree first
 * with leading zeros removed, and supports the arithmetic that polynomial long division needs.
 * Each operation combining two polynomials first checks that both share one field, then does all
 * coefficient arithmetic through that field's add, subtract, multiply and inverse. Results are new
 * ModulusPoly objects, and the zero polynomial is the single-entry array {0}, which isZero relies
 * on.
 */
package app.core;

final class ModulusPoly {

    private final GaloisField modulus;
    /**
     * Index 0 is the highest-degree term; for 3x^2 + 1 the array is {3, 0, 1}.
     */
    private final int[] coefficients;

    ModulusPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0)
            throw new IllegalArgumentException();

        modulus = field;
        int coefficientsLength = coefficients.length;
        // Strips leading zeros so the first entry is nonzero unless the polynomial is zero; for
        // example, {0, 0, 3, 1} becomes {3, 1} and {0, 0} becomes {0}.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0)
                firstNonZero++;
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // The caller's array is kept rather than copied here, so later changes to it show
            // through.
            this.coefficients = coefficients;
        }
    }

    /**
     * Returns the internal array itself.
     */
    int[] getCoefficients() {
        return coefficients;
    }

    int degree() {
        return coefficients.length - 1;
    }

    boolean isZero() {
        // This check works only because the constructor leaves a leading zero in the zero
        // polynomial alone.
        return coefficients[0] == 0;
    }

    int getCoefficient(int degree) {
        // Degree counts from the end of the array, so getCoefficient(0) is the constant term.
        return coefficients[coefficients.length - 1 - degree];
    }

    int evaluateAt(int a) {
        if (a == 0)
            return getCoefficient(0);

        int length = coefficients.length;
        // At 1 every power is 1, so the value is simply the field sum of all coefficients.
        if (a == 1) {
            int result = 0;
            for (int coefficient : coefficients) {
                result = modulus.add(result, coefficient);
            }
            return result;
        }

        // Horner's rule: for {2, 3, 5} the result is (2·a + 3)·a + 5.
        int result = coefficients[0];
        for (int i = 1; i < length; i++) {
            result = modulus.add(modulus.multiply(a, result), coefficients[i]);
        }
        return result;
    }

    ModulusPoly add(ModulusPoly other) {
        if (!modulus.equals(other.modulus))
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");

        if (isZero()) return other;
        if (other.isZero()) return this;

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }

        int[] sumDiff = new int[largerCoefficients.length];
        // Arrays are aligned at their constant terms; for example, lengths 4 and 2 give lengthDiff
        // 2, so the two highest terms are copied and the rest are summed pairwise.
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = modulus.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }

        return new ModulusPoly(modulus, sumDiff);
    }

    ModulusPoly subtract(ModulusPoly other) {
        if (!modulus.equals(other.modulus))
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        if (other.isZero()) return this;
        // Subtraction adds the negated polynomial, in which each coefficient is replaced by 0
        // minus it in the field.
        return add(other.negative());
    }

    ModulusPoly multiply(ModulusPoly other) {
        if (!modulus.equals(other.modulus))
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");

        if (isZero() || other.isZero()) return modulus.getZero();

        final int[] aCoeff = this.coefficients;
        final int aLength = aCoeff.length;

        final int[] bCoeff = other.coefficients;
        final int bLength = bCoeff.length;

        // Schoolbook product: term i times term j lands at index i + j, so lengths 3 and 2 give 4
        // coefficients.
        final int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int coeffA = aCoeff[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] = modulus.add(product[i + j],
                        modulus.multiply(coeffA, bCoeff[j]));
            }
        }
        return new ModulusPoly(modulus, product);
    }

    ModulusPoly negative() {
        int coefficientsLength = coefficients.length;
        int[] negativeCoefficients = new int[coefficientsLength];
        for (int i = 0; i < coefficientsLength; i++) {
            negativeCoefficients[i] = (modulus.subtract(0, coefficients[i]));
        }
        return new ModulusPoly(modulus, negativeCoefficients);
    }

    ModulusPoly multiplyByScalar(int scalar) {
        if (scalar == 0)
            return modulus.getZero();
        if (scalar == 1)
            return this;

        int length = coefficients.length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = modulus.multiply(coefficients[i], scalar);
        }
        return new ModulusPoly(modulus, product);
    }

    ModulusPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) throw new IllegalArgumentException();
        if (coefficient == 0) return modulus.getZero();

        int length = coefficients.length;
        // Multiplying by x^degree shifts every term up, which in highest-first order means degree
        // zero entries left at the end of the array.
        int[] product = new int[length + degree];
        for (int i = 0; i < length; i++) {
            product[i] = modulus.multiply(coefficients[i], coefficient);
        }
        return new ModulusPoly(modulus, product);
    }

    ModulusPoly[] divide(ModulusPoly other) {
        if (!modulus.equals(other.modulus))
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        if (other.isZero()) throw new IllegalArgumentException("Divide by 0");

        ModulusPoly quotient = modulus.getZero();
        ModulusPoly remainder = this;

        int denominatorLeadingTerm = other.getCoefficient(other.degree());
        // Inverting the divisor's leading coefficient once lets each step pick the scale that
        // cancels the remainder's leading term.
        int inverseDenominatorLeadingTerm = modulus.inverse(denominatorLeadingTerm);

        ModulusPoly aux = null;
        // Each pass removes the remainder's top term, so its degree falls until it is below the
        // divisor's degree or the remainder is zero; the result is {quotient, remainder}.
        while (remainder.degree() >= other.degree() && !remainder.isZero()) {
            int degreeDifference = remainder.degree() - other.degree();
            int scale = modulus.multiply(remainder.getCoefficient(remainder.degree()), inverseDenominatorLeadingTerm);
            aux = other.multiplyByMonomial(degreeDifference, scale);
            quotient = quotient.add(modulus.buildMonomial(degreeDifference, scale));
            remainder = remainder.subtract(aux);
        }
        return new ModulusPoly[]{quotient, remainder};
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(degree() * 8);
        for (int degree = degree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                // A coefficient below zero prints as a minus sign followed by its magnitude; a
                // coefficient of 1 is shown only on the constant term.
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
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
