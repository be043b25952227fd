package app.core;

/**
 * A view whose image follows the current skin; SkinLayoutInflaterFactory hands such views to
 * SkinManager.
 */
public interface SkinnableImage {
}
