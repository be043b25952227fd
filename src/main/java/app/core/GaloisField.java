/*
 * Builds the power and logarithm tables of GF(929) once, in the shared FIELD. Multiply, inverse
 * and log then work by table lookup, add and subtract by sums modulo 929, and monomials come back
 * as ModulusPoly values.
 */
package app.core;

/**
 * Arithmetic in the prime field GF(929) of PDF417 error correction, with 3 as generator.
 */
public final class GaloisField {

    public static final GaloisField FIELD = new GaloisField(929, 3);

    private final int[] expTable;
    private final int[] logTable;
    private final ModulusPoly zero;
    private final ModulusPoly one;
    private final int modulus;

    private GaloisField(int modulus, int generator) {
        this.modulus = modulus;
        expTable = new int[modulus];
        logTable = new int[modulus];
        int x = 1;
        // expTable[i] is 3^i mod 929; as 3 generates the field, powers 0 to 927 reach each nonzero
        // value once and expTable[928] is 1 again.
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // Stopping at 927 keeps logTable[1] at 0 rather than 928; logTable[0] stays unset, which
        // is why log rejects 0.
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new ModulusPoly(this, new int[]{0});
        one = new ModulusPoly(this, new int[]{1});
    }

    ModulusPoly getZero() {
        return zero;
    }

    ModulusPoly getOne() {
        return one;
    }

    ModulusPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        // Only the first coefficient is set, the leading one: degree 2 with coefficient 7 gives
        // 7x^2.
        coefficients[0] = coefficient;
        return new ModulusPoly(this, coefficients);
    }

    int add(int a, int b) {
        return (a + b) % modulus;
    }

    int subtract(int a, int b) {
        // Adding modulus first keeps the sum nonnegative: subtract(2, 5) gives 926.
        return (modulus + a - b) % modulus;
    }

    /**
     * The decoder's name for subtraction: a - b, and so -b for a = 0.
     */
    int addOrSubtract(int a, int b) {
        return subtract(a, b);
    }

    int exp(int a) {
        return expTable[a];
    }

    int log(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return logTable[a];
    }

    int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // The inverse is 3^(928 - log a); for a = 1 this is expTable[928], which is 1.
        return expTable[modulus - logTable[a] - 1];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Exponents add modulo 928, the size of the nonzero group.
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }

    int getSize() {
        return modulus;
    }
}
