/* Stand-in for the Sobot customer-service SDK's chat error, which cannot be had here; the app names it in app.core. */
package app.core;

/** What went wrong in the customer-service chat. */
public class ReaderError {
}
