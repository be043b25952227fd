/*
 * Delivers messages on the main thread to a drawable that is held only weakly, so queued messages
 * do not keep it alive. A what of INVALIDATE redraws the drawable; any other value is passed as an
 * index to every listener.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakDrawableHandler extends Handler {


	static final int INVALIDATE = -1;

	private final WeakReference<ListenerDrawable> drawableRef;


	public WeakDrawableHandler(ListenerDrawable drawable) {

		super(Looper.getMainLooper());


		drawableRef = new WeakReference<>(drawable);

	}

	@Override
	public void handleMessage(Message msg) {

		ListenerDrawable drawable = drawableRef.get();

		if (drawable == null)
			return;

		if (msg.what == INVALIDATE) {

			drawable.invalidateSelf();
		} else {

			for (IndexCallback listener : drawable.listeners) {

				listener.onSelect(msg.what);
			}
		}
	}
}
