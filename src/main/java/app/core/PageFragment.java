package app.core;

/** A page of the topic tab's pager: it reloads its list, and is told when the pager shows a page. */
public interface PageFragment {
    void refresh();

    void onPageShown();
}
