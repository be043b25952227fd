package app.core;

@ClassMetadata(
        metadataVersion = {1, 1, 15},
        bytecodeVersion = {1, 0, 3},
        kind = 2,
        data = {"\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0003\"\u000e\u0010\0\u001a\u00020\u0001X\u0080T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0080T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0004"},
        strings = {"DEFAULT_BLOCK_SIZE", "", "DEFAULT_BUFFER_SIZE", "MINIMUM_BLOCK_SIZE", "kotlin-stdlib"}
)
public final class IoConstants {
    public static final int blockSize = 4096;
    public static final int bufferSize = 8192;
    public static final int minBlockSize = 512;
}
