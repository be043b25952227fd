/*
 * Forwards push callbacks into the given XMPushService, wrapping each received packet in a
 * PacketJob and each sent command in a CommandJob, then queuing it with executeJob.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public class PushServiceBridge implements PushCallback2 {
    final XMPushService service;

    public PushServiceBridge(XMPushService service) {
        this.service = service;
    }

    @Override
    public void onPacketReceived(Packet2 packet) {
        this.service.executeJob(this.service.new PacketJob(packet));
    }

    @Override
    public void onCommandSent(Command command) {
        this.service.executeJob(this.service.new CommandJob(command));
    }
}
