/*
 * Wraps an IOException in a Notification and checks that it is classed as the error kind and hands
 * back that very throwable instance.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class NotificationTest {
    @Test
    public void anExceptionIsAnErrorKind() {
        IOException error = new IOException("no network");
        Notification notification = Notification.of(error);
        assertEquals(Notification.KIND_ERROR, notification.kind);
        assertSame(error, notification.getThrowable());
    }
}
