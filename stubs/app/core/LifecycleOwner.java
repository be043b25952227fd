/* Stand-in for the Flutter boost container's owner of pages, which cannot be had here; the app names it in app.core. */
package app.core;

/** What owns the page containers a {@link LifecycleDispatcher} serves. */
public interface LifecycleOwner {
}
