/*
 * Gives the drawable an oval outline that fills its current bounds, which are copied fresh on each
 * call.
 */
package app.core;

import androidx.annotation.RestrictTo;

import android.graphics.Outline;

@ApiRequirement(value = 21)
@RestrictTo(value = RestrictTo.RestrictScope.LIBRARY_GROUP)
public class OvalOutlineProvider extends BoundedDrawable
{
	@Override
	public void getOutline(Outline outline) {
	
		copyBounds(bounds);
		outline.setOval(bounds);
	}
}
