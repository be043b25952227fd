/*
 * Wraps one XMPushService job as a TaskManager task; running it hands the job back to its service
 * to execute.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public class ServiceTask implements TaskManager.Task {
    final XMPushService service;
    final XMPushService.Job task;

    public ServiceTask(XMPushService xMPushService, XMPushService.Job job) {
        service = xMPushService;
        task = job;
    }

    @Override
    public void run() {
        service.execute(task);
    }
}
