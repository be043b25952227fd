package app.core;

/** A layout's body, as a {@link LayoutBuilder} takes it. */
public interface Body {
    Body build();
}
