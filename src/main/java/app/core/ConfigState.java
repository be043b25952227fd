/*
 * A mutable holder for a name, a size, an int array and an enabled flag. The array reference is
 * stored and returned as given, so changes to it are shared.
 */
package app.core;

public final class ConfigState {
	private String name;
	private int size;
	private int[] values;
	private boolean enabled;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String scopeName) {
		this.name = scopeName;
	}

	public int[] getValues() {
		return values;
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
