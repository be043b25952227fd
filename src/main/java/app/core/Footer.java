package app.core;

/** A layout's footer, as a {@link LayoutBuilder} takes it. */
public interface Footer {
    Footer build();
}
