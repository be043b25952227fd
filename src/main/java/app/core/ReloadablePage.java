package app.core;

/** A pager's page that loads its content again when it is selected. */
public interface ReloadablePage {
    void reload();
}
