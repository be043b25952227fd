package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A download's input stream that tells its PacketType how many bytes each read brought
 * (PacketType.CODE_5, the progress).
 */
public class RateLimitedStream extends FilterInputStream {
    @Nullable
    private PacketType packetType;

    public RateLimitedStream(InputStream in) {
        super(in);
    }

    public void setPacketType(@Nullable PacketType packetType) {
        this.packetType = packetType;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        if (n > 0 && packetType != null) {
            packetType.send(PacketType.CODE_5, n);
        }
        return n;
    }
}
