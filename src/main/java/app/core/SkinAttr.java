package app.core;

/**
 * One skinned attribute of a view.
 */
public class SkinAttr {
}
