/*
 * Describes an entry that exposes a string key, an untyped value and a Labeled type.
 */
package app.core;

public interface KeyValueItem
{
	public String getKey();
	public Object getValue();
	Labeled getType();
}
