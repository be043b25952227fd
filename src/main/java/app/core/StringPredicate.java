package app.core;

public interface StringPredicate {
    /**
     * 测试给定的字符串是否适合接受
     * @param str 要测试的字符串
     * @return 字符串被接受即true
     */
    boolean accept(String str);
}
