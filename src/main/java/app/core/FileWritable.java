package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 可写出到输出流的内容.
 */
public interface FileWritable extends ContentSource {
    /**
     * @return 文件名
     */
    String getFileName();

    /**
     * 将内容写入给定的输出流.
     * @param s 目标输出流
     * @throws IOException 写入失败时
     */
    void writeTo(OutputStream s) throws IOException;
}
