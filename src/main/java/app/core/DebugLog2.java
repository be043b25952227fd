/*
 * Static debug-level logging controlled by the enabled flag. All four methods skip null or empty
 * messages, and the one-argument forms use the shared, reassignable tag.
 */
package app.core;

import android.util.Log;

final public class DebugLog2 {

	public static String tag = "mmachina";

	public static boolean enabled = true;

	public static void log(String tag, String msg) {
		if(enabled){
			if(msg == null || msg.equals(""))
				return;
			Log.d(tag, msg);
		}
	}

	public static void log(String msg) {
		if(enabled){
			if(msg == null || msg.equals(""))
				return;
			Log.d(tag, msg);
		}
	}
	
	public static void debug(String tag, String msg) {
		if(enabled){
			if(msg == null || msg.equals(""))
				return;
			Log.d(tag, msg);
		}
	}

	public static void debug(String msg) {
		if(enabled){
			if(msg == null || msg.equals(""))
				return;
			Log.d(tag, msg);
		}
	}
}
