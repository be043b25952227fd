/* Stand-in for the Flutter boost container's navigator, which cannot be had here; the app names it in app.core. */
package app.core;

/**
 * The boost container's page stack. With no Flutter engine no Flutter page is ever open, so there is
 * no current or root page and nothing to rename.
 */
public final class NavigationManager {
    private static final NavigationManager INSTANCE = new NavigationManager();

    private static NavigationPlatform platform;

    private NavigationManager() {
    }

    public static NavigationManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    public PageInfo getCurrentPage() {
        return null;
    }

    @Nullable
    public PageInfo getRootPage() {
        return null;
    }

    /** Renames the open page of that name; none is open. */
    public void rename(String oldName, String newName) {
    }

    public boolean isDebug() {
        return false;
    }

    /** The app's side of the container, kept for the pages it would open. */
    public static void setPlatform(NavigationPlatform appPlatform) {
        platform = appPlatform;
    }
}
