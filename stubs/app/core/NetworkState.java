/* Stand-in for the Sobot customer-service SDK's connection state, which cannot be had here; the app names it in app.core. */
package app.core;

/** How the customer-service chat is connected. */
public enum NetworkState {
    Offline
}
