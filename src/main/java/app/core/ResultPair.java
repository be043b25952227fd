/*
 * Pairs a RegistryStore with any second object; both references are stored as passed and either
 * may be null.
 */
package app.core;

public final class ResultPair {
    public final RegistryStore first;
    public final Object second;

    public ResultPair(RegistryStore first, Object second) {
        this.first = first;
        this.second = second;
    }
}
