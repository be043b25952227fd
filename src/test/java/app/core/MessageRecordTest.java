/*
 * Builds a MessageRecord with null params and checks that the null is kept as it is.
 */
package app.core;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MessageRecordTest {
    @Test
    public void aRecordWithoutParamsCanBeBuilt() {
        MessageRecord record = new MessageRecord(true, 1, "message", "id", null, 0);
        assertNull(record.params);
    }
}
