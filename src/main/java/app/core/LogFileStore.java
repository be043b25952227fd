package app.core;

import java.io.File;
import java.util.List;

interface LogFileStore {
    /**
     * 按照端 + 日期，获取到日志文件
     *
     * @param clientType 获取日志的客户端
     * @param date       日志的日期
     * @param files      文件列表
     * @return 日志文件
     */
    @Nullable2
    File pickFile(int clientType, long date, @Nullable2 List<File> files);

    /**
     * 按照端，获取到日志文件
     *
     * @param clientType 获取日志的客户端
     * @param files      文件列表
     * @return 日志文件
     */
    @Nullable2
    File pickFileFrom(int clientType, @Nullable2 List<File> files);

    /**
     * 获取到所有日志文件名
     *
     * @return 存放所有文件名的列表，可能为null
     */
    @Nullable2
    List<String> listNames();

    /**
     * 获取到指定客户端的指定日期日志文件
     *
     * @param clientType 客户端
     * @param date       日期
     * @return files 存放指定客户端指定日期日志的文件列表，可能为 null
     */
    @Nullable2
    File[] listFiles(int clientType, long date);

    /**
     * 获取到指定客户端的目录下的日志文件列表
     *
     * @param clientType 客户端
     * @return files 存放指定客户端日志的文件列表，可能为 null
     */
    @Nullable2
    File[] listDirFiles(int clientType);
}
