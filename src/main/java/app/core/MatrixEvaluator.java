/*
 * Animates between two matrices by linear interpolation of each of their nine values. It reuses
 * two scratch arrays and one result Matrix, so each call overwrites the Matrix it returned before.
 */
package app.core;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator {


	private final float[] startValues = new float[9];
	private final float[] endValues = new float[9];

	private final Matrix result = new Matrix();

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {

		return interpolate(fraction, (Matrix)startValue, (Matrix)endValue);
	}

	public Matrix interpolate(float fraction, Matrix startValue, Matrix endValue) {

		startValue.getValues(startValues);
		endValue.getValues(endValues);

		for (int i = 0; i < 9; i++) {

			// For example, fraction 0.25 going from 2 to 6 gives 2 + 4 × 0.25 = 3.
			endValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
		}

		result.setValues(endValues);

		return result;
	}
}
