/*
 * Serialises a list of records into one byte array. Each record is encoded by RecordEncoder and
 * set as the payload of a RecordBuilder entry, together with the extra key-value pairs from
 * buildExtras. The built entries are written one after another to a single stream.
 */
package app.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayloadEncoder {
    @Nullable
    public static byte[] encode(@Nullable List<MessageRecord> records) throws AvgException {
        FastByteArrayOutputStream bytes = new FastByteArrayOutputStream();
        RecordEncoder recordEncoder = new RecordEncoder();
        try {
            for (MessageRecord record : records) {
                byte[] msgData = recordEncoder.encode(record);
                RecordBuilder eventBuilder = new RecordBuilder();
                eventBuilder.setPayload(new Value(msgData));
                for (Map.Entry<String, String> extra : buildExtras(record).entrySet()) {
                    eventBuilder.put(extra.getKey(), new Value(extra.getValue()));
                }
                bytes.write(eventBuilder.build());
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw new AvgException(e.getMessage(), 3006, records.size());
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            throw new AvgException(e2.getMessage(), 3005, records.size());
        } catch (Exception e3) {
            e3.printStackTrace();
            throw new AvgException(e3.getMessage(), 3001, records.size());
        }
    }

    @Nullable
    private static Map<String, String> buildExtras(@Nullable MessageRecord record) {
        Map<String, String> result = new HashMap<>();
        result.put(ByteStringDecoder.decode(new byte[]{}), record.message);
        return result;
    }
}
