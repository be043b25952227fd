/*
 * Player callback whose methods all do nothing, usable as a default listener or as a base class
 * that overrides only the events it needs.
 */
package app.core;

public class NoOpListener implements VideoPlayerEvents.PlayerCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onSeek(int time) {
    }

    @Override
    public void onProgress(int time, int secondProgress) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSize(int width, int height) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onComplete(int time, int secondProgress) {
    }
}
