/*
 * Mutable pair of a char value kept within 1..65535 and a boolean flag, which default to 1 and
 * false.
 */
package app.core;

import androidx.annotation.IntRange;

/**
 * 简单的数据模型
 *
 * 用于存储一个有效的无符号短整型数字,以及一个标记
 */
public class CharBooleanPair {
    char value;
    boolean flag;

    /**
     * 构造函数,将value的默认值设置为1,flag设置为false
     */
    public CharBooleanPair() {
        reset();
    }

    private void reset() {
        this.value = 1;
        this.flag = false;
    }

    public void setValue(@IntRange(from = 1, to = 65535) int value) {
        // Out-of-range input falls back to 1 instead of wrapping, e.g. 0 or 70000 both store 1,
        // while 65535 is kept.
        if (value < 1 || value > 65535) {
            value = 1;
        }
        this.value = (char) value;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * 仅当obj不为null时，使用obj的成员变量初始化调用对象的成员变量
     *
     * @param obj 为null,则将调用者的成员变量重新设置回默认值，
     */
    void copyFrom(@Nullable2 CharBooleanPair obj) {
        if (obj == null) {
            reset();
        } else {
            this.flag = obj.flag;
            this.value = obj.value;
        }
    }
}
