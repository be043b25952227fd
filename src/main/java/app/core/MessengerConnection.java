/*
 * Connects to a service on behalf of an EventManager. On connect it wraps the binder in a
 * Messenger, clears the connecting flag, sends queued messages in order, logs any that fail and
 * empties the queue, all while holding the owner's lock. On disconnect it drops the Messenger
 * without locking.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class MessengerConnection implements ServiceConnection {

	MessengerConnection(EventManager owner) {

		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		synchronized (owner) {
			owner.messenger = new Messenger(service);
			owner.connecting = false;

			for (Message msg : owner.pendingMessages) {
				try {
					owner.messenger.send(msg);
				} catch (RemoteException e) {
					ExceptionLogger.log(e);
				}
			}
			owner.pendingMessages.clear();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.messenger = null;
		owner.connecting = false;
	}

	private final EventManager owner;
}
