package app.core;

/** A layout's header, as a {@link LayoutBuilder} takes it. */
public interface Header2 {
    Header2 build();
}
