package app.core;

/** Puts a way of drawing a shape in place. */
abstract class ShapeRenderer {
    public abstract void install();
}
