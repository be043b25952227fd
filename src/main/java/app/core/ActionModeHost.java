package app.core;

/** A request that a {@link RequestRunner} hands out, clears and runs. */
public class ActionModeHost {

    /** Told what becomes of the request. */
    public interface Callback {
    }
}
