/*
 * Exposes an ImageView's image matrix as an android.util.Property, so property-based animation can
 * read and write it through get and set, which cast their arguments to ImageView and Matrix. Each
 * read copies the view's matrix into one Matrix owned by this instance and returns that same
 * object. A later get therefore overwrites what an earlier get returned, and callers that keep the
 * value must copy it first.
 */
package app.core;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public class ImageMatrixProperty extends Property {

    private final Matrix matrix;

    @Override
    public Object get(Object target) {
        return getMatrixValue((ImageView) target);

    }

    @Override
    public void set(Object target, Object value) {
        setMatrixValue((ImageView) target, (Matrix) value);
    }

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
        matrix = new Matrix();
    }

    public void setMatrixValue(ImageView imageView, Matrix matrix1) {
        imageView.setImageMatrix(matrix1);
    }

    public Matrix getMatrixValue(ImageView imageView) {
        matrix.set(imageView.getImageMatrix());
        return matrix;
    }
}
