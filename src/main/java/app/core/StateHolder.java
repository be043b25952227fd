/*
 * Abstract base that keeps one SequenceState and exposes its length and offset. Subclasses build a
 * BitMatrix reader from the state and implement apply. The state field is final, so a different
 * state is obtained through withState, which returns a new holder.
 */
package app.core;

public abstract class StateHolder {

    private final SequenceState state;

    protected StateHolder(SequenceState state) {
        this.state = state;
    }

    /** 状态实例 */
    public final SequenceState getState() {
        return state;
    }

    /** 序列的总长度是多少 */
    public final int getStateLength() {
        return state.getLength();
    }

    /** 序列的起始点是多少 */
    public final int getStateOffset() {
        return state.getOffset();
    }

    /**
     * 使用这个状态创建一个reader
     */
    public abstract BitMatrix createReader();

    public abstract BitString apply(int bitCount, BitString styleBits);

    /**
     * 给定一个新状态，返回持有该状态的新对象。
     *
     * @param newValues 新的值
     * @return 新对象
     */
    public abstract StateHolder withState(SequenceState newValues);
}
