/*
 * A priority task that, when its task type is 0, saves a new serial taken from
 * FileSizeUtil.currentTime and posts a ComicSettingEvent carrying the same value on the EventBus.
 */
package app.core;

import com.valtazo.util.ComicSettingEvent;

/**
 * 漫画设置调整的任务
 */
public class ComicSettingAction extends PriorityTask {
    public static final int DEFAULT_VALUE = 0;

    public ComicSettingAction(int priority) {
        super(priority);
    }

    @Override
    public void execute() {
        if (getTaskType() == 0) {
            nextSerial();
        }
    }

    public void nextSerial(){
        // 以时间戳作为唯一标识
        long temp = FileSizeUtil.currentTime();
        CacheStore.saveSerial(temp);
        ComicSettingEvent event = new ComicSettingEvent(temp, 3);
        EventBus.getInstance().post(event);
    }
}
