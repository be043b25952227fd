/*
 * XMPushService job that sends a packet built by PacketSender from the held Packet's target and
 * payload. A PushException is logged and passed to service.handleError with code 10.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

final class SendAppAbsentJob extends XMPushService.Job {

    final XMPushService service;
    final Packet packet;

    SendAppAbsentJob(int type, XMPushService service, Packet packet){
        super(type);
        this.service = service;
        this.packet = packet;
    }

    @Override
    public void run() {
        try {
            PacketSender.send(service, PacketSender.create(packet.getTarget(), packet.getPayload()));
        } catch (PushException e) {
            Logger4.log(e);
            service.handleError(10, e);
        }

    }

    @Override
    public String getDescription() {
        return "send app absent message.";
    }
}
