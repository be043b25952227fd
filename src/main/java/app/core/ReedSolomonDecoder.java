/*
 * Corrects a codeword in place. decode turns the received symbols into syndromes, and runEuclidean
 * derives an error locator and evaluator from them. findErrorLocations finds the locator's roots,
 * and findErrorMagnitudes gives the value to remove at each one. A stage with no consistent answer
 * throws DecodeException. Positions fixed before a negative index is met stay changed.
 */
package app.core;

public final class ReedSolomonDecoder {
    private final GaloisField gf;

    public ReedSolomonDecoder() {
        this.gf = GaloisField.FIELD;
    }

    /** Corrects {@code received} in place and returns the number of corrected symbols. */
    public int decode(int[] received, int numCheckWords, int[] erasures) throws DecodeException {
        ModulusPoly poly = new ModulusPoly(this.gf, received);
        int[] syndromes = new int[numCheckWords];
        boolean hasError = false;

        // Exponent i goes to index numCheckWords - i, so with 4 check words exp(4) fills index 0
        // and exp(1) fills index 3. If all four are zero, decode returns 0 and leaves the array
        // untouched.
        for(int i = numCheckWords; i > 0; --i) {
            int eval = poly.evaluateAt(this.gf.exp(i));
            syndromes[numCheckWords - i] = eval;
            if (eval != 0) {
                hasError = true;
            }
        }

        if (!hasError) {
            return 0;
        } else {
            ModulusPoly knownErrors = this.gf.getOne();
            if (erasures != null) {
                for(int erasure : erasures) {
                    int term = this.gf.exp(received.length - 1 - erasure);
                    knownErrors = knownErrors.multiply(new ModulusPoly(this.gf, new int[]{this.gf.addOrSubtract(0, term), 1}));
                }
            }

            ModulusPoly syndrome = new ModulusPoly(this.gf, syndromes);
            // The modulus is x to the numCheckWords. The result holds the locator, then the
            // evaluator, both scaled so the locator's constant term is 1.
            ModulusPoly[] sigmaOmega = this.runEuclidean(this.gf.buildMonomial(numCheckWords, 1), syndrome, numCheckWords);
            ModulusPoly sigma = sigmaOmega[0];
            ModulusPoly omega = sigmaOmega[1];
            int[] errorLocations = this.findErrorLocations(sigma);
            int[] errorMagnitudes = this.findErrorMagnitudes(omega, sigma, errorLocations);

            for(int i = 0; i < errorLocations.length; ++i) {
                // The log of a location counts back from the end: with 10 symbols and log 3 the
                // fix goes to index 6, and a log above 9 gives a negative index, which throws.
                int position = received.length - 1 - this.gf.log(errorLocations[i]);
                if (position < 0) {
                    throw DecodeException.create();
                }

                received[position] = this.gf.addOrSubtract(received[position], errorMagnitudes[i]);
            }

            return errorLocations.length;
        }
    }

    /** Extended Euclidean algorithm yielding the error locator and error evaluator polynomials. */
    private ModulusPoly[] runEuclidean(ModulusPoly a, ModulusPoly b, int degreeBound) throws DecodeException {
        if (a.degree() < b.degree()) {
            ModulusPoly temp = a;
            a = b;
            b = temp;
        }

        ModulusPoly tLast = this.gf.getZero();
        ModulusPoly t = this.gf.getOne();

        // Stops once the remainder's degree drops below half the bound, e.g. below 4 for 8 check
        // words. Each pass makes the old remainder the divisor and the old divisor the dividend.
        while(b.degree() >= degreeBound / 2) {
            ModulusPoly rLastLast = a;
            ModulusPoly tLastLast = tLast;
            tLast = t;
            a = b;
            b = rLastLast;
            if (a.isZero()) {
                throw DecodeException.create();
            }

            ModulusPoly quotient = this.gf.getZero();
            int leadingTerm = a.getCoefficient(a.degree());
            int inverseLeading = this.gf.inverse(leadingTerm);

            // Long division: each step cancels b's leading term and adds that monomial to the
            // quotient, leaving b as the remainder.
            while(b.degree() >= a.degree() && !b.isZero()) {
                int degreeDiff = b.degree() - a.degree();
                int scale = this.gf.multiply(b.getCoefficient(b.degree()), inverseLeading);
                quotient = quotient.add(this.gf.buildMonomial(degreeDiff, scale));
                b = b.subtract(a.multiplyByMonomial(degreeDiff, scale));
            }

            // t becomes tLastLast minus quotient times tLast.
            t = quotient.multiply(tLast).subtract(tLastLast).negative();
        }

        int sigmaTildeAtZero = t.getCoefficient(0);
        // A zero constant term cannot be scaled to 1, so decoding fails.
        if (sigmaTildeAtZero == 0) {
            throw DecodeException.create();
        } else {
            int inverse = this.gf.inverse(sigmaTildeAtZero);
            ModulusPoly[] result = new ModulusPoly[]{t.multiplyByScalar(inverse), b.multiplyByScalar(inverse)};
            return result;
        }
    }

    private int[] findErrorLocations(ModulusPoly errorLocator) throws DecodeException {
        int numErrors = errorLocator.degree();
        int[] result = new int[numErrors];
        int found = 0;

        // Tries nonzero field elements until the locator's degree worth of roots is found; each
        // root's inverse is a location, and too few roots throws.
        for(int i = 1; i < this.gf.getSize() && found < numErrors; ++i) {
            if (errorLocator.evaluateAt(i) == 0) {
                result[found] = this.gf.inverse(i);
                ++found;
            }
        }

        if (found != numErrors) {
            throw DecodeException.create();
        } else {
            return result;
        }
    }

    private int[] findErrorMagnitudes(ModulusPoly errorEvaluator, ModulusPoly errorLocator, int[] errorLocations) {
        int locatorDegree = errorLocator.degree();
        int[] derivativeCoefficients = new int[locatorDegree];

        for(int i = 1; i <= locatorDegree; ++i) {
            // Formal derivative: i times c_i belongs to x^(i-1) and is stored at index degree - i,
            // since arrays list the highest degree first.
            derivativeCoefficients[locatorDegree - i] = this.gf.multiply(i, errorLocator.getCoefficient(i));
        }

        ModulusPoly formalDerivative = new ModulusPoly(this.gf, derivativeCoefficients);
        int count = errorLocations.length;
        int[] result = new int[count];

        for(int i = 0; i < count; ++i) {
            int xiInverse = this.gf.inverse(errorLocations[i]);
            // Each magnitude is minus the evaluator over the derivative, both taken at the inverse
            // of the location.
            result[i] = this.gf.multiply(this.gf.addOrSubtract(0, errorEvaluator.evaluateAt(xiInverse)), this.gf.inverse(formalDerivative.evaluateAt(xiInverse)));
        }

        return result;
    }
}
