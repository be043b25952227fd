package com.bilibili.lib.neuron.internal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.BackgroundTasks;
import app.core.ByteStringDecoder;
import app.core.MessageRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * The statistics service takes one event as EventBatcher sends it. The trace id and the event go under hidden extra names
 * that decode to "", so the event is what is left; the redirect, read from the same name before the event is handed on,
 * is the event too: the service reports that clash, and the event never reaches the event manager.
 */
@RunWith(RobolectricTestRunner.class)
public class NeuronLocalServiceTest {

    @Test
    public void reportsTheClashOfItsHiddenExtrasBeforeHandingTheEventOn() {
        MessageRecord event = new MessageRecord(true, "click", "r1", new HashMap<>(), 1234L, 2, null, 7);
        String hidden = ByteStringDecoder.decode(new byte[]{});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeuronLocalService.class)
                .putExtra(hidden, event.requestId)
                .putExtra(hidden, event);
        Robolectric.buildService(NeuronLocalService.class, intent).create().startCommand(0, 1);
        shadowOf(BackgroundTasks.getHandler(1).getLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("ConfigHolder").stream().anyMatch(log -> log.throwable instanceof ClassCastException));
        assertTrue(ShadowLog.getLogsForTag("TaskManager").isEmpty());
    }
}
