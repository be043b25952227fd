package app.core;

/**
 * The skin downloads' tracker that SkinManager2 holds; the downloads themselves run in ComicTaskManager.
 */
final class DownloadTracker {
}
