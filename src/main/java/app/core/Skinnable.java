package app.core;

/**
 * A view whose colours follow the current skin; SkinLayoutInflaterFactory hands such views to
 * SkinManager.
 */
public interface Skinnable {
}
