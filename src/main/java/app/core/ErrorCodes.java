/*
 * Shared integer result codes: zero for success and negative values for each kind of failure.
 */
package app.core;

public interface ErrorCodes {

    int RESULT_OK = 0;

    int ERROR_UNKNOWN = -1;

    int ERROR_CANCELLED = -2;

    int ERROR_IO = -100;

    int ERROR_SSL = -200;

}
