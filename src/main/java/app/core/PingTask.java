/*
 * Runs a scheduled check for one ping. If the connection is still up but no pong matching pingId
 * has arrived, it calls the control's 뒯 with code 22 and no exception, and then calls 뒯 with true.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

class PingTask extends XMPushService.uc420 {
    final PushConnection connection;
    final long pingId;

    PingTask(PushConnection connection, int jobType, long pingId) {
        super(jobType);
        this.connection = connection;
        this.pingId = pingId;
    }

    // Drops the connection when no pong arrived for this ping.
    @Override
    public void 뒯() {
        // Yields first so that other runnable threads get a turn before the pong state is read.
        Thread.yield();
        if (connection.isConnected() && !connection.hasReceivedPong(pingId)) {
            connection.control.뒯(22, (Exception) null);
            connection.control.뒯(true);
        }
    }

    @Override
    public String 썐() {
        return "check the ping-pong." + pingId;
    }
}
