/*
 * Deprecated static holder for a single SharedStore created when the class loads. reset clears
 * that store instead of replacing it, so references obtained earlier stay current.
 */
package app.core;

@Deprecated
public class SharedInstance {

    @NonNullable
    private static SharedStore instance = new SharedStore();

    @NonNullable
    public static SharedStore getInstance() {
        return instance;
    }

    public static void reset() {
        instance.clear();
    }
}
