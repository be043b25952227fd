/*
 * Maps a gravity to the picker's slide-in or slide-out animation resource; only Gravity.BOTTOM is
 * handled, and any other value returns -1.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;

public class PickerAnim {
	private static final int INVALID_ANIM = -1;
	public static int getPickerAnim(Context context, int gravity, boolean enter) {
		switch(gravity) {
			case Gravity.BOTTOM:
				return ResourceUtil.getResourceId(context, "anim", enter ? "sobot_pickerview_slide_in_bottom" : "sobot_pickerview_slide_out_bottom");
		}
		return INVALID_ANIM;
	}
}
