/*
 * Declares string key-value storage: plain, encrypted with a given key, restored using a context,
 * or written only when absent.
 */
package app.core;

import android.content.Context;

import java.security.Key;

public interface SecureStore
{
	void put(String key, String value);

	void putEncrypted(String key, String value, Key encKey);

	boolean restoreFrom(String key, String value, Context context);

	boolean putIfAbsent(String key, String value, String defVal);
}
