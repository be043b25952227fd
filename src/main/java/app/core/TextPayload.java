/*
 * Mutable holder for a single text label.
 */
package app.core;

public class TextPayload
{
	public String label;
}
