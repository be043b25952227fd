package app.core;

/** Hears a push channel's messages; {@link PushCallback} and {@link PullMarker} are its kinds. */
public interface PushListener {
}
