/*
 * Single-method interface for any object that supplies text on demand.
 */
package app.core;

public interface TextProvider {
    String getText();
}
