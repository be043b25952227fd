/*
 * Adds no members, so implementing it means implementing only PushListener's methods.
 */
package app.core;

public abstract interface PushCallback extends PushListener {
}
